// Stand-in for Minecraft's BlockState, not part of the mod: air or solid ground.
package net.minecraft.world.level.block.state;

public class BlockState {
    public static final BlockState AIR = new BlockState(true);
    public static final BlockState STONE = new BlockState(false);

    private final boolean air;

    private BlockState(boolean air) {
        this.air = air;
    }

    public boolean m_60795_() {
        return air;
    }
}
