/* Stand-in for Minecraft's BlockModelShaper: particle icons per block. */
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    // a blank 16x16 transparent sprite for blocks without one
    private static final TextureAtlasSprite BLANK = new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS,
            new SpriteContents(ResourceLocation.withDefaultNamespace("block/blank"), new NativeImage(16, 16, true)));

    private final Map<Block, TextureAtlasSprite> icons = new HashMap<>();

    public TextureAtlasSprite getParticleIcon(BlockState state) {
        return icons.getOrDefault(state.getBlock(), BLANK);
    }

    // stand-in: what a block model would name as its particle texture
    public void setParticleIcon(Block block, TextureAtlasSprite sprite) { icons.put(block, sprite); }
}
