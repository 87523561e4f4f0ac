/*
 * Reads a sprite's original image, which SpriteContents keeps private; LeafEmitter averages it
 * for leaf blocks that have no biome tint.
 */
package com.od105.leafdrift.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Access to {@link SpriteContents}' original image.
 */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {
    @Accessor("originalImage")
    NativeImage leafdrift$originalImage();
}
