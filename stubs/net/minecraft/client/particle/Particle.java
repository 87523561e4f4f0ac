/* Stand-in for Minecraft's Particle: position, motion, lifetime and block collision. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    private AABB bb;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.6f, bbHeight = 1.8f;
    protected final RandomSource random = RandomSource.create();
    protected int age, lifetime;
    protected float gravity;
    protected float rCol = 1f, gCol = 1f, bCol = 1f, alpha = 1f;
    protected float roll, oRoll;
    protected float friction = 0.98f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2f, 0.2f);
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        lifetime = (int) (4f / (random.nextFloat() * 0.9f + 0.1f));
    }

    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) { remove(); return; }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction; yd *= friction; zd *= friction;
        if (onGround) { xd *= 0.7; zd *= 0.7; }
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    // the box keeps its feet and centre; only its size changes
    public void setSize(float width, float height) {
        bbWidth = width; bbHeight = height;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        double half = bbWidth / 2.0;
        bb = new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    // clipped against block collision boxes when hasPhysics; a clipped axis loses its speed
    public void move(double dx, double dy, double dz) {
        double wantX = dx, wantY = dy, wantZ = dz;
        if (hasPhysics && (dx != 0 || dy != 0 || dz != 0)) {
            // The game skips collision for moves of 100 blocks or more per tick and flags
            // particles stopped by a collision; this stub always collides and sets no such flag.
            Vec3 allowed = Entity.collideBoundingBox(null, new Vec3(dx, dy, dz), bb, level, List.of());
            dx = allowed.x; dy = allowed.y; dz = allowed.z;
        }
        if (dx != 0 || dy != 0 || dz != 0) {
            bb = bb.move(dx, dy, dz);
            setLocationFromBoundingbox();
        }
        onGround = wantY != dy && wantY < 0;
        if (wantX != dx) xd = 0;
        if (wantZ != dz) zd = 0;
    }

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }

    protected void setLocationFromBoundingbox() {
        x = (bb.minX + bb.maxX) / 2.0;
        y = bb.minY;
        z = (bb.minZ + bb.maxZ) / 2.0;
    }

    // stand-in: no light engine, so no block or sky light
    protected int getLightColor(float partialTick) { return 0; }

    public void setColor(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }

    public Vec3 getPos() { return new Vec3(x, y, z); }
}
