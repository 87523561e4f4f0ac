/* Stand-in for Minecraft's Block: shape, collision, tags, tint and interned states. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final VoxelShape shape, collision;
    private final boolean replaceable;
    private final int tint;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    // stand-in ctor; tint is the biome colour BlockColors reports, -1 for none
    public Block(VoxelShape shape, VoxelShape collision, boolean replaceable, int tint) {
        this.shape = shape;
        this.collision = collision;
        this.replaceable = replaceable;
        this.tint = tint;
        defaultState = state(Map.of());
    }

    // stand-in: adds a tag, for chaining
    public Block tag(TagKey<Block> tag) { tags.add(tag); return this; }

    // stand-in: declares the state properties; each starts at its first possible value
    public Block properties(Property<?>... properties) {
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> p : properties)
            values.put(p, p.getPossibleValues().get(0));
        states.clear();
        defaultState = state(values);
        return this;
    }

    // stand-in: the one state for these values
    public BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    public final BlockState defaultBlockState() { return defaultState; }

    // stand-in accessors used by BlockState and BlockColors
    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag); }

    public boolean replaceable() { return replaceable; }
    public VoxelShape shape() { return shape; }
    public VoxelShape collision() { return collision; }
    public int tint() { return tint; }
    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
