/*
 * Sets up the mod on the common side by initialising networking, forwarding player join and quit
 * events to the ChallengeManager singleton, and registering the chat commands. The commands form
 * two groups: admin triggers (/triggerchallenge and /challenge trigger) and player responses
 * (/accept, /reject and their /challenge forms). Each of them optionally takes a difficulty word.
 * Every handler resolves the executing player from the command source, hands the work to
 * ChallengeManager, and turns any exception into a translated error with a result of 0 instead of
 * 1. Difficulty words are checked only in parseDifficulty, because the suggestions are hints and
 * the argument accepts any single word.
 */
package com.melvozo.declarewar;

import com.melvozo.declarewar.challenge.ChallengeManager;
import com.melvozo.declarewar.challenge.DifficultyLevel;
import com.melvozo.declarewar.network.NetworkHandler;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.PlayerEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declare War Mod 主类
 * 处理通用初始化、事件注册和命令注册
 */
public class DeclareWarMod {
    public static final String MOD_ID = "declare_war";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
        LOGGER.info("Declare War 模组正在初始化...");

        NetworkHandler.init();
        
        PlayerEvent.PLAYER_JOIN.register(player -> {
            ChallengeManager.getInstance().onPlayerLogin(player);
        });
        
        PlayerEvent.PLAYER_QUIT.register(player -> {
            ChallengeManager.getInstance().onPlayerLogout(player);
        });
        
        registerCommands();
        
        LOGGER.info("✅ 掠夺者挑战系统已激活！");
    }
    
    /**
     * 注册所有命令
     */
    private static void registerCommands() {
        // The tree is built when the command registration event fires, not while init runs. Only
        // the two trigger paths require permission level 2. /accept, /reject and their /challenge
        // forms are open to every source, and the /challenge root has no executes of its own, so
        // it needs a subcommand.
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> {
            // 管理员强制触发命令（需要 OP 权限等级 2）
            dispatcher.register(Commands.m_82127_("triggerchallenge")
                .requires(source -> source.m_6761_(2))
                .executes(DeclareWarMod::handleTriggerChallenge)
                .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        // These three words are only offered for tab completion; any other word
                        // still reaches the handler and is rejected there by parseDifficulty.
                        builder.suggest("easy");
                        builder.suggest("normal");
                        builder.suggest("hard");
                        return builder.buildFuture();
                    })
                    .executes(context -> handleTriggerChallengeWithDifficulty(context, StringArgumentType.getString(context, "difficulty")))));

            // 顶级快捷接受命令 /accept [难度]
            dispatcher.register(Commands.m_82127_("accept")
                .executes(DeclareWarMod::handleAccept)
                .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                    .suggests((context, builder) -> {
                        builder.suggest("easy");
                        builder.suggest("normal");
                        builder.suggest("hard");
                        return builder.buildFuture();
                    })
                    .executes(context -> handleAcceptWithDifficulty(context, StringArgumentType.getString(context, "difficulty")))));

            // 玩家响应宣战命令
            dispatcher.register(Commands.m_82127_("challenge")
                .then(Commands.m_82127_("accept")
                    .executes(DeclareWarMod::handleAccept)
                    .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            builder.suggest("easy");
                            builder.suggest("normal");
                            builder.suggest("hard");
                            return builder.buildFuture();
                        })
                        .executes(context -> handleAcceptWithDifficulty(context, StringArgumentType.getString(context, "difficulty")))))
                .then(Commands.m_82127_("reject")
                    .executes(DeclareWarMod::handleReject))
                // 管理员子命令 /challenge trigger [难度]（需要 OP 权限等级 2）
                .then(Commands.m_82127_("trigger")
                    .requires(source -> source.m_6761_(2))
                    .executes(DeclareWarMod::handleTriggerChallenge)
                    .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            builder.suggest("easy");
                            builder.suggest("normal");
                            builder.suggest("hard");
                            return builder.buildFuture();
                        })
                        .executes(context -> handleTriggerChallengeWithDifficulty(context, StringArgumentType.getString(context, "difficulty"))))));

            // 顶级快捷拒绝命令 /reject
            dispatcher.register(Commands.m_82127_("reject")
                .executes(DeclareWarMod::handleReject));
        });
    }
    
    // 解析难度参数
    private static DifficultyLevel parseDifficulty(String input) {
        // DifficultyLevel.parse signals an unknown word with null, and turning that into
        // IllegalArgumentException lets the difficulty handlers report it apart from other
        // failures. For input "extreme" the message becomes "无效的难度级别: extreme (可用:
        // easy/normal/hard)".
        DifficultyLevel level = DifficultyLevel.parse(input);
        if (level == null) {
            throw new IllegalArgumentException("无效的难度级别: " + input + " (可用: easy/normal/hard)");
        }
        return level;
    }
    
    // 管理员：强制触发挑战
    private static int handleTriggerChallenge(CommandContext<CommandSourceStack> context) {
        try {
            // Any exception in this block, whether from resolving the player or from
            // forceTriggerChallenge, is reported as the must-be-in-game error.
            ServerPlayer player = context.getSource().m_81375_();

            ChallengeManager.getInstance().forceTriggerChallenge(player);

            // The feedback text is built lazily through a supplier and names the triggered player,
            // who is always the command's own executor.
            context.getSource().m_288197_(
                () -> Component.m_237110_("declare_war.command.trigger.success", player.m_7755_().getString()),
                true
            );

            // The returned int is the Brigadier command result: 1 for a completed run, 0 when a
            // catch branch has sent an error.
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237115_("declare_war.command.error.must_ingame"));
            return 0;
        }
    }

    // 管理员：强制触发指定难度的挑战
    private static int handleTriggerChallengeWithDifficulty(CommandContext<CommandSourceStack> context, String difficultyStr) {
        try {
            // The player is resolved before the word is parsed, so if resolving the player throws,
            // parsing never runs and a bad difficulty from that source is reported as the
            // must-be-in-game error.
            ServerPlayer player = context.getSource().m_81375_();
            DifficultyLevel difficulty = parseDifficulty(difficultyStr);

            ChallengeManager.getInstance().forceTriggerChallenge(player, difficulty);

            context.getSource().m_288197_(
                () -> Component.m_237110_("declare_war.command.trigger.success_difficulty", player.m_7755_().getString(), difficulty.getFormattedName(player)),
                true
            );

            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().m_81352_(
                Component.m_237110_("declare_war.command.error.invalid_difficulty", e.getMessage())
            );
            return 0;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237115_("declare_war.command.error.must_ingame"));
            return 0;
        }
    }

    // 玩家接受挑战
    private static int handleAccept(CommandContext<CommandSourceStack> context) {
        // A source that is not a player gets the must-be-in-game error; the rest of the
        // player-facing feedback is left to ChallengeManager.
        try {
            ServerPlayer player = context.getSource().m_81375_();

            ChallengeManager.getInstance().handleAccept(player);

            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237115_("declare_war.command.error.must_ingame"));
            return 0;
        }
    }

    // 玩家接受挑战（使用指定难度）
    private static int handleAcceptWithDifficulty(CommandContext<CommandSourceStack> context, String difficultyStr) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            // Same order as the trigger variant: player first, then difficulty, and the manager
            // call runs only after both succeed.
            DifficultyLevel difficulty = parseDifficulty(difficultyStr);
            
            ChallengeManager.getInstance().handleAccept(player, difficulty);

            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().m_81352_(
                Component.m_237110_("declare_war.command.error.invalid_difficulty", e.getMessage())
            );
            return 0;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237115_("declare_war.command.error.must_ingame"));
            return 0;
        }
    }

    // 玩家拒绝挑战
    private static int handleReject(CommandContext<CommandSourceStack> context) {
        try {
            // Rejection takes no argument; the only feedback sent here is the error when the call
            // fails.
            ServerPlayer player = context.getSource().m_81375_();
            
            ChallengeManager.getInstance().handleReject(player);
            
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237115_("declare_war.command.error.must_ingame"));
            return 0;
        }
    }
}
