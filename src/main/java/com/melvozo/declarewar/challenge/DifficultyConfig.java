/*
 * Maps each DifficultyLevel to a fixed table of mob groups, to translation keys for mob and reward
 * descriptions, and to randomly rolled reward stacks given to the player. Each switch lists the
 * three constants with no default, so a new constant will not compile until every switch here
 * handles it. All counts and chances come from one shared Random, so each call to grantRewards
 * rolls a new list.
 */
package com.melvozo.declarewar.challenge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * 难度配置类
 * 管理不同难度下的掠夺者生成配置和奖励物品配置
 */
public class DifficultyConfig {
    
    private static final Random RANDOM = new Random();
    
    /**
     * 掠夺者种类记录
     */
    public record MobGroup(EntityType<?> type, int minCount, int maxCount) {}
    
    // ==================== 简单模式配置 ====================
    private static final MobGroup[] EASY_MOBS = {
        new MobGroup(EntityType.f_20493_, 3, 5),
        new MobGroup(EntityType.f_20513_, 1, 2),
    };
    
    // ==================== 普通模式配置 ====================
    private static final MobGroup[] NORMAL_MOBS = {
        new MobGroup(EntityType.f_20493_, 5, 7),
        new MobGroup(EntityType.f_20513_, 3, 4),
        new MobGroup(EntityType.f_20568_, 0, 1),
    };
    
    // ==================== 困难模式配置 ====================
    private static final MobGroup[] HARD_MOBS = {
        new MobGroup(EntityType.f_20493_, 7, 9),
        new MobGroup(EntityType.f_20513_, 4, 5),
        new MobGroup(EntityType.f_20568_, 2, 3),
        new MobGroup(EntityType.f_20518_, 0, 1),
        new MobGroup(EntityType.f_20495_, 2, 3),
    };
    
    /**
     * 获取指定难度的生物组配置
     */
    public static MobGroup[] getMobGroups(DifficultyLevel difficulty) {
        // Returns the stored array itself, so writing into it changes the table for every later
        // call.
        return switch (difficulty) {
            case EASY -> EASY_MOBS;
            case NORMAL -> NORMAL_MOBS;
            case HARD -> HARD_MOBS;
        };
    }
    
    /**
     * 获取生物描述的翻译键
     */
    public static String getMobDescription(DifficultyLevel difficulty) {
        return switch (difficulty) {
            case EASY -> "declare_war.mob.easy";
            case NORMAL -> "declare_war.mob.normal";
            case HARD -> "declare_war.mob.hard";
        };
    }
    
    /**
     * 获取奖励描述的翻译键
     */
    public static String getRewardDescription(DifficultyLevel difficulty) {
        return switch (difficulty) {
            case EASY -> "declare_war.reward.easy";
            case NORMAL -> "declare_war.reward.normal";
            case HARD -> "declare_war.reward.hard";
        };
    }
    
    /**
     * 发放奖励
     */
    public static void grantRewards(ServerPlayer player, DifficultyLevel difficulty) {
        // A new reward list is rolled on every call, so two victories at the same difficulty can
        // give different amounts.
        List<ItemStack> rewards = switch (difficulty) {
            case EASY -> generateEasyRewards();
            case NORMAL -> generateNormalRewards();
            case HARD -> generateHardRewards();
        };
        
        // 发放物品，背包满时掉落在地上
        for (ItemStack reward : rewards) {
            // When the stack cannot be added to the inventory it is dropped at the player rather
            // than lost.
            if (!player.m_150109_().m_36054_(reward)) {
                player.m_36176_(reward, false);
            }
        }
    }
    
    // ==================== 简单模式奖励 ====================
    private static List<ItemStack> generateEasyRewards() {
        // nextInt(n) returns 0 to n-1, so 8 + nextInt(9) gives 8 to 16; every amount in these
        // methods follows the same pattern.
        List<ItemStack> rewards = new ArrayList<>();
        
        // 8-16个
        rewards.add(new ItemStack(Items.f_42580_, 8 + RANDOM.nextInt(9)));
        
        // 6-12个
        rewards.add(new ItemStack(Items.f_42486_, 6 + RANDOM.nextInt(7)));
        
        // 10-20个
        rewards.add(new ItemStack(Items.f_42413_, 10 + RANDOM.nextInt(11)));
        
        // 8-16个
        rewards.add(new ItemStack(Items.f_42416_, 8 + RANDOM.nextInt(9)));
        
        return rewards;
    }
    
    // ==================== 普通模式奖励 ====================
    private static List<ItemStack> generateNormalRewards() {
        List<ItemStack> rewards = new ArrayList<>();

        // 12-24个
        rewards.add(new ItemStack(Items.f_42416_, 12 + RANDOM.nextInt(13)));

        // 6-12个
        rewards.add(new ItemStack(Items.f_42534_, 6 + RANDOM.nextInt(7)));

        // 6-12个
        rewards.add(new ItemStack(Items.f_42417_, 6 + RANDOM.nextInt(7)));

        // 70%概率获得 1-3个
        if (RANDOM.nextDouble() < 0.7) {
            // 1 + nextInt(3) gives 1 to 3, added only on the 70% branch.
            rewards.add(new ItemStack(Items.f_42612_, 1 + RANDOM.nextInt(3)));
        }

        // 15%概率获得 1个
        if (RANDOM.nextDouble() < 0.15) {
            rewards.add(new ItemStack(Items.f_42415_, 1));
        }

        return rewards;
    }
    
    // ==================== 困难模式奖励 ====================
    private static List<ItemStack> generateHardRewards() {
        List<ItemStack> rewards = new ArrayList<>();

        // 4-8个
        rewards.add(new ItemStack(Items.f_42415_, 4 + RANDOM.nextInt(5)));

        // 必定获得 1-2个
        rewards.add(new ItemStack(Items.f_42110_, 1 + RANDOM.nextInt(2)));

        // 1-2个
        rewards.add(new ItemStack(Items.f_42418_, 1 + RANDOM.nextInt(2)));

        // 1-2个
        rewards.add(new ItemStack(Items.f_42436_, 1 + RANDOM.nextInt(2)));

        // 0-2个
        int normalAppleCount = RANDOM.nextInt(3);
        // A roll of 0 adds nothing, so no empty stack enters the list.
        if (normalAppleCount > 0) {
            rewards.add(new ItemStack(Items.f_42437_, normalAppleCount));
        }

        // 50%概率获得随机附魔书
        if (RANDOM.nextDouble() < 0.5) {
            rewards.add(createRandomEnchantedBook());
        }

        // 罕见物品（单独概率判断）
        double rareRoll = RANDOM.nextDouble();
        // One roll with cumulative bounds: below 0.03 gives the first item (3%), 0.03 to 0.08 the
        // second (5%), 0.08 to 0.15 the third (7%), and the other 85% adds none, so at most one
        // item is added.
        if (rareRoll < 0.03) {
            // 3%
            rewards.add(new ItemStack(Items.f_42686_, 1));
        } else if (rareRoll < 0.08) {
            // 5%
            rewards.add(new ItemStack(Items.f_42747_, 1));
        } else if (rareRoll < 0.15) {
            // 7%
            rewards.add(new ItemStack(Items.f_42418_, 1));
        }

        return rewards;
    }
    
    /**
     * 创建随机附魔书
     */
    private static ItemStack createRandomEnchantedBook() {
        Enchantment[] enchantments = {
            Enchantments.f_44977_,
            Enchantments.f_44986_,
            Enchantments.f_44962_,
            Enchantments.f_44955_,
        };
        
        // Each of the four enchantments is picked with equal chance.
        Enchantment enchantment = enchantments[RANDOM.nextInt(enchantments.length)];
        
        // 随机附魔等级
        int level;
        // The first enchantment in the list gets level 3 to 5; the other three get 2 to 3.
        if (enchantment == Enchantments.f_44977_) {
            level = 3 + RANDOM.nextInt(3); // 3-5级
        } else {
            level = 2 + RANDOM.nextInt(2); // 其他 2-3级
        }
        
        ItemStack book = new ItemStack(Items.f_42690_);
        
        // Writes a one-entry enchantment map onto the book stack.
        EnchantmentHelper.m_44865_(Map.of(enchantment, level), book);
        
        return book;
    }
}
