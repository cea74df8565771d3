/*
 * One recorded edit: a chunk-relative position with absolute Y, the block state to place, and an
 * optional block-entity tag. The id fixes the task's order and is compared with each chunk's
 * progress.
 */
package com.evtaria;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class MasterChunkTask {
    public final int id;
    public final BlockPos blockPos;
    public final BlockState blockState;
    public CompoundTag blockEntityTag;

    public MasterChunkTask(int id, BlockPos pos, BlockState state) {
        this(id, pos, state, null);
    }

    public MasterChunkTask(int id, BlockPos pos, BlockState state, CompoundTag blockEntityTag) {
        this.id = id;
        this.blockPos = pos;
        this.blockState = state;
        this.blockEntityTag = blockEntityTag;
    }
}
