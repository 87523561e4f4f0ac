/* Stand-in for Minecraft's ClientboundExplodePacket: an explosion's centre and power. */
package net.minecraft.network.protocol.game;

public class ClientboundExplodePacket {
    private final double x, y, z;
    private final float power;

    // stand-in ctor
    public ClientboundExplodePacket(double x, double y, double z, float power) {
        this.x = x; this.y = y; this.z = z;
        this.power = power;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getPower() { return power; }
}
