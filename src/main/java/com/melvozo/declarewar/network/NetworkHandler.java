/*
 * Carries the cooldown end time from server to client on one channel id. sendToPlayer encodes a
 * SyncCooldownPacket into a fresh buffer and sends it. The receiver registered by init decodes the
 * packet and applies it on the client, so init must run before any sync packet arrives.
 */
package com.melvozo.declarewar.network;

import com.melvozo.declarewar.DeclareWarMod;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 网络处理器
 */
public class NetworkHandler {

    public static final ResourceLocation SYNC_COOLDOWN_ID = new ResourceLocation(DeclareWarMod.MOD_ID,
            "sync_cooldown");

    public static void init() {
        // 注册接收器
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SYNC_COOLDOWN_ID, (buf, context) -> {
            SyncCooldownPacket packet = new SyncCooldownPacket(buf);
            // The supplier only hands back this callback's context, so apply can queue its update
            // through it.
            packet.apply(() -> context);
        });
    }

    /**
     * 发送冷却时间同步包给玩家
     */
    public static void sendToPlayer(ServerPlayer player, long cooldownEndTime) {
        SyncCooldownPacket packet = new SyncCooldownPacket(cooldownEndTime);
        // A new buffer is made for each send, and the packet writes its single long into it.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        packet.encode(buf);
        NetworkManager.sendToPlayer(player, SYNC_COOLDOWN_ID, buf);
    }
}
