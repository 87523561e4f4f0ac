/* Stand-in for Minecraft's FluidState: fluid, amount (1..8) and the falling flag. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public final class FluidState {
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private final Fluid type;
    private final int amount;
    private final boolean source, falling;

    FluidState(Fluid type, int amount, boolean source, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.source = source;
        this.falling = falling;
    }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    /**
     * This stub knows only FALLING; the game's flowing states also carry a level property.
     */
    public boolean hasProperty(Property<?> property) { return property == FlowingFluid.FALLING && !isEmpty(); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!hasProperty(property))
            throw new IllegalArgumentException("No property " + property);
        @SuppressWarnings("unchecked")
        T t = (T) Boolean.valueOf(falling);
        return t;
    }

    public float getOwnHeight() { return amount / 9f; }

    // full height under the same fluid, else by amount
    public float getHeight(BlockGetter level, BlockPos pos) {
        if (isEmpty())
            return 0;
        return level.getFluidState(pos.above()).getType() == type ? 1f : getOwnHeight();
    }

    // horizontal push from higher to lower neighbours; open air counts 0, or -8/9 with room below it
    public Vec3 getFlow(BlockGetter level, BlockPos pos) {
        // Falling fluid gets no downward part here, but the game adds one.
        if (isEmpty())
            return Vec3.ZERO;
        double own = getOwnHeight(), fx = 0, fz = 0;
        for (Direction d : SIDES) {
            BlockPos n = pos.relative(d);
            FluidState there = level.getFluidState(n);
            double h;
            if (there.type == type)
                h = there.getOwnHeight();
            else if (there.isEmpty() && open(level, n))
                h = open(level, n.below()) ? -0.8888889 : 0;
            else
                continue;
            fx += d.getStepX() * (own - h);
            fz += d.getStepZ() * (own - h);
        }
        return new Vec3(fx, 0, fz).normalize();
    }

    private static boolean open(BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }
}
