/* Stand-in for Minecraft's TagKey: a tag id (the registry is implied by T). */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceLocation location) { return new TagKey<>(location); }
}
