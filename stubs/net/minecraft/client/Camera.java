/* Stand-in for Minecraft's Camera: a first-person view from an entity's eyes. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f look = new Vector3f(0, 0, -1);
    private float yRot, xRot;

    // stand-in: the eye position and the entity's yaw/pitch (degrees); forward is local -Z
    public void setup(Entity entity) {
        position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        yRot = entity.getYRot();
        xRot = entity.getXRot();
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), -xRot * ((float) Math.PI / 180f), 0f);
        rotation.transform(look.set(0f, 0f, -1f));
    }

    public Vec3 getPosition() { return position; }
    public Vector3f getLookVector() { return look; }
    public Quaternionf rotation() { return rotation; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
}
