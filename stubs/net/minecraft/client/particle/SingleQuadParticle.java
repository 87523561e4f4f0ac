/* Stand-in for Minecraft's SingleQuadParticle: one textured quad, facing the camera by default. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1f;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public float getQuadSize(float partialTick) { return quadSize; }

    protected abstract float getU0();
    protected abstract float getU1();
    protected abstract float getV0();
    protected abstract float getV1();

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        // Every quad copies the camera rotation, which matches the game's default facing; there is
        // no per-particle facing mode to override.
        Quaternionf q = new Quaternionf(camera.rotation());
        if (roll != 0f || oRoll != 0f) q.rotateZ(Mth.lerp(partialTick, oRoll, roll));
        renderRotatedQuad(buffer, q, (float) (Mth.lerp(partialTick, xo, x) - cam.x),
                (float) (Mth.lerp(partialTick, yo, y) - cam.y), (float) (Mth.lerp(partialTick, zo, z) - cam.z), partialTick);
    }

    // corners (-1,-1) (-1,1) (1,1) (1,-1) scaled by the size, turned by q, moved to (x, y, z)
    protected void renderRotatedQuad(VertexConsumer buffer, Quaternionf q, float x, float y, float z, float partialTick) {
        float size = getQuadSize(partialTick);
        int light = getLightColor(partialTick);
        corner(buffer, q, x, y, z, -1f, -1f, size, getU0(), getV1(), light);
        corner(buffer, q, x, y, z, -1f, 1f, size, getU0(), getV0(), light);
        corner(buffer, q, x, y, z, 1f, 1f, size, getU1(), getV0(), light);
        corner(buffer, q, x, y, z, 1f, -1f, size, getU1(), getV1(), light);
    }

    private void corner(VertexConsumer buffer, Quaternionf q, float x, float y, float z,
            float cx, float cy, float size, float u, float v, int light) {
        Vector3f p = q.transform(new Vector3f(cx, cy, 0f)).mul(size).add(x, y, z);
        buffer.addVertex(p.x(), p.y(), p.z()).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }
}
