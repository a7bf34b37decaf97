// Stand-in for Minecraft's AbstractIllager, not part of the mod.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public abstract class AbstractIllager extends Mob {
    protected AbstractIllager(EntityType<?> type, ServerLevel level) {
        super(type, level);
    }
}
