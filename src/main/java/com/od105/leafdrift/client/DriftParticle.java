/*
 * The base of the mod's particles: keeps a live count per kind, which the spawn passes compare
 * with the MAX setting and a new level resets, looks sprites up in the particle atlas, fades the
 * alpha at both ends of a lifetime, and draws through paint(), which each particle writes.
 */
package com.od105.leafdrift.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * A counted, translucent, textured particle that draws its own quads.
 */
abstract class DriftParticle extends TextureSheetParticle {
    enum Kind { LEAF, RIPPLE }

    // live particles per kind: the constructor counts up, remove() counts down once
    private static final int[] COUNTS = new int[Kind.values().length];

    private final Kind kind;
    // the buffer of the render call under way, for quad()
    private VertexConsumer buffer;

    DriftParticle(ClientLevel level, double x, double y, double z, Kind kind) {
        super(level, x, y, z);
        this.kind = kind;
        COUNTS[kind.ordinal()]++;
    }

    static int count(Kind kind) {
        return COUNTS[kind.ordinal()];
    }

    static void resetCounts() {
        Arrays.fill(COUNTS, 0);
    }

    /** The particle atlas sprite {@code leafdrift:<name>}. */
    static TextureAtlasSprite sprite(String name) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_PARTICLES)
                .apply(ResourceLocation.fromNamespaceAndPath("leafdrift", name));
    }

    /**
     * Alpha rising over the first {@code in} fraction of the lifetime and falling over the last
     * {@code out} fraction; 1 in between.
     */
    float fade(float in, float out) {
        float t = (float) age / lifetime;
        return Mth.clamp(Math.min(t / in, (1f - t) / out), 0f, 1f);
    }

    @Override
    public void remove() {
        if (!removed) COUNTS[kind.ordinal()]--;
        super.remove();
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        this.buffer = buffer;
        paint(camera, partialTick);
    }

    protected abstract void paint(Camera camera, float partialTick);

    /** One quad, turned by {@code q}, at the camera-relative position. */
    void quad(Quaternionf q, float px, float py, float pz, float partialTick) {
        renderRotatedQuad(buffer, q, px, py, pz, partialTick);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }
}
