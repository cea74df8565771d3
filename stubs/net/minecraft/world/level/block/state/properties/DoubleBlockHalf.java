// Stand-in for Minecraft's DoubleBlockHalf.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public enum DoubleBlockHalf {
    LOWER, UPPER;

    public Direction getDirectionToOther() {
        return this == LOWER ? Direction.UP : Direction.DOWN;
    }
}
