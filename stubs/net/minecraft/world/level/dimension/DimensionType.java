// Stand-in for Minecraft's DimensionType: the lowest y and the height of its levels.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384);
}
