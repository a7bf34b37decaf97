// Stand-in for Minecraft's Entity, not part of the mod: keeps its UUID, type, position, alive and removed state and glowing flag.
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
    private boolean dead, removed, glowing;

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
        return !dead && !removed;
    }

    public boolean m_213877_() {
        return removed;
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
        removed = true;
        level.removeEntity(this);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB m_20191_() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** Dies, as in a fight, and is gone from its level. */
    public void kill() {
        dead = true;
        m_146870_();
    }

    protected ServerLevel level() {
        return level;
    }
}
