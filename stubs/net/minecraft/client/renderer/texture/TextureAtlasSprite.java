/* Stand-in for Minecraft's TextureAtlasSprite: a sprite that fills its own atlas, so UVs span 0..1. */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
    }

    public ResourceLocation atlasLocation() { return atlasLocation; }
    public SpriteContents contents() { return contents; }
    /**
     * The game returns the sprite's smaller region within the stitched atlas.
     */
    public float getU0() { return 0f; }
    public float getU1() { return 1f; }
    public float getV0() { return 0f; }
    public float getV1() { return 1f; }
}
