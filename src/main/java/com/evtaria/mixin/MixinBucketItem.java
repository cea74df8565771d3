package com.evtaria.mixin;

import com.evtaria.MasterChunk;
import com.evtaria.EvtariaMod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts fluid bucket interactions through BucketItem.
 *
 * Buckets:
 *   1. Empty bucket on HEAD:  raytraces to find the target block position and, if it
 *      holds a fluid, stores it in a ThreadLocal so the inject at RETURN knows which block was affected.
 *   2. Empty bucket on RETURN: if successful, re-fetches the block state at the
 *      stored position and syncs it to the master chunk via replaceBlock() when it changed.
 *   3. Filled bucket: BucketItem.emptyContents() places the fluid at the target position.
 *      An inject at RETURN reads the new state and syncs it to the master chunk.
 */
@Mixin(BucketItem.class)
public class MixinBucketItem {

    // Thread-local storage so the HEAD inject can pass state to the RETURN inject
    private static final ThreadLocal<BlockPos> PICKUP_POS = new ThreadLocal<>();
    /**
     * Both values are set together at HEAD and cleared together at RETURN.
     */
    private static final ThreadLocal<BlockState> PICKUP_OLD_STATE = new ThreadLocal<>();

    /**
     * Computes the player's look-ray hit result against blocks and fluid sources.
     */
    private static BlockHitResult getPlayerPOVHitResult(Level level, Player player) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 viewVec = player.calculateViewVector(player.getXRot(), player.getYRot());
        // Ray length is the player's block interaction range
        Vec3 endPos = eyePos.add(viewVec.scale(player.blockInteractionRange()));
        // SOURCE_ONLY lets only fluid sources stop the ray, and OUTLINE uses block outline shapes.
        // With a range of 4.5 the ray ends 4.5 blocks from the eyes.
        return level.clip(new ClipContext(
            eyePos,
            endPos,
            ClipContext.Block.OUTLINE,
            ClipContext.Fluid.SOURCE_ONLY,
            player
        ));
    }

    // -------------------------------------------------------------------------
    // Empty bucket (picking up a fluid source)
    // -------------------------------------------------------------------------

    @Inject(
        method = "use(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResult;",
        at = @At("HEAD")
    )
    private void onUseHead(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (!EvtariaMod.enabled) return;
        if (MasterChunk.applying) return;
        if (level.isClientSide()) return;

        // Only track when the held item is an empty bucket
        ItemStack stack = player.getItemInHand(hand);
        // Filled buckets are recorded through emptyContents instead.
        if (!stack.is(Items.BUCKET)) return;

        // Raytrace to find the block the bucket would target
        BlockHitResult hitResult = getPlayerPOVHitResult(level, player);
        // A ray that reaches nothing within range gives a MISS, not a BLOCK.
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) return;

        BlockPos hitPos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(hitPos);

        // Only care about blocks that hold a fluid
        if (state.getFluidState().isEmpty()) return;

        // Values are stored only when every check above passed. The RETURN inject treats their
        // absence as "nothing to track".
        PICKUP_POS.set(hitPos);
        PICKUP_OLD_STATE.set(state);
    }

    @Inject(
        method = "use(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResult;",
        at = @At("RETURN")
    )
    private void onUseReturn(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        // Read before clearing, and clear before any early return, so a value from one use() call
        // never reaches a later call on the same thread.
        BlockPos pos = PICKUP_POS.get();
        BlockState oldState = PICKUP_OLD_STATE.get();

        // Always clear thread-locals to avoid stale data
        PICKUP_POS.remove();
        PICKUP_OLD_STATE.remove();

        // The enabled and applying flags are not checked again here. This relies on HEAD storing
        // nothing when either flag would skip.
        if (pos == null || oldState == null) return;
        if (!cir.getReturnValue().consumesAction()) return;
        if (level.isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) level;
        // A use that succeeds without changing the targeted block writes nothing to the master
        // chunk.
        BlockState newState = level.getBlockState(pos);

        // The block was actually changed - sync the new state to the master chunk
        if (!newState.equals(oldState)) {
            // & 15 keeps X and Z in 0..15, also for negatives: -1 becomes 15. Y stays absolute.
            BlockPos relativePos = new BlockPos(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
            MasterChunk master = MasterChunk.getFor(serverLevel);
            if (master.replaceBlock(relativePos, newState) && EvtariaMod.chunkTracker != null) {
                EvtariaMod.chunkTracker.scheduleUpdate(serverLevel);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Filled bucket (placing a fluid block)
    // -------------------------------------------------------------------------

    /**
     * BucketItem.emptyContents(user, level, pos, hitResult) is called when the player
     * places a fluid. On success we inject at RETURN (after the block at [pos] was written)
     * and read state[pos] directly.
     */
    @Inject(
        method = "emptyContents(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/BlockHitResult;)Z",
        at = @At("RETURN")
    )
    private void onEmptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hitResult, CallbackInfoReturnable<Boolean> cir) {
        // This runs for every caller of emptyContents, not only the player path through use().
        if (!EvtariaMod.enabled) return;
        if (MasterChunk.applying) return;
        if (!cir.getReturnValue()) return;
        if (level.isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) level;
        // The old state is not compared here. Whether an update is scheduled depends only on
        // replaceBlock reporting a change.
        BlockState newState = level.getBlockState(pos);

        BlockPos relativePos = new BlockPos(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
        MasterChunk master = MasterChunk.getFor(serverLevel);
        if (master.replaceBlock(relativePos, newState) && EvtariaMod.chunkTracker != null) {
            EvtariaMod.chunkTracker.scheduleUpdate(serverLevel);
        }
    }
}
