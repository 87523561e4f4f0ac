/* Stand-in for Minecraft's Property: a named block state property. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    // stand-in: the first value is the default a block starts with
    public abstract List<T> getPossibleValues();

    @Override
    public String toString() { return name; }
}
