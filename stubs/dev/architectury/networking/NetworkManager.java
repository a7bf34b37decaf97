// Stand-in for Architectury's NetworkManager, not part of the mod: a packet sent to a player reaches the S2C receiver of its id, as that player's client would get it.
package dev.architectury.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class NetworkManager {
    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS =
            Map.of(Side.S2C, new ConcurrentHashMap<>(), Side.C2S, new ConcurrentHashMap<>());

    public enum Side { S2C, C2S }

    public interface PacketContext {
        /** Runs the task on the receiving side's game thread. */
        void queue(Runnable task);
    }

    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, PacketContext context);
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.get(side).put(id, receiver);
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        NetworkReceiver receiver = RECEIVERS.get(Side.S2C).get(id);
        if (receiver != null) {
            // Runs at once on the sender's thread; Architectury sends it to the client's thread.
            receiver.receive(buf, Runnable::run);
        }
    }
}
