package com.evtaria;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * The chunk-relative positions of one structure that spans several blocks, such as the two halves of a door or a
 * bed.
 */
public class MultiBlock {
    private final List<BlockPos> positions = new ArrayList<>();

    public void addBlockAt(BlockPos pos) {
        positions.add(pos);
    }

    public List<BlockPos> getPositions() {
        return positions;
    }

    public boolean contains(BlockPos pos) {
        return positions.contains(pos);
    }
}
