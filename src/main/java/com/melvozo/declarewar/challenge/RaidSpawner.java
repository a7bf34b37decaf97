/*
 * Spawns a difficulty's raid around a player and registers the spawned entities for challenge
 * tracking. spawnRaidAroundPlayer marks the player's ChallengeData as raiding. Then, for each
 * configured mob group, spawnGroup rolls a count and calls spawnSingleEntity. That method places a
 * mob at a random point in a ring 10 to 30 blocks from the player, at a height chosen by
 * findSafeY. Entities that fail to be created or added come back as null and are not recorded in
 * ChallengeData or ChallengeManager.
 */
package com.melvozo.declarewar.challenge;

import com.melvozo.declarewar.DeclareWarMod;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * 袭击生成器
 * 在玩家周围生成袭击实体
 */
public class RaidSpawner {


    /** 生成半径 */
    private static final int SPAWN_RADIUS = 30;

    /** 最小距离玩家的距离 */
    private static final int MIN_SPAWN_RADIUS = 10;

    /**
     * Shared source for group counts, ring positions and the spawn angle of each entity.
     */
    private static final Random RANDOM = new Random();

    /**
     * 在玩家周围生成袭击
     * 
     * @param player     目标玩家
     * @param difficulty 难度等级
     */
    public static void spawnRaidAroundPlayer(ServerPlayer player, DifficultyLevel difficulty) {
        ServerLevel level = player.m_284548_();
        Vec3 playerPos = player.m_20182_();

        // 记录到挑战数据
        ChallengeData data = ChallengeManager.getInstance().getOrCreatePlayerData(player);
        // Called before any entity of this raid is recorded in the data.
        data.startRaid();

        DeclareWarMod.LOGGER.info("开始在 {} 周围生成掠夺者突袭 [{}]", playerPos, difficulty.getDisplayName());

        // 获取该难度的生物组配置
        DifficultyConfig.MobGroup[] mobGroups = DifficultyConfig.getMobGroups(difficulty);

        // 生成各组怪物
        for (DifficultyConfig.MobGroup group : mobGroups) {
            // Groups spawn in the order DifficultyConfig returns them, all around the same
            // captured player position.
            spawnGroup(level, playerPos, group.type(), group.minCount(), group.maxCount(), data);
        }

        DeclareWarMod.LOGGER.info("✅ 掠夺者突袭生成完成！[{}] 共 {} 个实体", difficulty.getDisplayName(),
                data.getRemainingEntityCount());
    }

    /**
     * 生成一组实体
     */
    private static void spawnGroup(
            ServerLevel level,
            Vec3 center,
            EntityType<?> type,
            int minCount,
            int maxCount,
            ChallengeData data) {
        // The count is inclusive of both bounds: min 2 and max 4 gives nextInt(3), so 0 to 2, so 2
        // to 4 mobs. maxCount must not be below minCount, or nextInt gets a non-positive bound and
        // throws.
        int count = minCount + RANDOM.nextInt(maxCount - minCount + 1);

        for (int i = 0; i < count; i++) {
            Entity entity = spawnSingleEntity(level, center, type);
            // Null means the spawn failed. Skipping it keeps failed spawns out of both the
            // player's data and the manager's tracking.
            if (entity != null) {
                data.addRaidEntity(entity.m_20148_());
                ChallengeManager.getInstance().trackRaidEntity(entity);
            }
        }
    }

    /**
     * 生成单个实体
     */
    private static Entity spawnSingleEntity(ServerLevel level, Vec3 center, EntityType<?> type) {
        // 计算随机位置
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        // Distance is uniform between 10 and 30 blocks. For example, nextDouble 0.5 gives 10 + 0.5
        // * 20 = 20 blocks from the player.
        double distance = MIN_SPAWN_RADIUS + RANDOM.nextDouble() * (SPAWN_RADIUS - MIN_SPAWN_RADIUS);

        // The ring point is offset from the player on the x and z axes only; the height comes from
        // the scan below.
        double x = center.f_82479_ + Math.cos(angle) * distance;
        double z = center.f_82481_ + Math.sin(angle) * distance;

        // 确保在地面上
        double y = findSafeY(level, x, center.f_82480_, z);

        try {
            Entity entity = type.m_20615_(level);
            if (entity == null) {
                // A null from the entity type ends this spawn without placing anything.
                return null;
            }

            // Placed at the ring point with a random angle in [0, 360) and 0 for the last
            // argument.
            entity.m_7678_(x, y, z, RANDOM.nextFloat() * 360, 0);

            // 设置怪物属性
            if (entity instanceof AbstractIllager illager) {
                illager.m_21561_(true);
            }

            // 给掠夺者装备
            if (entity instanceof Pillager pillager) {
                pillager.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
            }

            // 给卫道士装备
            if (entity instanceof Vindicator vindicator) {
                vindicator.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
            }

            // 添加到世界
            level.m_7967_(entity);

            return entity;
        } catch (Exception e) {
            // Any exception while creating, equipping or adding the entity is logged as a warning
            // and turned into null, so the rest of the group still spawns.
            DeclareWarMod.LOGGER.warn("生成实体 {} 失败: {}", type.m_20675_(), e.getMessage());
            return null;
        }
    }

    /**
     * 找到安全的Y坐标
     */
    private static double findSafeY(ServerLevel level, double x, double baseY, double z) {
        // Scans 16 heights from 5 below to 10 above the player, lowest first, so the lowest
        // suitable floor wins.
        for (int offset = -5; offset <= 10; offset++) {
            double testY = baseY + offset;
            BlockPos pos = new BlockPos(
                    (int) Math.floor(x),
                    (int) Math.floor(testY),
                    (int) Math.floor(z));

            if (isSafeSpawnLocation(level, pos)) {
                // The spawn goes one above the solid block. For example, with baseY 64.0, a solid
                // block at 63 and air at 64 and 65, offset -1 matches and 64.0 is returned. Any
                // fraction in baseY carries through.
                return testY + 1;
            }
        }
        // If no height in the scanned range qualifies, the mob spawns at the player's own height.
        return baseY;
    }

    /**
     * 检查是否是安全的生成位置
     */
    private static boolean isSafeSpawnLocation(ServerLevel level, BlockPos pos) {
        // 脚下不是空气
        return !level.m_8055_(pos).m_60795_() &&
                // 身体位置是空气
                level.m_8055_(pos.m_7494_()).m_60795_() &&
                // 头顶位置是空气
                level.m_8055_(pos.m_6630_(2)).m_60795_();
    }
}
