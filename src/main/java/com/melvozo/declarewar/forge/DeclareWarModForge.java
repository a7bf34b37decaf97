/*
 * Connects the Forge loader to shared startup: the @Mod id comes from DeclareWarMod.MOD_ID, and
 * the constructor only calls DeclareWarMod.init.
 */
package com.melvozo.declarewar.forge;

import com.melvozo.declarewar.DeclareWarMod;

import net.minecraftforge.fml.common.Mod;

/**
 * Forge 入口类
 * Forge 加载模组时构造此类，由它启动通用初始化
 */
@Mod(DeclareWarMod.MOD_ID)
public class DeclareWarModForge {
    public DeclareWarModForge() {
        DeclareWarMod.init();
    }
}
