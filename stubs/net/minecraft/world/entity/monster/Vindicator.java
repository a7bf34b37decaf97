// Stand-in for Minecraft's Vindicator, not part of the mod.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

public class Vindicator extends AbstractIllager {
    public Vindicator(EntityType<?> type, ServerLevel level) {
        super(type, level);
    }
}
