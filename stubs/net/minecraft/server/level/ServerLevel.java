// Stand-in for Minecraft's ServerLevel, not part of the mod: one flat level, solid below y 64 and air above, holding entities by UUID.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ServerLevel {
    /** The lowest block of air; the ground's top is one below. */
    private static final int SURFACE_Y = 64;

    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private Difficulty difficulty;

    public ServerLevel(MinecraftServer server, Difficulty difficulty) {
        this.server = server;
        this.difficulty = difficulty;
    }

    public Entity m_8791_(UUID uuid) {
        return entities.get(uuid);
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return entities.values().stream().filter(entity -> entity != except && entity.m_20191_().intersects(box)).toList();
    }

    /**
     * Always returns true and replaces any entity that has the same UUID, unlike Minecraft, which
     * refuses a duplicate UUID and returns false.
     */
    public boolean m_7967_(Entity entity) {
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /**
     * Ignores x and z, unlike a real level, whose block depends on all three coordinates.
     */
    public BlockState m_8055_(BlockPos pos) {
        return pos.getY() < SURFACE_Y ? BlockState.STONE : BlockState.AIR;
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_());
    }
}
