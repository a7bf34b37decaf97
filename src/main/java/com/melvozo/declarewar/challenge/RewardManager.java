/*
 * Grants a difficulty's kill rewards by delegating entirely to DifficultyConfig.grantRewards, then
 * logs the player and difficulty at info level.
 */
package com.melvozo.declarewar.challenge;

import com.melvozo.declarewar.DeclareWarMod;

import net.minecraft.server.level.ServerPlayer;

/**
 * 奖励管理器
 * 负责处理击杀后的奖励发放
 */
public class RewardManager {

    /**
     * 根据难度等级发放奖励
     * 
     * @param player     玩家
     * @param difficulty 难度等级
     */
    public static void grantRewards(ServerPlayer player, DifficultyLevel difficulty) {
        // 使用统一的难度配置来发放奖励
        DifficultyConfig.grantRewards(player, difficulty);

        // Logged only after the grant call returns, so a grant that throws leaves no log line.
        DeclareWarMod.LOGGER.info("玩家 {} 获得 [{}] 难度击杀奖励！",
                player.m_7755_().getString(),
                difficulty.getDisplayName());
    }
}
