/* Stand-in for Minecraft's FluidTags: water and lava. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.create(ResourceLocation.withDefaultNamespace("water"));
    public static final TagKey<Fluid> LAVA = TagKey.create(ResourceLocation.withDefaultNamespace("lava"));

    private FluidTags() { }
}
