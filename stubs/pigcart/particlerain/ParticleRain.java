/* Stand-in for Particle Rain's ParticleRain: only its wind query. */
package pigcart.particlerain;

import org.joml.Vector3f;

public final class ParticleRain {
    private static float windX, windZ;

    private ParticleRain() { }

    // the same wind everywhere; calm until set
    public static Vector3f getWind(double x, double y, double z) { return new Vector3f(windX, 0f, windZ); }

    // stand-in
    public static void setWind(float x, float z) { windX = x; windZ = z; }
}
