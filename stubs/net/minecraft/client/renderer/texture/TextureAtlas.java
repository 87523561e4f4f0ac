/* Stand-in for Minecraft's TextureAtlas: sprites loaded lazily from PNGs on the class path. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) { this.location = location; }

    // particle sprites live in textures/particle/, block sprites name their folder (block/oak_leaves);
    // loaded once per name, unknown names get the missing sprite
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            // Sprites are read from the class path on first request instead of being stitched at
            // resource reload. A failed load is cached as the missing sprite.
            sprite = load(name);
            if (sprite == null) sprite = name.equals(MISSING) ? missing() : getSprite(MISSING);
            sprites.put(name, sprite);
        }
        return sprite;
    }

    private TextureAtlasSprite load(ResourceLocation name) {
        String dir = location.equals(LOCATION_PARTICLES) ? "/textures/particle/" : "/textures/";
        String path = "assets/" + name.getNamespace() + dir + name.getPath() + ".png";
        try (InputStream in = TextureAtlas.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new TextureAtlasSprite(location, new SpriteContents(name, NativeImage.read(in)));
        } catch (IOException e) {
            return null;
        }
    }

    // 16x16 magenta and black checkerboard
    private TextureAtlasSprite missing() {
        NativeImage image = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                image.setPixelRGBA(x, y, (x < 8) == (y < 8) ? 0xFFFF00FF : 0xFF000000);
        return new TextureAtlasSprite(location, new SpriteContents(MISSING, image));
    }
}
