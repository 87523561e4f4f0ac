/* Stand-in for Minecraft's FlowingFluid: water or lava with source and flowing states. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Source and flowing states share one Fluid here, but the game splits them, for example WATER and
 * FLOWING_WATER.
 */
public class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;

    private final FluidState[] sources = new FluidState[2];
    private final FluidState[] flowing = new FluidState[18];

    public FlowingFluid(TagKey<Fluid> tag) {
        super(tag);
        for (int f = 0; f < 2; f++) {
            sources[f] = new FluidState(this, 8, true, f == 1);
            for (int amount = 1; amount <= 8; amount++)
                flowing[f * 9 + amount] = new FluidState(this, amount, false, f == 1);
        }
    }

    public FluidState getSource(boolean falling) { return sources[falling ? 1 : 0]; }

    public FluidState getFlowing(int amount, boolean falling) {
        if (amount < 1 || amount > 8)
            throw new IllegalArgumentException("Fluid amount " + amount);
        return flowing[(falling ? 9 : 0) + amount];
    }

    @Override
    public FluidState defaultFluidState() { return getSource(false); }
}
