/* Stand-in for Minecraft's BlockColors: the tint each stand-in block carries. */
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    // 0xRRGGBB, or -1 when the block has no colour provider
    public int getColor(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        return state.getBlock().tint();
    }
}
