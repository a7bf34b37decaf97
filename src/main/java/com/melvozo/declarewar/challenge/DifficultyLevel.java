/*
 * Defines three challenge difficulties, each with a translation key, fixed English and Chinese
 * names, a § colour prefix and a numeric id, and turns free text into a constant. Names come from
 * resolveName: passing a player returns the Chinese name; otherwise the translated text is used
 * unless translating just returns the key, in which case the English name is used.
 */
package com.melvozo.declarewar.challenge;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 难度等级枚举
 * 定义三种不同难度的挑战模式
 * 支持中英文显示和输入
 */
public enum DifficultyLevel {
    EASY("declare_war.difficulty.easy", "Easy", "简单", "§7", 0),
    NORMAL("declare_war.difficulty.normal", "Normal", "一般", "§e", 1),
    HARD("declare_war.difficulty.hard", "Hard", "困难", "§c", 2);
    
    private final String translationKey;
    private final String englishName;
    private final String chineseName;
    private final String colorCode;
    /**
     * The ids 0, 1 and 2 match the digit inputs that parse accepts.
     */
    private final int levelId;
    
    DifficultyLevel(String translationKey, String englishName, String chineseName, String colorCode, int levelId) {
        this.translationKey = translationKey;
        this.englishName = englishName;
        this.chineseName = chineseName;
        this.colorCode = colorCode;
        this.levelId = levelId;
    }
    
    /**
     * 获取翻译键（用于客户端动态显示）
     */
    public String getTranslationKey() {
        return translationKey;
    }
    
    /**
     * 获取等级ID
     */
    public int getLevelId() {
        return levelId;
    }
    
    /**
     * 获取难度名称（用于日志和文本）
     */
    public String getDisplayName() {
        return resolveName(null);
    }
    
    /**
     * 获取带颜色的难度名称（指定玩家时使用中文名）
     */
    public String getFormattedName(ServerPlayer player) {
        // Example: HARD with any non-null player gives "§c[困难]".
        return colorCode + "[" + resolveName(player) + "]";
    }
    
    /**
     * 获取带颜色的难度名称（翻译结果，否则英文）
     */
    public String getFormattedName() {
        return colorCode + "[" + resolveName(null) + "]";
    }
    
    /**
     * 解析名称
     */
    private String resolveName(ServerPlayer player) {
        if (player != null) {
            // 指定玩家时直接返回中文名
            return chineseName;
        }
        
        // 尝试使用翻译结果，无法翻译时回退为英文名
        try {
            String result = Component.m_237115_(translationKey).getString();
            // Getting the key back means no translation was found, so the English name is used
            // instead.
            if (result != null && !result.equals(translationKey)) {
                return result;
            }
        } catch (Exception e) {
            // 忽略错误
        }
        
        return englishName;
    }
    
    /**
     * 从字符串解析难度（支持中英文和数字）
     * @param input 输入字符串（如 "easy", "简单", "e", "0"）
     * @return 解析后的难度等级，如果无效则返回 null
     */
    public static DifficultyLevel parse(String input) {
        if (input == null) {
            return null;
        }
        
        // Lower-casing lets "EASY" or "E" match; the Chinese words are unaffected, while input
        // with surrounding spaces matches nothing and returns null.
        return switch (input.toLowerCase()) {
            // 英文、中文、缩写和数字输入
            case "easy", "简单", "e", "0" -> EASY;
            case "normal", "一般", "n", "1" -> NORMAL;
            case "hard", "困难", "h", "2" -> HARD;
            default -> null;
        };
    }
}
