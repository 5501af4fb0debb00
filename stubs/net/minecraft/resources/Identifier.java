// Stand-in for Minecraft's Identifier (namespace:path).
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) {
    /**
     * Unlike Minecraft, there is no invalid-character check, so this never throws.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    @Override public String toString() { return getNamespace + ":" + getPath; }
}
