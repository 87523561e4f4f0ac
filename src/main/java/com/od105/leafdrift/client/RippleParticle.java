/*
 * A flat ring lying on the water where a leaf settles, is pushed, or lands in a puddle. It grows
 * to its full size over its short life while it fades out; strength scales its alpha.
 */
package com.od105.leafdrift.client;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * A growing, fading ring on the water surface.
 */
final class RippleParticle extends DriftParticle {
    // the quad laid flat, facing up or down
    private static final Quaternionf UP = new Quaternionf().rotateX(-(float) (Math.PI / 2));
    private static final Quaternionf DOWN = new Quaternionf().rotateX((float) (Math.PI / 2));

    private final float strength;
    private final float size;

    RippleParticle(ClientLevel level, double x, double y, double z, float strength, float size) {
        super(level, x, y, z, Kind.RIPPLE);
        setSprite(sprite("ripple"));
        this.strength = strength;
        this.size = size;
        lifetime = 18 + random.nextInt(8);
        gravity = 0;
        hasPhysics = false;
        quadSize = size * 0.2f;
        alpha = 0f;
    }

    @Override
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) { remove(); return; }
        // from a fifth of the size to the full size, fading in fast and out slowly
        quadSize = size * (0.2f + 0.8f * age / lifetime);
        alpha = strength * 0.6f * fade(0.1f, 0.8f);
    }

    @Override
    protected void paint(Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        quad(cam.y >= y ? UP : DOWN, (float) (x - cam.x), (float) (y - cam.y), (float) (z - cam.z), partialTick);
    }
}
