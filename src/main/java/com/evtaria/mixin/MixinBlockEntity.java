package com.evtaria.mixin;

import com.evtaria.MasterChunk;
import com.evtaria.EvtariaMod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Syncs block entity changes into the master chunk.
 */
@Mixin(BlockEntity.class)
public class MixinBlockEntity {

    /**
     * When a block entity is marked changed (e.g. chest/furnace/hopper contents),
     * propagate its data to the master chunk and schedule a chunk update.
     */
    @Inject(method = "setChanged()V", at = @At("RETURN"))
    private void onSetChanged(CallbackInfo ci) {
        // Changes made while MasterChunk.applying is set are not copied back into the master
        // chunk.
        if (!EvtariaMod.enabled) return;
        if (MasterChunk.applying) return;

        BlockEntity be = (BlockEntity)(Object)this;
        Level level = be.getLevel();
        // getLevel() is null for a block entity that is not in a level yet. Skipping the client
        // side also keeps the ServerLevel casts below valid.
        if (level == null || level.isClientSide()) return;

        // & 15 keeps the low four bits, so negative coordinates also land in 0..15: x = -1 gives
        // 15 and x = 17 gives 1. Y stays absolute.
        BlockPos absolutePos = be.getBlockPos();

        // Convert to relative coordinates within the master chunk
        BlockPos relativePos = new BlockPos(
            absolutePos.getX() & 15,
            absolutePos.getY(),
            absolutePos.getZ() & 15
        );

        // Update the block entity's NBT in the master chunk
        MasterChunk master = MasterChunk.getFor((ServerLevel) level);
        // An update is scheduled only when updateBlockEntity reports a change and a tracker
        // exists.
        if (master.updateBlockEntity(relativePos, be.saveWithFullMetadata(level.registryAccess())) &&
            EvtariaMod.chunkTracker != null) {
            EvtariaMod.chunkTracker.scheduleUpdate((ServerLevel) level);
        }
    }
}
