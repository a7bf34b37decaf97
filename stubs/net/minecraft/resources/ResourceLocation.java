// Stand-in for Minecraft's ResourceLocation, not part of the mod: a namespaced id, equal by value.
package net.minecraft.resources;

/**
 * No character checks; Minecraft rejects invalid namespaces and paths.
 */
public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
