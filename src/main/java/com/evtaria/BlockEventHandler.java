/*
 * Hooks player block breaks on the server. The break is recorded as air in the dimension type's
 * MasterChunk at the block's chunk-relative position. All tracked chunks of that type are then
 * marked for reapplying.
 */
package com.evtaria;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BlockEventHandler {
    private final ChunkTracker chunkTracker;

    public BlockEventHandler(ChunkTracker tracker) {
        this.chunkTracker = tracker;
    }

    public void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (!EvtariaMod.enabled) return true;

            if (!world.isClientSide() && world instanceof ServerLevel serverLevel) {
                MasterChunk master = MasterChunk.getFor(serverLevel);
                // position inside the chunk
                BlockPos relativePos = new BlockPos(pos.getX() & 0xf, pos.getY(), pos.getZ() & 0xf);

                // X and Z were masked to 0..15 while Y stays absolute, so x = -3 gives 13 and the
                // same slot is cleared in every chunk.
                master.removeBlock(relativePos);
                chunkTracker.scheduleUpdate(serverLevel);
            }
            // Returning true lets the break go ahead in every case, including when the mod is
            // disabled.
            return true;
        });
    }

}
