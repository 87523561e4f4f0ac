/*
 * Hooks the client's explosion handling and reports each explosion's centre and power to
 * `LeafBursts.explosion`.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Explosions: passes every explosion the client receives to
 * {@link LeafBursts#explosion}.
 */
@Mixin(ClientPacketListener.class)
public class ClientExplosionMixin {
    /**
     * Injected at TAIL, so the hook runs only after the handler's own code has finished.
     */
    @Inject(method = "handleExplosion", at = @At("TAIL"))
    private void leafdrift$leavesOnExplosion(ClientboundExplodePacket packet, CallbackInfo ci) {
        LeafBursts.explosion(packet.getX(), packet.getY(), packet.getZ(), packet.getPower());
    }
}
