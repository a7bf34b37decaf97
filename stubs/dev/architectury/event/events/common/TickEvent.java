// Stand-in for Architectury's TickEvent, not part of the mod: fired after each server tick.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.MinecraftServer;

public interface TickEvent<T> {
    Event<Server> SERVER_POST = new Event<>(listeners -> server -> listeners.forEach(listener -> listener.tick(server)));

    void tick(T instance);

    interface Server extends TickEvent<MinecraftServer> {
    }
}
