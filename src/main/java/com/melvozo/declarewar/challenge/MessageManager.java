/*
 * Sends the challenge flow's chat lines to a single player. Each public method picks translation
 * keys from fixed lists, wraps them in components and hands them to sendMessage, which delivers
 * the message and logs it. Every pick goes through one shared Random, so each key in a list is
 * equally likely on every call. The difficulty confirmation is the only message built with
 * arguments, which come from DifficultyConfig and the difficulty itself.
 */
package com.melvozo.declarewar.challenge;

import com.melvozo.declarewar.DeclareWarMod;

import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 消息管理器
 * 负责发送挑战过程中的各类消息
 */
public class MessageManager {

    /**
     * Shared by every key pick and by the coin flip in sendRejectTaunt; it has no fixed seed, so
     * message choice differs between runs.
     */
    private static final Random RANDOM = new Random();

    // 猖狂的开场白
    private static final List<String> TAUNT_KEYS = List.of(
            "declare_war.challenge.taunt.1",
            "declare_war.challenge.taunt.2",
            "declare_war.challenge.taunt.3",
            "declare_war.challenge.taunt.4",
            "declare_war.challenge.taunt.5"
    );

    // 挑战邀请
    private static final List<String> CHALLENGE_KEYS = List.of(
            "declare_war.challenge.invite.1",
            "declare_war.challenge.invite.2"
    );

    // 接受响应
    private static final List<String> ACCEPT_KEYS = List.of(
            "declare_war.accept.1",
            "declare_war.accept.2",
            "declare_war.accept.3"
    );

    // 难度确认
    private static final String DIFFICULTY_CONFIRM_KEY = "declare_war.difficulty.confirm";

    // 拒绝嘲讽
    private static final List<String> REJECT_TAUNT_KEYS = List.of(
            "declare_war.reject.1",
            "declare_war.reject.2",
            "declare_war.reject.3",
            "declare_war.reject.4",
            "declare_war.reject.5",
            "declare_war.reject.6"
    );

    // 投降认输
    private static final List<String> SURRENDER_KEYS = List.of(
            "declare_war.surrender.1",
            "declare_war.surrender.2",
            "declare_war.surrender.3",
            "declare_war.surrender.4",
            "declare_war.surrender.5",
            "declare_war.surrender.6"
    );

    // 和平模式调侃
    private static final List<String> PEACEFUL_JOKE_KEYS = List.of(
            "declare_war.joke.peaceful.1",
            "declare_war.joke.peaceful.2",
            "declare_war.joke.peaceful.3"
    );

    /**
     * 发送挑战邀请消息（猖狂版）
     */
    public static void sendChallengeMessage(ServerPlayer player) {
        // Two independent picks: one taunt key and then one invitation key, sent as two separate
        // messages in that order.
        sendMessage(player, translatable(randomPick(TAUNT_KEYS)));
        sendMessage(player, translatable(randomPick(CHALLENGE_KEYS)));
    }

    /**
     * 发送接受回应
     */
    public static void sendAcceptResponse(ServerPlayer player) {
        sendMessage(player, translatable(randomPick(ACCEPT_KEYS)));
    }

    /**
     * 发送难度确认消息
     */
    public static void sendDifficultyConfirm(ServerPlayer player, DifficultyLevel difficulty) {
        // Both config values are used as translation keys and passed as nested components, so the
        // player's client resolves them in its own language.
        String description = DifficultyConfig.getMobDescription(difficulty);
        String rewardDesc = DifficultyConfig.getRewardDescription(difficulty);

        // Argument order must match the placeholders of the confirm key: name, mob description,
        // then reward text, which the confirm key prefixes with the gold colour code.
        sendMessage(player, translatable(DIFFICULTY_CONFIRM_KEY,
                difficulty.getFormattedName(player),
                translatable(description),
                translatable(rewardDesc)
        ));
    }

    /**
     * 发送拒绝嘲讽消息
     */
    public static void sendRejectTaunt(ServerPlayer player) {
        sendMessage(player, translatable(randomPick(REJECT_TAUNT_KEYS)));

        // 50%概率发送第二条
        if (RANDOM.nextBoolean()) {
            // This second pick is independent of the first, so the same reject key can be sent
            // twice in a row.
            sendMessage(player, translatable(randomPick(REJECT_TAUNT_KEYS)));
        }
    }

    /**
     * 发送投降认输消息
     * 
     * @param player 玩家
     */
    public static void sendSurrenderMessage(ServerPlayer player) {
        sendMessage(player, translatable(randomPick(SURRENDER_KEYS)));
    }

    /**
     * 发送和平模式调侃
     * 
     * @param player 玩家
     */
    public static void sendPeacefulJokeMessage(ServerPlayer player) {
        sendMessage(player, translatable(randomPick(PEACEFUL_JOKE_KEYS)));
    }

    // ========== 工具方法 ==========

    private static Component translatable(String key, Object... args) {
        // Callers without placeholders pass no arguments, so an empty array goes through with the
        // key.
        return Component.m_237110_(key, args);
    }

    private static String randomPick(List<String> keys) {
        // nextInt(size) yields 0 to size-1, for example 0 to 4 for the five taunt keys. An empty
        // list would throw, because nextInt needs a positive bound.
        return keys.get(RANDOM.nextInt(keys.size()));
    }

    private static void sendMessage(ServerPlayer player, Component message) {
        // The message is sent first and then logged at debug level, so the log shows the text as
        // it was resolved on the server side.
        player.m_213846_(message);
        DeclareWarMod.LOGGER.debug("向玩家 {} 发送消息: {}", player.m_7755_().getString(), message.getString());
    }
}
