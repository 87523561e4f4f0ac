/* Stand-in for Minecraft's BlockTags: only the leaves tag. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LEAVES = TagKey.create(ResourceLocation.withDefaultNamespace("leaves"));

    private BlockTags() { }
}
