/*
 * Holds one player's challenge cycle: challenge flags, the chosen difficulty, the raid's remaining
 * entity UUIDs, reward claiming, completions, cooldown and the next automatic trigger time.
 * startRaid opens a raid with an empty list, removeRaidEntity reports true once that list is empty
 * while the raid flag is set, and endRaid and markRewardsClaimed close it. resetForNextRound
 * clears the round's flags but keeps completions and the cooldown end. Timing values are
 * wall-clock milliseconds, and getNextChallengeTimeMs folds them into one timestamp, with 0
 * meaning a challenge or raid is under way.
 */
package com.melvozo.declarewar.challenge;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 挑战数据类
 * 存储单个玩家的挑战状态
 *
 * Per-player challenge state. Flags are guarded by this object's monitor, counters by atomics
 * or volatile fields, and the entity list by its own copy-on-write safety.
 */
public class ChallengeData {

    private final UUID playerUUID;
    private final long loginTime;
    private boolean challengeActive;
    private long challengeTriggerTime;
    private boolean hasBeenChallenged; // 本轮是否已经被挑战过
    private DifficultyLevel selectedDifficulty; // 玩家选择的难度级别
    
    // 完成次数与冷却
    private final AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * 0 means no cooldown, since any current time is greater; enterCooldown sets it and nothing in
     * this class clears it.
     */
    private volatile long cooldownEndTime = 0;
    /**
     * Timestamp of the next automatic trigger, first set in the constructor, pushed past the
     * cooldown by enterCooldown and zeroed by resetForNextRound.
     */
    private volatile long nextForcedTriggerTime = 0;

    // 袭击实体追踪
    private final CopyOnWriteArrayList<UUID> raidEntities;
    private boolean raidInProgress;

    // 奖励领取状态（防止多次领取）
    private boolean rewardsClaimed;

    public ChallengeData(UUID playerUUID, long loginTime) {
        this.playerUUID = playerUUID;
        this.loginTime = loginTime;
        this.challengeActive = false;
        this.hasBeenChallenged = false;
        this.challengeTriggerTime = 0;
        this.selectedDifficulty = null; // 初始未选择
        this.raidEntities = new CopyOnWriteArrayList<>();
        this.raidInProgress = false;
        
        // 初始化第一次强制触发时间（在线20-30分钟后）
        long randomDelay = (ChallengeManager.MIN_TRIGGER_MINUTES
                + new Random().nextInt(ChallengeManager.MAX_TRIGGER_MINUTES - ChallengeManager.MIN_TRIGGER_MINUTES + 1))
                * 60L * 1000L; // 20-30分钟
        // nextInt(MAX - MIN + 1) yields 0 to MAX - MIN inclusive, so the delay is MIN to MAX whole
        // minutes. With 20 and 30, nextInt(11) gives 0..10, and a draw of 5 means 25 minutes, or
        // 1,500,000 ms after login. MAX must be at least MIN, or nextInt throws for a non-positive
        // bound.
        this.nextForcedTriggerTime = loginTime + randomDelay;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public synchronized boolean isChallengeActive() {
        return challengeActive;
    }

    public synchronized void setChallengeActive(boolean challengeActive) {
        this.challengeActive = challengeActive;
        // Only activation stamps the trigger time; clearing the flag keeps the old stamp until
        // resetForNextRound zeroes it.
        if (challengeActive) {
            this.challengeTriggerTime = System.currentTimeMillis();
        }
    }

    public synchronized long getChallengeTriggerTime() {
        return challengeTriggerTime;
    }

    public synchronized boolean hasBeenChallenged() {
        return hasBeenChallenged;
    }

    public synchronized void markAsChallenged() {
        this.hasBeenChallenged = true;
    }

    /**
     * 获取玩家选择的难度级别
     */
    public synchronized DifficultyLevel getSelectedDifficulty() {
        return selectedDifficulty;
    }

    /**
     * 设置玩家选择的难度级别
     */
    public synchronized void setSelectedDifficulty(DifficultyLevel difficulty) {
        this.selectedDifficulty = difficulty;
    }

    /**
     * 检查是否已选择难度
     */
    public synchronized boolean hasSelectedDifficulty() {
        return selectedDifficulty != null;
    }

    public synchronized void startRaid() {
        // Clearing the list and the reward flag here makes each raid track only its own entities
        // and allows its rewards to be marked claimed anew.
        raidEntities.clear();
        raidInProgress = true;
        rewardsClaimed = false;
    }

    public void addRaidEntity(UUID entityUUID) {
        raidEntities.add(entityUUID);
    }

    public boolean removeRaidEntity(UUID entityUUID) {
        // Removing an unknown UUID changes nothing, but the emptiness check still runs, so once
        // the list is empty every call returns true until endRaid clears the flag.
        raidEntities.remove(entityUUID);
        return raidEntities.isEmpty() && raidInProgress;
    }

    public synchronized void endRaid() {
        raidInProgress = false;
    }

    public synchronized boolean isRaidInProgress() {
        return raidInProgress;
    }

    public synchronized boolean isRewardsClaimed() {
        return rewardsClaimed;
    }

    public synchronized void markRewardsClaimed() {
        this.rewardsClaimed = true;
    }

    public int getRemainingEntityCount() {
        return raidEntities.size();
    }

    /**
     * The live list is returned, not a copy, so changes made by the caller alter the tracked raid.
     */
    public CopyOnWriteArrayList<UUID> getRaidEntities() {
        return raidEntities;
    }

    /**
     * 计算在线时长（分钟）
     */
    public long getOnlineMinutes() {
        // Integer division floors, so 119,999 ms online counts as 1 minute.
        return (System.currentTimeMillis() - loginTime) / 60000;
    }

    public int getCompletedCount() {
        return completedCount.get();
    }

    public void incrementCompletedCount() {
        completedCount.incrementAndGet();
    }

    public boolean isInCooldown() {
        // The comparison is strictly greater, so at exactly cooldownEndTime the cooldown is
        // already over.
        return cooldownEndTime > System.currentTimeMillis();
    }

    public long getRemainingCooldownMs() {
        long remaining = cooldownEndTime - System.currentTimeMillis();
        return remaining > 0 ? remaining : 0;
    }

    public synchronized void enterCooldown(long cooldownMs) {
        long now = System.currentTimeMillis();
        this.cooldownEndTime = now + cooldownMs;
        // 冷却结束后 5-10 分钟的随机缓冲期
        long bufferMs = (5 + new Random().nextInt(6)) * 60L * 1000L;
        // nextInt(6) gives 0..5, so the buffer is 5 to 10 minutes. For example, a 600,000 ms
        // cooldown started at T with a draw of 2 ends at T + 600,000 and schedules the next
        // trigger at T + 1,020,000.
        this.nextForcedTriggerTime = this.cooldownEndTime + bufferMs;
    }

    public synchronized long getNextForcedTriggerTime() {
        return nextForcedTriggerTime;
    }

    public synchronized void setNextForcedTriggerTime(long time) {
        this.nextForcedTriggerTime = time;
    }

    /**
     * 获取下次可挑战的时间点（毫秒时间戳）
     * @return 冷却结束时间或下次强制触发时间；挑战或袭击进行中时返回0
     */
    public synchronized long getNextChallengeTimeMs() {
        // Active states take priority over timing, so a running challenge or raid returns 0 even
        // if a cooldown is pending.
        if (challengeActive || raidInProgress) {
            return 0; // 正在挑战中
        }

        // 如果在冷却期，返回冷却期结束时间
        if (isInCooldown()) {
            return cooldownEndTime;
        }

        // 返回下次强制触发时间
        return nextForcedTriggerTime;
    }

    /**
     * 重置挑战状态（用于下一轮）
     */
    public synchronized void resetForNextRound() {
        this.hasBeenChallenged = false;
        this.challengeActive = false;
        this.challengeTriggerTime = 0;
        this.selectedDifficulty = null; // 重置选择的难度
        this.raidEntities.clear();
        this.raidInProgress = false;
        this.rewardsClaimed = false;
        // The trigger time is zeroed rather than rescheduled, while completedCount and
        // cooldownEndTime are kept. Unless a cooldown is still running, getNextChallengeTimeMs
        // then returns 0, the same value it uses for an active challenge, until enterCooldown or
        // setNextForcedTriggerTime sets a time.
        this.nextForcedTriggerTime = 0;
    }
}
