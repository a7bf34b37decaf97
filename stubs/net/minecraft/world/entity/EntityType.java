// Stand-in for Minecraft's EntityType, not part of the mod: the raid's mob types and the player's.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;

public class EntityType<T extends Entity> {
    public static final EntityType<Vindicator> f_20493_ = new EntityType<>("vindicator", Vindicator::new);
    public static final EntityType<Pillager> f_20513_ = new EntityType<>("pillager", Pillager::new);
    /**
     * Evoker, ravager, witch and vex are plain mobs here; in Minecraft each has its own class.
     */
    public static final EntityType<AbstractIllager> f_20568_ = new EntityType<>("evoker", (type, level) -> new AbstractIllager(type, level) {});
    public static final EntityType<Mob> f_20518_ = new EntityType<>("ravager", Mob::new);
    public static final EntityType<Mob> f_20495_ = new EntityType<>("witch", Mob::new);
    public static final EntityType<Mob> f_20491_ = new EntityType<>("vex", Mob::new);
    /** Players join; nothing creates them from their type. */
    public static final EntityType<ServerPlayer> PLAYER = new EntityType<>("player", null);

    private final String id;
    private final BiFunction<EntityType<T>, ServerLevel, T> factory;

    private EntityType(String id, BiFunction<EntityType<T>, ServerLevel, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /** A new entity of this type, not yet in the level. */
    public T m_20615_(ServerLevel level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public String m_20675_() {
        return "entity.minecraft." + id;
    }

    @Override
    public String toString() {
        return id;
    }
}
