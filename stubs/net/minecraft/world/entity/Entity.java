// Stand-in for Minecraft's Entity, not part of the mod: keeps its UUID, type, position, alive state, why it left its level, and glowing flag.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final ServerLevel level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean dead, glowing;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, ServerLevel level) {
        this.type = type;
        this.level = level;
    }

    public Component m_7755_() {
        return Component.m_237115_(type.m_20675_());
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public boolean m_6084_() {
        return !dead && removalReason == null;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public RemovalReason m_146911_() {
        return removalReason;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public void m_146870_() {
        leave(RemovalReason.DISCARDED);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        // Rotations are ignored; Minecraft's moveTo also sets them.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB m_20191_() {
        // Every entity gets a 0.6 by 1.8 box; Minecraft sizes it by type.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** Dies, as in a fight, and is gone from its level. */
    public void kill() {
        dead = true;
        leave(RemovalReason.KILLED);
    }

    /** Its chunk unloads, as when the player goes far away: gone from its level, but alive and saved. */
    public void unload() {
        leave(RemovalReason.UNLOADED_TO_CHUNK);
    }

    /** Its chunk loads again, and it is back in its level. */
    public void load() {
        removalReason = null;
        level.m_7967_(this);
    }

    private void leave(RemovalReason reason) {
        removalReason = reason;
        level.removeEntity(this);
    }

    protected ServerLevel level() {
        return level;
    }

    /** Why an entity left its level; only the killed and the discarded are gone for good. */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK;

        public boolean m_146965_() {
            return this != UNLOADED_TO_CHUNK;
        }
    }
}
