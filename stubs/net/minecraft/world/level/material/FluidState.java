// Stand-in for Minecraft's FluidState: whether a block state holds a fluid source.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {
}
