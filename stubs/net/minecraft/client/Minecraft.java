/* Stand-in for Minecraft's Minecraft client: only what Leaf Drift and its tests use. */
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    public boolean pause; // stand-in: set to pause the game
    private final BlockColors blockColors = new BlockColors();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();

    private Minecraft() { }

    /**
     * The instance is created here on first call, whereas the game sets it in the client's
     * constructor and this method only returns it.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public BlockColors getBlockColors() { return blockColors; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new)::getSprite;
    }

    public boolean isPaused() { return pause; }

    // stand-in: joins (or with null leaves) a level; the old level's particles go
    public void setLevel(ClientLevel level) {
        this.level = level;
        particleEngine.clear();
    }

    // stand-in: one client tick, as the host runs it 20 times a second
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (!pause && level != null) {
            level.tickEntities();
            level.tickTime();
        }
        // The camera is placed once per tick here, whereas the game places it every rendered
        // frame.
        if (player != null) gameRenderer.getMainCamera().setup(player);
        if (!pause) particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
