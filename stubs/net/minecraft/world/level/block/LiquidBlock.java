/* Stand-in for Minecraft's LiquidBlock: LEVEL 0 source, 1..7 flowing, 8+ falling. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;

    private final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid) {
        // Collision is always empty here; Minecraft gives a source block a solid top for entities
        // that can stand on fluid.
        super(Shapes.empty(), Shapes.empty(), true, -1);
        this.fluid = fluid;
        properties(LEVEL);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        return level == 0 ? fluid.getSource(false) : fluid.getFlowing(level >= 8 ? 8 : 8 - level, level >= 8);
    }
}
