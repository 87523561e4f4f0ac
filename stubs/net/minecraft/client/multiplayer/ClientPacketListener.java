/* Stand-in for Minecraft's ClientPacketListener: only the explosion handler Leaf Drift's mixin hooks. */
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundExplodePacket;

public class ClientPacketListener {
    // the host plays the explosion here; the stand-in has nothing to do
    public void handleExplosion(ClientboundExplodePacket packet) { }
}
