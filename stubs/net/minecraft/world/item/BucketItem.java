// Stand-in for Minecraft's BucketItem: an empty bucket picks up the fluid source it looks at, a full one pours on the face it looks at.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    private final Block content;

    public BucketItem(Block content) {
        this.content = content;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        BlockHitResult hit = getPlayerPOVHitResult(level, player, content == Blocks.AIR ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK)
            return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        if (content != Blocks.AIR)
            return emptyContents(player, level, pos.relative(hit.getDirection()), hit) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        if (level.getBlockState(pos).getFluidState().isEmpty())
            return InteractionResult.FAIL;
        // Any block holding fluid becomes air and the bucket stays empty, whereas Minecraft drains
        // only the fluid and fills the bucket.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        return InteractionResult.SUCCESS;
    }

    public boolean emptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hitResult) {
        // The held bucket is not emptied here.
        return content != Blocks.AIR && level.setBlock(pos, content.defaultBlockState(), 11);
    }
}
