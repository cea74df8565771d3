// Stand-in for Minecraft's BlockItem: places its block on the clicked face; doors and beds face north and get their other half.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The default state is placed whatever way the player faces, whereas Minecraft asks the
        // block's getStateForPlacement and checks that the spot is replaceable.
        BlockState state = block.defaultBlockState();
        if (!level.setBlock(pos, state, 11))
            return InteractionResult.FAIL;
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF))
            level.setBlock(pos.relative(Direction.UP), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 11);
        if (state.hasProperty(BedBlock.PART))
            level.setBlock(pos.relative(Direction.NORTH), state.setValue(BedBlock.PART, BedPart.HEAD), 11);
        // The held stack is not shrunk here.
        return InteractionResult.SUCCESS;
    }
}
