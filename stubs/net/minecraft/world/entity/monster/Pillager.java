// Stand-in for Minecraft's Pillager, not part of the mod.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

public class Pillager extends AbstractIllager {
    public Pillager(EntityType<?> type, ServerLevel level) {
        super(type, level);
    }
}
