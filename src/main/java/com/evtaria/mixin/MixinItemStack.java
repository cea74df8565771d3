package com.evtaria.mixin;

import com.evtaria.MasterChunk;
import com.evtaria.EvtariaMod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Covers non-block item interactions that change blocks, such as:
 *   Flint and steel  - FlintAndSteelItem
 *   Shovel flatten    - ShovelItem (grass -> dirt path)
 *   Hoe farm tilling - HoeItem (dirt -> farmland)
 *   Axe stripping    - AxeItem (logs -> stripped logs)
 *
 * Rather than targeting each item type, we hook ItemStack.useOn() which
 * dispatches to all of these via item.useOn(context). We snapshot the block
 * states before the call and detect which one changed afterwards.
 *
 * Block items (BlockItem) are excluded - MixinBlockItem already handles them.
 */
@Mixin(ItemStack.class)
public class MixinItemStack {

    // Captured before-states so the RETURN inject can detect which position changed
    private static final ThreadLocal<BlockStateRecord> BEFORE_STATE = new ThreadLocal<>();

    /**
     * Snapshot of the clicked block and its neighbour on the clicked face, taken before useOn
     * runs.
     */
    private record BlockStateRecord(BlockPos clickedPos, BlockState clickedState,
                                    BlockPos offsetPos,  // clickedPos + face direction (e.g. fire from flint & steel)
                                    BlockState offsetState) {
    }

    @Inject(
        method = "useOn(Lnet/minecraft/world/item/context/UseOnContext;)Lnet/minecraft/world/InteractionResult;",
        at = @At("HEAD")
    )
    private void onUseOnHead(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!EvtariaMod.enabled) return;
        if (MasterChunk.applying) return;
        // No record is stored on the client, and the ServerLevel cast at RETURN depends on this.
        if (context.getLevel().isClientSide()) return;

        // Block placement is tracked by MixinBlockItem - skip it here
        if (context.getItemInHand().getItem() instanceof BlockItem) return;

        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        // Example: clicking face UP at (0, 64, 0) gives an offset position of (0, 65, 0).
        BlockPos offsetPos = clickedPos.relative(context.getClickedFace());

        BEFORE_STATE.set(new BlockStateRecord(
            clickedPos, level.getBlockState(clickedPos),
            offsetPos, level.getBlockState(offsetPos)
        ));
    }

    @Inject(
        method = "useOn(Lnet/minecraft/world/item/context/UseOnContext;)Lnet/minecraft/world/InteractionResult;",
        at = @At("RETURN")
    )
    private void onUseOnReturn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        BlockStateRecord record = BEFORE_STATE.get();
        // The record is removed before any check, so an early return cannot leave it for a later
        // call.
        BEFORE_STATE.remove();

        if (record == null) return;
        // The flags are checked again here, so a change to either during the call also stops
        // recording.
        if (!EvtariaMod.enabled) return;
        if (MasterChunk.applying) return;
        if (!cir.getReturnValue().consumesAction()) return;

        ServerLevel level = (ServerLevel) context.getLevel();

        // Find which position changed (try clicked position first, then offset)
        BlockState afterClicked = level.getBlockState(record.clickedPos());
        BlockState afterOffset = level.getBlockState(record.offsetPos());

        BlockPos targetPos = null;
        BlockState targetState = null;

        // The clicked position takes priority. If both positions changed, only the clicked one is
        // recorded. Fire from flint and steel changes only the offset position, so it is found by
        // the second branch.
        if (!afterClicked.equals(record.clickedState())) {
            targetPos = record.clickedPos();
            targetState = afterClicked;
        } else if (!afterOffset.equals(record.offsetState())) {
            targetPos = record.offsetPos();
            targetState = afterOffset;
        }

        if (targetPos == null) return;

        BlockPos relativePos = new BlockPos(targetPos.getX() & 15, targetPos.getY(), targetPos.getZ() & 15);
        MasterChunk master = MasterChunk.getFor(level);

        // The block entity and the update are handled only when replaceBlock reports a change.
        if (!master.replaceBlock(relativePos, targetState)) return;

        BlockEntity be = level.getBlockEntity(targetPos);
        if (be != null) {
            master.updateBlockEntity(relativePos, be.saveWithFullMetadata(level.registryAccess()));
        }

        if (EvtariaMod.chunkTracker != null) {
            EvtariaMod.chunkTracker.scheduleUpdate(level);
        }
    }
}
