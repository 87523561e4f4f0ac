/* Stand-in for Minecraft's Fluid: a fluid kind with its tag. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final TagKey<Fluid> tag;
    private FluidState empty;

    // stand-in ctor; tag is null for the empty fluid
    public Fluid(TagKey<Fluid> tag) { this.tag = tag; }

    public boolean is(TagKey<Fluid> other) { return other.equals(tag); }

    public FluidState defaultFluidState() {
        if (empty == null)
            empty = new FluidState(this, 0, false, false);
        return empty;
    }
}
