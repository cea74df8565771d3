/*
 * Mirrors successful server-side block placements from block items into the per-level MasterChunk
 * at chunk-relative coordinates. Once placement returns, the placed state and any block entity
 * data are written. If the state is one half of a two-block structure, the partner half is written
 * too, and both positions are grouped as a MultiBlock. A chunk update is scheduled once the master
 * chunk has accepted the change.
 */
package com.evtaria.mixin;

import com.evtaria.MasterChunk;
import com.evtaria.MultiBlock;
import com.evtaria.EvtariaMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts block placement through BlockItem.place().
 * Writes the placed block (and its block entity, if any) to the MasterChunk.
 *
 * Multi-block structures:
 *   Double-height blocks (tall grass, doors) and beds.
 */
@Mixin(BlockItem.class)
public class MixinBlockItem {

    /**
     * Injecting at RETURN means the level already holds the placed state, so it is read back
     * rather than predicted.
     */
    @Inject(
        method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;",
        at = @At("RETURN")
    )
    private void onPlace(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!EvtariaMod.enabled) return;
        if (MasterChunk.applying) return;
        // A placement that did not consume the action leaves nothing to mirror.
        if (!cir.getReturnValue().consumesAction()) return;
        if (context.getLevel().isClientSide()) return;

        ServerLevel level = (ServerLevel) context.getLevel();
        BlockPos absolutePos = context.getClickedPos();
        BlockState state = level.getBlockState(absolutePos);

        // Record the placed block at its relative position in the master chunk
        BlockPos relativePos = new BlockPos(absolutePos.getX() & 15, absolutePos.getY(), absolutePos.getZ() & 15);
        MasterChunk master = MasterChunk.getFor(level);

        // A false result from replaceBlock ends the sync, so no block entity, partner half or
        // update is recorded for this placement.
        if (!master.replaceBlock(relativePos, state)) return;

        BlockEntity be = level.getBlockEntity(absolutePos);
        if (be != null) {
            master.updateBlockEntity(relativePos, be.saveWithFullMetadata(level.registryAccess()));
        }

        BlockPos otherHalfPos = findOtherHalf(level, absolutePos, state);
        // The build-height check stops a partner above the top or below the bottom of the world
        // from being read.
        if (otherHalfPos != null && !level.isOutsideBuildHeight(otherHalfPos)) {
            BlockState otherHalfState = level.getBlockState(otherHalfPos);
            // The partner can lie in a neighbouring world chunk; masking x and z with 15 wraps it,
            // so a bed head at world x 16 becomes relative x 0.
            BlockPos relativeOther = new BlockPos(otherHalfPos.getX() & 15, otherHalfPos.getY(), otherHalfPos.getZ() & 15);
            master.replaceBlock(relativeOther, otherHalfState);
            BlockEntity otherBe = level.getBlockEntity(otherHalfPos);
            if (otherBe != null) {
                master.updateBlockEntity(relativeOther, otherBe.saveWithFullMetadata(level.registryAccess()));
            }
            MultiBlock mb = new MultiBlock();
            mb.addBlockAt(relativePos);
            mb.addBlockAt(relativeOther);
            master.addMultiBlock(mb);
        }

        // When chunkTracker is null, the master chunk is still updated but no update is scheduled.
        if (EvtariaMod.chunkTracker != null) {
            EvtariaMod.chunkTracker.scheduleUpdate(level);
        }
    }

    /**
     * Returns the neighbour holding the other half of a double-height block or bed, or null for
     * any other state; the DOUBLE_BLOCK_HALF test runs before the bed test.
     */
    private BlockPos findOtherHalf(Level level, BlockPos pos, BlockState state) {
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            DoubleBlockHalf half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
            return pos.relative(half.getDirectionToOther());
        }
        if (state.hasProperty(BedBlock.PART) && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            BedPart part = state.getValue(BedBlock.PART);
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            // A bed foot reaches its head by moving toward its facing direction, and a head
            // reaches its foot the opposite way; a foot facing north finds its head one block
            // north.
            Direction direction = part == BedPart.FOOT ? facing : facing.getOpposite();
            return pos.relative(direction);
        }
        return null;
    }
}
