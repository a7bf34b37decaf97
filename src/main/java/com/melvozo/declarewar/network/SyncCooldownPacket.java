/*
 * Wire form of the cooldown end time: a single long, written by encode and read back by the buffer
 * constructor in the same order. apply queues the store into ClientChallengeData through the
 * packet context instead of writing it directly.
 */
package com.melvozo.declarewar.network;

import com.melvozo.declarewar.client.ClientChallengeData;

import dev.architectury.networking.NetworkManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 同步冷却时间数据包
 */
public class SyncCooldownPacket {
    private final long cooldownEndTime;

    public SyncCooldownPacket(long cooldownEndTime) {
        this.cooldownEndTime = cooldownEndTime;
    }

    public SyncCooldownPacket(FriendlyByteBuf buf) {
        this.cooldownEndTime = buf.readLong();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(cooldownEndTime);
    }

    public void apply(Supplier<NetworkManager.PacketContext> contextSupplier) {
        contextSupplier.get().queue(() -> {
            ClientChallengeData.setCooldownEndTime(cooldownEndTime);
        });
    }
}
