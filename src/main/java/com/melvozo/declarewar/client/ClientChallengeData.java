/*
 * Holds, on the client, the wall-clock time in milliseconds at which the challenge cooldown ends,
 * and derives the remaining time from it. Zero is the initial value, and it reads as no cooldown.
 */
package com.melvozo.declarewar.client;

/**
 * 客户端挑战数据
 * 用于F3界面显示倒计时
 */
public class ClientChallengeData {
    private static long cooldownEndTime = 0;

    public static void setCooldownEndTime(long endTime) {
        cooldownEndTime = endTime;
    }

    public static long getCooldownEndTime() {
        return cooldownEndTime;
    }

    /**
     * 获取剩余冷却时间（毫秒）
     */
    public static long getRemainingCooldownMs() {
        long remaining = cooldownEndTime - System.currentTimeMillis();
        // Clamped at zero, so an end time 1000 ms in the past gives 0 instead of -1000.
        return remaining > 0 ? remaining : 0;
    }

    /**
     * 检查是否在冷却中
     */
    public static boolean isInCooldown() {
        return getRemainingCooldownMs() > 0;
    }
}
