// Stand-in for Minecraft's F3 debug overlay, not part of the mod: only its left-hand lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class DebugScreenOverlay {
    public List<String> getGameInformation() {
        return new ArrayList<>(List.of("Minecraft 1.20.1 (stand-in)"));
    }
}
