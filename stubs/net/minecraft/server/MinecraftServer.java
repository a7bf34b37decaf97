// Stand-in for Minecraft's server, not part of the mod: counts ticks, runs handed tasks, holds the players and the console.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /** The thread that creates the server runs it. */
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList();
    private final List<String> consoleLines = new ArrayList<>();
    private int tickCount;

    public int m_129921_() {
        return tickCount;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One server tick: counts it, runs the queued tasks, then fires the post-tick event. */
    public void tick() {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    /** The console's source: no player, permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, 4, this::sendSystemMessage);
    }

    /** A line on the console: printed, and kept. */
    public void sendSystemMessage(Component message) {
        consoleLines.add(message.getString());
        System.out.println(message.getString());
    }

    public List<String> consoleLines() {
        return consoleLines;
    }
}
