/* Stand-in for Minecraft's BlockState: a block plus property values, one instance per combination. */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    // stand-in: states are made and interned by Block
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }
    /**
     * Only Blocks.AIR counts; in Minecraft cave air and void air are air as well.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.hasTag(tag); }
    public boolean canBeReplaced() { return block.replaceable(); }
    public FluidState getFluidState() { return block.getFluidState(this); }
    /**
     * Both shapes come from the block alone, with level and pos ignored, so every state of a block
     * shares one shape, unlike Minecraft's fences, panes or snow layers.
     */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.shape(); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.collision(); }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        // When toAabbs yields more than one box, this gives false even if they fill the cube;
        // Minecraft tests the covered volume.
        var boxes = block.collision().toAabbs();
        if (boxes.size() != 1)
            return false;
        AABB b = boxes.get(0);
        return b.minX == 0 && b.minY == 0 && b.minZ == 0 && b.maxX == 1 && b.maxY == 1 && b.maxZ == 1;
    }

    // stand-in rule: anything with a collision box blocks motion
    public boolean blocksMotion() { return !block.collision().isEmpty(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null)
            throw new IllegalArgumentException("No property " + property + " in " + block);
        @SuppressWarnings("unchecked")
        T t = (T) v;
        return t;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("No property " + property + " in " + block);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Bad value " + value + " for " + property);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return block.state(next);
    }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
