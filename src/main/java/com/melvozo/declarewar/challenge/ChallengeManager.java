/*
 * Runs each player's raider challenge on the server: a post-tick listener acts every 20 ticks,
 * first timing out stale offers, then rolling whether to offer a challenge and following spawned
 * raid mobs until none remain, and every 40 ticks it sends the next-challenge time to the client.
 * Per-player state lives in one ChallengeData per UUID, and most state changes are made while
 * holding that object's lock. An offer sets the active flag; accepting passes the chosen
 * difficulty to RaidSpawner, while rejecting, timing out, peaceful difficulty or victory resets
 * the round and starts a random 15–20 minute cooldown.
 */
package com.melvozo.declarewar.challenge;

import com.melvozo.declarewar.DeclareWarMod;
import com.melvozo.declarewar.network.NetworkHandler;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 挑战管理器
 * 负责管理玩家的挑战状态、触发逻辑和全局数据
 * 单例模式，线程安全
 */
public class ChallengeManager {
    
    /**
     * Built when the class is initialized, and its constructor registers the tick listener, so the
     * listener is registered once; the private constructor prevents any other instance.
     */
    private static final ChallengeManager INSTANCE = new ChallengeManager();
    /**
     * One shared generator for trigger rolls and cooldown lengths.
     */
    private static final Random RANDOM = new Random();
    
    // 玩家数据映射表（线程安全）
    private final ConcurrentHashMap<UUID, ChallengeData> playerDataMap = new ConcurrentHashMap<>();

    // 突袭实体最近一次被查到时的对象，查不到时据此分辨被击杀与区块卸载
    private final ConcurrentHashMap<UUID, Entity> lastSeenRaidEntities = new ConcurrentHashMap<>();
    
    // 配置常量
    public static final int MIN_TRIGGER_MINUTES = 20;
    public static final int MAX_TRIGGER_MINUTES = 30;
    /**
     * Compared with the offer's trigger time in cleanupExpiredData; 300000 ms is 5 minutes.
     */
    public static final long CHALLENGE_TIMEOUT_MS = 300000L; // 5分钟超时
    /**
     * Every cooldown is COOLDOWN_MIN + nextLong(COOLDOWN_MAX - COOLDOWN_MIN), so it falls between
     * 900000 and 1199999 ms, i.e. 15 minutes up to just under 20.
     */
    private static final long COOLDOWN_MIN = 900000L; // 冷却15分钟
    private static final long COOLDOWN_MAX = 1200000L; // 冷却20分钟
    
    private ChallengeManager() {
        // 私有构造函数
        // 注册 Architectury 服务端 tick 事件
        TickEvent.SERVER_POST.register(this::onServerTick);
    }
    
    /**
     * 获取单例实例
     */
    public static ChallengeManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * 获取或创建玩家挑战数据
     */
    public ChallengeData getOrCreatePlayerData(ServerPlayer player) {
        // computeIfAbsent creates the record atomically, so concurrent callers for one player
        // share a single record stamped with the time of first creation.
        return playerDataMap.computeIfAbsent(player.m_20148_(), 
            uuid -> new ChallengeData(uuid, System.currentTimeMillis()));
    }
    
    /**
     * 记下刚生成的突袭实体，之后查不到它时据此判断
     */
    void trackRaidEntity(Entity entity) {
        // Replaces any earlier object for the same UUID; checkRaidProgress falls back on this
        // object when the level lookup no longer finds the mob.
        lastSeenRaidEntities.put(entity.m_20148_(), entity);
    }
    
    /**
     * 玩家登录时调用
     */
    public void onPlayerLogin(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // Logout removes the record, so a returning player normally gets a fresh one with a new
        // start time and no completed rounds; a record already made by getOrCreatePlayerData is
        // left as it is.
        if (!playerDataMap.containsKey(uuid)) {
            playerDataMap.put(uuid, new ChallengeData(uuid, System.currentTimeMillis()));
            DeclareWarMod.LOGGER.debug("玩家 {} 已登录", player.m_7755_().getString());
        }
    }
    
    /**
     * 玩家退出时调用
     */
    public void onPlayerLogout(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        ChallengeData data = playerDataMap.remove(uuid);
        if (data != null) {
            // Also drops the cached objects of that player's raid mobs, since nothing else would
            // clear them once the record is gone.
            lastSeenRaidEntities.keySet().removeAll(data.getRaidEntities());
        }
        DeclareWarMod.LOGGER.debug("玩家 {} 已退出", player.m_7755_().getString());
    }
    
    /**
     * 使用 Architectury 服务端 tick 事件
     * 每20 tick (1秒) 检查触发逻辑和突袭进度
     */
    private void onServerTick(MinecraftServer server) {
        // 每20 tick执行一次清理和触发检查
        if (server.m_129921_() % 20 != 0) return;
        
        // 先清理过期数据
        cleanupExpiredData(server);
        
        // 然后检查每个玩家的状态
        for (ChallengeData data : playerDataMap.values()) {
            // The loop body runs once a second because of the tick guard above; cleanup has
            // already run in this pass, so an offer that just timed out is in cooldown before the
            // trigger roll sees it.
            checkAndTriggerChallenge(data, server);
            checkRaidProgress(data, server);
            
            // 每2秒(40 tick)发送一次冷却状态同步（减少网络开销）
            if (server.m_129921_() % 40 == 0) {
                // The loop only runs on ticks divisible by 20, so this check passes on every
                // second run, i.e. every 2 seconds; players not online are skipped.
                ServerPlayer player = server.m_6846_().m_11259_(data.getPlayerUUID());
                if (player != null) {
                    NetworkHandler.sendToPlayer(player, data.getNextChallengeTimeMs());
                }
            }
        }
    }
    
    /**
     * 每秒掷骰子触发挑战
     * 第一轮：在线满20分钟后每秒1%概率触发
     * 之后每秒2%概率触发
     */
    private void checkAndTriggerChallenge(ChallengeData data, MinecraftServer server) {
        // Holding the record's lock keeps the check-then-trigger step from interleaving with
        // accept, reject or forced triggers on the same record.
        synchronized (data) {
            // 如果玩家已被挑战、正在突袭、处于冷却或挑战进行中，则跳过
            if (data.isChallengeActive() || data.isRaidInProgress() || data.isInCooldown() || data.hasBeenChallenged()) {
                return;
            }
            
            long now = System.currentTimeMillis();
            
            // 检查强制触发时间（最高优先级）
            long forcedTime = data.getNextForcedTriggerTime();
            // A value of 0 or less means no forced time is set; once the time has passed, the
            // trigger happens without a roll, whatever the round or online time.
            if (forcedTime > 0 && now >= forcedTime) {
                // 达到强制触发时间，必然触发
                triggerChallenge(data, server);
                return;
            }
            
            // 第一轮挑战：在指定时间范围内有小概率触发
            if (data.getCompletedCount() == 0) {
                // First round: nothing rolls before 20 online minutes, then 1% per second; the
                // chance of still no offer after 60 more seconds is 0.99^60, about 55%.
                if (data.getOnlineMinutes() >= MIN_TRIGGER_MINUTES) {
                    double chance = 0.01; 
                    if (RANDOM.nextDouble() < chance) {
                        triggerChallenge(data, server);
                    }
                }
            } else {
                // 第二轮及以后：每秒2%判定
                double chance = 0.02;
                // Later rounds skip the online-time gate and roll 2% per second, about 50 seconds
                // on average once the blocking flags are clear.
                if (RANDOM.nextDouble() < chance) {
                    triggerChallenge(data, server);
                }
            }
        }
    }
    
    /**
     * 检查突袭进度
     * 定期检查突袭中的实体状态，清理已死亡或已移除的实体
     */
    private void checkRaidProgress(ChallengeData data, MinecraftServer server) {
        // This early check is made without the lock; the reward flag is checked again under the
        // lock before victory is handled.
        if (!data.isRaidInProgress() || data.isRewardsClaimed()) {
            return; // 不在突袭中或奖励已领取，跳过检查
        }
        
        ServerPlayer player = server.m_6846_().m_11259_(data.getPlayerUUID());
        // While the player is offline or dead, the mob list is left untouched, so progress simply
        // pauses.
        if (player == null || !player.m_6084_()) {
            return; // 玩家不在线或已死亡
        }
        
        // 移除已死亡或已移除的实体
        ServerLevel level = player.m_284548_();
        
        // 先创建集合的副本进行迭代，避免并发修改异常
        List<UUID> deadEntities = new ArrayList<>();
        // Iterates over a copy because entries are removed from the record afterwards and the
        // record may be changed by other callers meanwhile.
        for (UUID entityUUID : new ArrayList<>(data.getRaidEntities())) {
            try {
                // Only the player's current level is searched. A raid mob that is not found there
                // (its chunk unloaded, or the player changed dimension) is judged by the object last
                // seen: it counts as dead only if it died, was killed or was discarded.
                Entity entity = level.m_8791_(entityUUID);
                if (entity != null) {
                    lastSeenRaidEntities.put(entityUUID, entity);
                } else {
                    entity = lastSeenRaidEntities.get(entityUUID);
                }
                // 如果实体查不到也没有记录、已死亡，或已被击杀、清除，标记为待删除；区块卸载的实体仍活着
                if (entity == null || (entity.m_213877_() ? entity.m_146911_().m_146965_() : !entity.m_6084_())) {
                    // A mob whose chunk unloaded keeps its UUID in the raid list, so the remaining
                    // count cannot reach zero until it is found again and killed.
                    deadEntities.add(entityUUID);
                }
            } catch (Exception e) {
                // 捕获任何可能的异常，确保不会影响其他实体的处理
                DeclareWarMod.LOGGER.warn("检测突袭实体 {} 状态时出错: {}", entityUUID, e.getMessage());
                // A lookup that throws counts the mob as dead, so one failing entity cannot hold
                // the raid open.
                deadEntities.add(entityUUID);
            }
        }
        
        // 移除已死亡的实体
        if (!deadEntities.isEmpty()) {
            for (UUID uuid : deadEntities) {
                data.removeRaidEntity(uuid);
                // Removing the cache entry together with the raid entry keeps the cache limited to
                // mobs still counted in the raid.
                lastSeenRaidEntities.remove(uuid);
            }
            DeclareWarMod.LOGGER.debug("突袭中有 {} 个实体已被击杀", deadEntities.size());
        }
        
        // 检查是否完成（所有实体都已清除或死亡）
        if (data.isRaidInProgress() && data.getRemainingEntityCount() == 0 && !data.isRewardsClaimed()) {
            // Only one caller may run victory: the reward flag is checked again under the lock,
            // the raid is ended and the flag set before the lock is released, and onRaidComplete
            // then runs outside the lock.
            synchronized (data) {
                // 双重检查，避免重复执行胜利逻辑
                if (data.isRewardsClaimed()) {
                    return;
                }

                // 先结束突袭
                data.endRaid();
                data.markRewardsClaimed(); // 立即标记已领取，防止重复
            }

            onRaidComplete(player);
            return;
        }
        
        // 每当有实体死亡时，显示剩余敌人数量（简洁提示）
        if (data.isRaidInProgress()) {
            int remaining = data.getRemainingEntityCount();

            // 只在有实体死亡且剩余数量为3的倍数时发送提示
            if (!deadEntities.isEmpty() && remaining > 0 && remaining % 3 == 0) {
                try {
                    player.m_213846_(Component.m_237110_("declare_war.remaining_enemies", remaining));
                } catch (Exception e) {
                    // 忽略消息发送异常，不影响核心逻辑
                }
            }

            // 特殊处理：最后几个敌人给予发光效果
            if (remaining <= 3 && remaining > 0) {
                // 给剩余的实体添加发光效果以便玩家定位
                for (UUID entityUUID : new ArrayList<>(data.getRaidEntities())) {
                    try {
                        // Glowing is reapplied each second but only to mobs found in the player's
                        // current level; unloaded or other-dimension mobs are not marked.
                        Entity entity = level.m_8791_(entityUUID);
                        if (entity != null && entity.m_6084_()) {
                            entity.m_146915_(true);
                        }
                    } catch (Exception e) {
                        // 处理异常，继续处理其他实体
                    }
                }
            }
        }
    }
    
    /**
     * 触发挑战
     */
    private void triggerChallenge(ChallengeData data, MinecraftServer server) {
        ServerPlayer player = server.m_6846_().m_11259_(data.getPlayerUUID());
        if (player == null) {
            // With the player offline, no state changes, so the roll or forced time is tried again
            // on a later second.
            return;
        }
        
        // 检查世界难度：和平难度触发彩蛋
        if (player.m_284548_().m_46791_() == Difficulty.PEACEFUL) {
            // Peaceful difficulty never sets the challenge flags; the round is reset and a
            // cooldown starts instead.
            handlePeacefulJoke(player, data);
            return;
        }
        
        // 标记已被挑战
        data.markAsChallenged();
        // markAsChallenged blocks further rolls, and the active flag is what accept, reject and
        // the timeout in cleanupExpiredData check for.
        data.setChallengeActive(true);
        
        // 发送挑战消息
        MessageManager.sendChallengeMessage(player);
        
        DeclareWarMod.LOGGER.info("已向玩家 {} 发出掠夺者挑战！", player.m_7755_().getString());
    }
    
    /**
     * 处理和平难度下的彩蛋
     */
    private void handlePeacefulJoke(ServerPlayer player, ChallengeData data) {
        // 发送人性化警告消息
        MessageManager.sendPeacefulJokeMessage(player);
        
        // 进入正常冷却（15-20分钟）
        synchronized (data) {
            // Callers may already hold this lock (forceTriggerChallenge and the trigger check do),
            // which is fine because Java monitors are reentrant.
            data.resetForNextRound(); // 重置挑战状态
            data.enterCooldown(COOLDOWN_MIN + RANDOM.nextLong(COOLDOWN_MAX - COOLDOWN_MIN));
        }
        
        // 给予一块曲奇和一朵罂粟花（使用服务器主线程执行，避免并发问题）
        player.m_284548_().m_7654_().execute(() -> {
            ItemStack cookie = new ItemStack(Items.f_42572_, 1);
            ItemStack poppy = new ItemStack(Items.f_41940_, 1);
            // A stack that cannot be added to the inventory is dropped at the player instead.
            if (!player.m_150109_().m_36054_(cookie)) {
                player.m_36176_(cookie, false);
            }
            if (!player.m_150109_().m_36054_(poppy)) {
                player.m_36176_(poppy, false);
            }
        });
        
        DeclareWarMod.LOGGER.info("玩家 {} 处于和平模式，触发了掠夺者愚人节笑话", player.m_7755_().getString());
    }
    
    /**
     * 完成突袭
     */
    private void onRaidComplete(ServerPlayer player) {
        // 发送投降消息
        MessageManager.sendSurrenderMessage(player);
        
        // 立即清除残留的恼鬼实体
        clearNearbyVexes(player);
        
        // 获取玩家选择的难度（用于奖励计算和消息显示）
        ChallengeData data = playerDataMap.get(player.m_20148_());
        // With no record or no stored choice, rewards and the message use NORMAL.
        DifficultyLevel difficulty = (data != null && data.hasSelectedDifficulty()) ?
                                    data.getSelectedDifficulty() : DifficultyLevel.NORMAL;
        
        // 使用 server.execute() 在服务器主线程发放奖励和完成消息
        MinecraftServer server = player.m_284548_().m_7654_();
        if (server != null) {
            // Rewards and the victory message go through the server's executor; the round number
            // inside is read from the record when the task runs.
            server.execute(() -> {
                // 发放奖励
                RewardManager.grantRewards(player, difficulty);
                
                // 发送完成消息
                int roundNumber = (data != null) ? data.getCompletedCount() + 1 : 1;
                player.m_213846_(Component.m_237110_("declare_war.victory", 
                    difficulty.getFormattedName(player), roundNumber));
            });
        } else {
            // 如果无法获取服务器实例，直接执行（降级方案）
            // 发放奖励
            RewardManager.grantRewards(player, difficulty);
            
            // 发送完成消息
            int roundNumber = (data != null) ? data.getCompletedCount() + 1 : 1;
            player.m_213846_(Component.m_237110_("declare_war.victory", 
                difficulty.getFormattedName(player), roundNumber));
        }
        
        if (data != null) {
            // 更新完成轮数，重置挑战状态并进入冷却
            long cooldownMs = COOLDOWN_MIN + RANDOM.nextLong(COOLDOWN_MAX - COOLDOWN_MIN);
            // The round count rises before the reset and cooldown, all under one lock, so a
            // concurrent trigger check sees either the old round or the fully finished one.
            synchronized (data) {
                data.incrementCompletedCount();
                data.resetForNextRound();
                data.enterCooldown(cooldownMs);
            }
            
            // 输出详细日志，包含当前轮数
            DeclareWarMod.LOGGER.info("玩家 {} 完成第 {} 轮 [{}] 难度突袭！下一轮冷却中（{}分钟）", 
                player.m_7755_().getString(), 
                data.getCompletedCount(),
                difficulty.getDisplayName(),
                cooldownMs / 60000);
        } else {
            DeclareWarMod.LOGGER.warn("尝试完成玩家 {} 的突袭时找不到数据", player.m_7755_().getString());
        }
    }
    
    /**
     * 清除附近的所有恼鬼实体
     */
    private void clearNearbyVexes(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double radius = 64.0; // 清除64格范围内的恼鬼
        
        int clearedCount = 0;
        for (Entity entity : level.m_45933_(player, 
                player.m_20191_().m_82400_(radius))) {
            // Every entity of this type within the box is removed, whether or not it belongs to
            // this raid.
            if (entity.m_6095_() == EntityType.f_20491_) {
                entity.m_146870_();
                clearedCount++;
            }
        }
        
        if (clearedCount > 0) {
            DeclareWarMod.LOGGER.info("已清除 {} 只残留的恼鬼", clearedCount);
        }
    }
    
    /**
     * 强制触发挑战
     */
    public void forceTriggerChallenge(ServerPlayer player) {
        // A null difficulty leaves the choice to handleAccept.
        forceTriggerChallenge(player, null);
    }
    
    /**
     * 强制触发挑战（带难度选择）
     */
    public void forceTriggerChallenge(ServerPlayer player, DifficultyLevel difficulty) {
        ChallengeData data = getOrCreatePlayerData(player);
        synchronized (data) {
            // Only a pending offer blocks a forced trigger; cooldown, a raid already running and
            // the already-challenged flag are not checked here.
            if (data.isChallengeActive()) {
                player.m_213846_(
                        Component.m_237115_("declare_war.command.trigger.already_active")
                );
                return;
            }
            
            // 检查世界难度：和平难度触发彩蛋
            if (player.m_284548_().m_46791_() == Difficulty.PEACEFUL) {
                handlePeacefulJoke(player, data);
                return;
            }
            
            data.markAsChallenged();
            data.setChallengeActive(true);
            
            // 如果提供了难度，直接设置
            if (difficulty != null) {
                // Stored so that an accept without a difficulty argument uses it.
                data.setSelectedDifficulty(difficulty);
            }
        }
        
        // 发送挑战消息
        MessageManager.sendChallengeMessage(player);
        
        DeclareWarMod.LOGGER.info("已强制向玩家 {} 触发掠夺者挑战！{}", 
            player.m_7755_().getString(),
            difficulty != null ? "难度: " + difficulty.getDisplayName() : "");
    }
    
    /**
     * 处理玩家接受挑战
     */
    public void handleAccept(ServerPlayer player) {
        handleAccept(player, null);
    }
    
    /**
     * 处理玩家接受挑战（带难度选择）
     */
    public void handleAccept(ServerPlayer player, DifficultyLevel difficulty) {
        ChallengeData data = playerDataMap.get(player.m_20148_());
        // Uses get rather than creating a record, so a player with no record gets the no-challenge
        // message.
        if (data == null || !data.isChallengeActive()) {
            player.m_213846_(
                    Component.m_237115_("declare_war.command.accept.no_challenge")
            );
            return;
        }
        
        // 如果没有指定难度，沿用已选择的难度（管理员强制触发时指定），都没有则使用普通模式（兜底逻辑）
        if (difficulty == null) {
            difficulty = data.hasSelectedDifficulty() ? data.getSelectedDifficulty() : DifficultyLevel.NORMAL;
            DeclareWarMod.LOGGER.info("玩家 {} 未指定难度，使用 [{}] 难度", player.m_7755_().getString(), difficulty.getDisplayName());
        }
        
        synchronized (data) {
            // Clearing the active flag before spawning stops the timeout from firing on this offer
            // and makes a second accept report no challenge.
            data.setChallengeActive(false);
            data.setSelectedDifficulty(difficulty);
        }
        
        // 接受回应，然后确认难度
        MessageManager.sendAcceptResponse(player);
        MessageManager.sendDifficultyConfirm(player, difficulty);
        
        // 生成突袭
        RaidSpawner.spawnRaidAroundPlayer(player, difficulty);
        
        DeclareWarMod.LOGGER.info("玩家 {} 接受了 [{}] 难度挑战！", player.m_7755_().getString(), difficulty.getDisplayName());
    }
    
    /**
     * 处理玩家拒绝挑战
     */
    public void handleReject(ServerPlayer player) {
        ChallengeData data = playerDataMap.get(player.m_20148_());
        if (data == null || !data.isChallengeActive()) {
            player.m_213846_(
                    Component.m_237115_("declare_war.command.reject.no_challenge")
            );
            return;
        }
        
        synchronized (data) {
            data.setChallengeActive(false);
            // Rejecting ends the round exactly as a timeout does: the flag is cleared, the round
            // reset and a fresh random cooldown started.
            data.resetForNextRound();
            // 拒绝后进入随机冷却
            data.enterCooldown(COOLDOWN_MIN + RANDOM.nextLong(COOLDOWN_MAX - COOLDOWN_MIN));
        }
        
        // 发送拒绝消息
        MessageManager.sendRejectTaunt(player);
        
        DeclareWarMod.LOGGER.info("玩家 {} 拒绝了挑战，进入冷却", player.m_7755_().getString());
    }
    
    /**
     * 清理过期的挑战数据（定期调用）
     */
    public void cleanupExpiredData(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // removeIf serves only as a loop over the entries; the predicate always returns false, so
        // no record is removed.
        playerDataMap.entrySet().removeIf(entry -> {
            ChallengeData data = entry.getValue();
            // Example: an offer made at time T expires on the first one-second check after T +
            // 300000 ms, so up to about a second late.
            if (data.isChallengeActive() && 
                (now - data.getChallengeTriggerTime() > CHALLENGE_TIMEOUT_MS)) {
                
                // 挑战超时
                synchronized (data) {
                    data.setChallengeActive(false);
                    data.resetForNextRound();
                    data.enterCooldown(COOLDOWN_MIN + RANDOM.nextLong(COOLDOWN_MAX - COOLDOWN_MIN));
                }
                
                ServerPlayer player = server.m_6846_().m_11259_(data.getPlayerUUID());
                if (player != null) {
                    player.m_213846_(
                            Component.m_237115_("declare_war.timeout")
                    );
                }
            }
            return false; // 不移除，保留数据
        });
    }
}
