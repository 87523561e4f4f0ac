/*
 * The mod's entry point, constructed by the loader on the client only. It registers the config
 * and its screen, and hooks the client tick and config reloads; everything else runs from there.
 */
package com.od105.leafdrift;

import com.od105.leafdrift.client.LeafClient;
import com.od105.leafdrift.client.LeafEmitter;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Leaf Drift: leaves drifting down around the player.
 */
@Mod(value = "leafdrift", dist = Dist.CLIENT)
public final class LeafDrift {
    public LeafDrift(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, LeafConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // a changed config is picked up on the next tick: rescan and reload shapes
        modBus.addListener(ModConfigEvent.Reloading.class, event -> LeafEmitter.configChanged());
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> LeafClient.tick());
    }
}
