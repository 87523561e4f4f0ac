/* Stand-in for Minecraft's SpriteContents: one sprite's name and pixels. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.od105.leafdrift.mixin.SpriteContentsAccessor;

import net.minecraft.resources.ResourceLocation;

// implements the mod's accessor mixin directly, as Mixin would at run time
public class SpriteContents implements SpriteContentsAccessor {
    private final ResourceLocation name;
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, NativeImage image) {
        this.name = name; this.originalImage = image;
    }

    public ResourceLocation name() { return name; }
    public int width() { return originalImage.getWidth(); }
    public int height() { return originalImage.getHeight(); }

    @Override
    public NativeImage leafdrift$originalImage() { return originalImage; }
}
