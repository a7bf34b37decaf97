/*
 * Runs a small command-driven server around the mod. The constructor fires the
 * command-registration event so listeners add their commands, adds the host's own commands, then
 * places Steve and fires the join event. main reads stdin on a daemon thread and hands each
 * trimmed line to server.execute, while the main thread ticks the server every 50 ms until stop
 * clears running. type sends lines with a leading slash to Steve's source and all others to the
 * server's source, and turns syntax errors into an error reply. The unloaded list is shared by the
 * unload and load commands, and f3Lines calls the overlay handlers that the mixin config lists.
 */
package com.melvozo.declarewar.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvozo.declarewar.forge.DeclareWarModForge;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.PlayerEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The example that plays the host, not part of the mod: a server on the stand-ins in stubs/ with one
 * player, Steve, typed commands and 20 ticks a second. Usage: {@code DeclareWarExample [steve's operator level]}.
 */
public class DeclareWarExample {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, Difficulty.NORMAL);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerPlayer steve;
    /**
     * Mobs taken out by the unload command, kept so load can bring back the same entity objects;
     * load empties it, so a second load reports 0.
     */
    private final List<Entity> unloaded = new ArrayList<>();
    /**
     * volatile so the tick loop in main sees the change that stop makes from a command.
     */
    private volatile boolean running = true;

    /** Builds the command tree, then Steve joins at (0, 64, 0). The mod must already be constructed. */
    public DeclareWarExample(int steveOpLevel) {
        // Registration fires before the host's own commands are added, so every listener's
        // commands are already in the dispatcher when registerHostCommands runs.
        CommandRegistrationEvent.EVENT.invoker().register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
        registerHostCommands();
        // Anonymous subclass that keeps the base handling of m_213846_ and also prints each
        // message to stdout, so the person at the console sees what Steve is told.
        steve = new ServerPlayer(level, "Steve", steveOpLevel) {
            @Override
            public void m_213846_(Component message) {
                super.m_213846_(message);
                System.out.println("[Steve's chat] " + message.getString());
            }
        };
        // Position is set before Steve enters the level and the player list, and the join event
        // fires last, so listeners find him already in both.
        steve.m_7678_(0, 64, 0, 0, 0);
        level.m_7967_(steve);
        server.m_6846_().add(steve);
        PlayerEvent.PLAYER_JOIN.invoker().join(steve);
    }

    public static void main(String[] args) throws Exception {
        // Forge constructs the class annotated with @Mod to start the mod.
        new DeclareWarModForge();
        // An optional first argument sets Steve's operator level, 2 by default; a non-numeric
        // argument makes parseInt throw out of main.
        DeclareWarExample host = new DeclareWarExample(args.length > 0 ? Integer.parseInt(args[0]) : 2);
        System.out.println("Steve has joined. Type /command as Steve, or a command for the console; 'stop' ends.");

        // stdin is read on its own thread so the blocking readLine never holds up the tick loop.
        Thread input = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String typed = line.trim();
                    // Blank lines are skipped; others arrive trimmed, so "  /accept " runs as
                    // "/accept".
                    if (!typed.isEmpty()) {
                        // The line is passed to server.execute instead of being run on this reader
                        // thread.
                        host.server.execute(() -> host.type(typed));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Daemon, so a reader still blocked on stdin does not keep the JVM alive once main returns
        // after stop.
        input.setDaemon(true);
        input.start();

        long nextTick = System.nanoTime();
        while (host.running) {
            host.server.tick();
            // Deadlines advance by a fixed 50 ms from the start, not from each tick's end.
            // Example: a tick that takes 70 ms leaves the next deadline 20 ms in the past, so the
            // sleep is 0 and the next tick runs at once, catching up.
            nextTick += 50_000_000L;
            // Integer division drops the sub-millisecond remainder; Math.max keeps the value from
            // going negative, which Thread.sleep rejects with IllegalArgumentException.
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000));
        }
    }

    /** Runs a typed line: one starting with / as Steve's command, any other as the console's. */
    public int type(String line) {
        // Only a leading slash decides: "/kill" is Steve's command, "kill" the console's, and the
        // slash is stripped before dispatch.
        boolean bySteve = line.startsWith("/");
        CommandSourceStack source = bySteve ? steve.createCommandSourceStack() : server.createCommandSourceStack();
        try {
            // Returns whatever the command returns, which the tests compare against.
            return dispatcher.execute(bySteve ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            // Unknown commands, incomplete ones and those whose requirement the source fails all
            // arrive here; the message goes back to that same source and 0 is returned instead of
            // an exception.
            source.m_81352_(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** Steve leaves, the quit event fires, and the server stops. */
    public void stop() {
        // Steve leaves the player list and m_146870_ runs on him before the quit event fires, then
        // the flag ends main's loop on its next check.
        server.m_6846_().remove(steve);
        steve.m_146870_();
        PlayerEvent.PLAYER_QUIT.invoker().quit(steve);
        running = false;
    }

    /** The F3 screen's left-hand lines: the overlay's own, then the handlers that declare_war.mixins.json weaves into it. */
    public List<String> f3Lines() {
        // The list starts with the overlay's own lines; each matching handler gets a callback
        // built from this same list, which is what gets returned.
        List<String> lines = new DebugScreenOverlay().getGameInformation();
        // A missing resource makes getResourceAsStream return null and the reader constructor
        // throw; that and every reflection failure end up in the IllegalStateException below.
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/declare_war.mixins.json"), StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement name : config.getAsJsonArray("client")) {
                Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
                // Listed classes whose @Mixin targets do not include DebugScreenOverlay are
                // skipped.
                if (!List.of(mixin.getAnnotation(Mixin.class).value()).contains(DebugScreenOverlay.class)) {
                    continue;
                }
                // setAccessible allows a non-public no-argument constructor; one instance serves
                // all of that class's handlers.
                Constructor<?> constructor = mixin.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object instance = constructor.newInstance();
                for (Method handler : mixin.getDeclaredMethods()) {
                    Inject inject = handler.getAnnotation(Inject.class);
                    // Only handlers whose @Inject method list names getGameInformation run, in
                    // getDeclaredMethods order, which Java leaves unspecified.
                    if (inject != null && List.of(inject.method()).contains("getGameInformation")) {
                        handler.setAccessible(true);
                        handler.invoke(instance, new CallbackInfoReturnable<>(lines));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("declare_war.mixins.json could not be applied", e);
        }
        return lines;
    }

    /** What the host offers besides the mod: kill [count], unload, load, difficulty, inventory, f3 and stop. */
    private void registerHostCommands() {
        // Without a count, kill passes Integer.MAX_VALUE, which in practice lifts the limit; with
        // one, the word goes through count, so "kill x" fails as a syntax error.
        dispatcher.register(Commands.m_82127_("kill")
                .executes(context -> kill(context.getSource(), Integer.MAX_VALUE))
                .then(Commands.m_82129_("count", StringArgumentType.word())
                        .executes(context -> kill(context.getSource(), count(StringArgumentType.getString(context, "count"))))));
        dispatcher.register(Commands.m_82127_("unload").executes(context -> {
            // Every Mob in the level is unloaded and remembered, alive or not, as when Steve walks
            // away from their chunks; JobsTest expects the raid's remaining count to stay the same
            // after this.
            List<Entity> mobs = level.getAllEntities().stream().filter(entity -> entity instanceof Mob).toList();
            mobs.forEach(Entity::unload);
            unloaded.addAll(mobs);
            context.getSource().m_288197_(() -> Component.literal("Steve went far away: " + mobs.size() + " mobs unloaded with their chunks"), true);
            return mobs.size();
        }));
        dispatcher.register(Commands.m_82127_("load").executes(context -> {
            // The size is read before the list is cleared so the reply reports how many came back.
            int count = unloaded.size();
            // Entities return in the order they were unloaded, and clearing the list afterwards
            // keeps a second load from loading them twice.
            unloaded.forEach(Entity::load);
            unloaded.clear();
            context.getSource().m_288197_(() -> Component.literal("Steve came back: " + count + " mobs loaded again"), true);
            return count;
        }));
        dispatcher.register(Commands.m_82127_("difficulty")
                .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                        .executes(context -> {
                            String word = StringArgumentType.getString(context, "difficulty");
                            // Matches any Difficulty constant name ignoring case, so "Peaceful" or
                            // "HARD" both work; any other word becomes a CommandSyntaxException,
                            // which type reports and turns into 0.
                            Difficulty difficulty = Arrays.stream(Difficulty.values()).filter(d -> d.name().equalsIgnoreCase(word)).findFirst()
                                    .orElseThrow(() -> new CommandSyntaxException("Unknown difficulty: " + word));
                            level.setDifficulty(difficulty);
                            context.getSource().m_288197_(() -> Component.literal("The difficulty has been set to " + difficulty), true);
                            return 1;
                        })));
        dispatcher.register(Commands.m_82127_("inventory").executes(context -> {
            context.getSource().m_288197_(() -> Component.literal("Steve's inventory: " + steve.m_150109_().items()
                    + "; dropped at his feet: " + steve.dropped()), false);
            return 1;
        }));
        dispatcher.register(Commands.m_82127_("f3").executes(context -> {
            // Each F3 line goes out as its own message, one per chat line.
            f3Lines().forEach(line -> context.getSource().m_288197_(() -> Component.literal(line), false));
            return 1;
        }));
        dispatcher.register(Commands.m_82127_("stop").executes(context -> {
            // The reply is sent before stop removes Steve and ends the loop.
            context.getSource().m_288197_(() -> Component.literal("Stopping the server"), true);
            stop();
            return 1;
        }));
    }

    /** Kills up to count of the level's living mobs, as fighting would. */
    private int kill(CommandSourceStack source, int count) {
        // Only Mobs for which m_6084_ returns true are picked, in the level's entity order, at
        // most count of them: "kill 3" with 5 such mobs kills the first 3 and leaves 2.
        List<Entity> mobs = level.getAllEntities().stream().filter(entity -> entity instanceof Mob && entity.m_6084_()).limit(count).toList();
        mobs.forEach(Entity::kill);
        // The reply lists the m_6095_ value of each killed entity, in kill order.
        source.m_288197_(() -> Component.literal("Killed " + mobs.size() + " mobs: " + mobs.stream().map(Entity::m_6095_).toList()), true);
        return mobs.size();
    }

    /**
     * parseInt rejects non-digits and values outside int range, such as "99999999999"; both become
     * a CommandSyntaxException so the dispatcher reports them like any syntax error.
     */
    private static int count(String word) throws CommandSyntaxException {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer: " + word);
        }
    }
}
