/*
 * Appends challenge cooldown lines to the list returned by DebugScreenOverlay's
 * getGameInformation. While time remains, it adds a blank line and an mm:ss countdown. If no end
 * time has ever been received (still zero), it adds a blank line and a waiting message. Once the
 * cooldown has expired, it adds nothing.
 */
package com.melvozo.declarewar.mixin;

import com.melvozo.declarewar.client.ClientChallengeData;

import java.util.List;

import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 使用 F3 调试界面显示信息
 */
@Mixin(DebugScreenOverlay.class)
public class DebugScreenOverlayMixin {

    /**
     * Runs at RETURN and adds to the returned list in place, so that list must be mutable.
     */
    @Inject(method = "getGameInformation", at = @At("RETURN"))
    private void onGetGameInformation(CallbackInfoReturnable<List<String>> cir) {
        List<String> list = cir.getReturnValue();

        long remainingMs = ClientChallengeData.getRemainingCooldownMs();

        if (remainingMs > 0) {
            // For example, 125,500 ms truncates to 125 s, which is 2 min 5 s and shows as "02:05".
            // Minutes are not capped, so 100 minutes or more shows three digits.
            long totalSeconds = remainingMs / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            String timeStr = String.format("%02d:%02d", minutes, seconds);

            list.add(""); // 空行
            list.add(Component.m_237110_("declare_war.debug.next_challenge", timeStr).getString());
        } else if (ClientChallengeData.getCooldownEndTime() == 0) {
            // 如果从未设置过冷却时间，显示等待同步
            list.add("");
            list.add(Component.m_237115_("declare_war.debug.waiting").getString());
        }
    }
}
