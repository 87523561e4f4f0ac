/*
 * Tests how leaves follow settings and outside inputs: the rain mod's wind and storm gusts, the
 * colours and sprites leaves take from their block and the season, the config's registration and
 * reload, and when the rain mod's wind counts. Each test builds a fresh world through Host, sets
 * config values, runs client ticks and then inspects the LeafParticle objects. Colour is read from
 * the first vertex a leaf renders, and the sprite name is read from a protected field by
 * reflection. The rain mod's wind is static state, so it is set back to calm after every test.
 */
package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.od105.leafdrift.LeafConfig;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pigcart.particlerain.ParticleRain;

class SettingsTest {
    /**
     * Runs after each test so that a wind set through ParticleRain.setWind does not carry into the
     * next test.
     */
    @AfterEach
    void calm() {
        ParticleRain.setWind(0f, 0f);
    }

    @Test
    void leavesFollowTheRainModsWindAndStormsGust() {
        // the mod's own wind blows east this early in the day; the rain mod's blows west
        ClientLevel level = Host.world();
        Host.fill(level, -2, 75, -2, 2, 75, 2, Blocks.OAK_LEAVES);
        // DENSITY 10 gives enough leaves for a meaningful mean, and the mod's own stronger wind
        // points the other way from the rain mod's wind.
        LeafConfig.DENSITY.set(10.0);
        LeafConfig.WIND.set(5.0);
        ParticleRain.setWind(-1f, 0f);
        Host.ticks(300);
        // The crown covers block columns x -2..2, so its centre is x 0.5. An empty list also
        // averages to 0.5 and fails the check. A mean below -0.5 means the leaves moved at least a
        // block west.
        double meanX = Host.leaves().stream().mapToDouble(leaf -> Host.box(leaf).getCenter().x).average().orElse(0.5);
        assertTrue(meanX < -0.5, "mean x " + meanX);

        // Full rain plus full thunder makes a storm. The loop polls for up to 1000 ticks because a
        // gust need not begin on the first stormy tick.
        level.setRainLevel(1f);
        level.setThunderLevel(1f);
        float gust = 0;
        for (int i = 0; i < 1000 && gust == 0; i++) {
            Host.ticks(1);
            gust = LeafClient.gust();
        }
        assertTrue(gust > 0);
        // With STORMS off, 300 ticks must bring the gust close to zero. The test checks against a
        // small tolerance instead of exact zero.
        LeafConfig.STORMS.set(false);
        Host.ticks(300);
        assertTrue(LeafClient.gust() < 1e-3);
    }

    @Test
    void leavesTakeTheirBlocksColoursStylesAndAutumn() {
        ClientLevel level = Host.world();
        // an untinted leaf block's texture: a blue-violet square
        NativeImage image = new NativeImage(2, 2, false);
        // For i 0..3, (i / 2, i % 2) visits (0,0), (0,1), (1,0) and (1,1), so all four pixels get
        // the same colour.
        for (int i = 0; i < 4; i++)
            image.setPixelRGBA(i / 2, i % 2, 0xFFC83264);
        // Setting this sprite as the block's particle icon makes azalea leaves take their colour
        // from this image.
        Host.MC.getBlockRenderer().getBlockModelShaper().setParticleIcon(Blocks.FLOWERING_AZALEA_LEAVES,
                new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, new SpriteContents(ResourceLocation.parse("test"), image)));
        // One tinted oak leaf must come out with green above red and red above blue.
        float[] oak = colour(spawn(level, Blocks.OAK_LEAVES, 1).get(0));
        assertTrue(oak[1] > oak[0] && oak[0] > oak[2], "biome green");
        List<LeafParticle> azalea = spawn(level, Blocks.FLOWERING_AZALEA_LEAVES, 40);
        // Only some of the 40 leaves need blue above 1.5 times red, and only some need a petal
        // sprite.
        assertTrue(azalea.stream().anyMatch(leaf -> colour(leaf)[2] > 1.5 * colour(leaf)[0]), "the texture's colour");
        assertTrue(azalea.stream().anyMatch(leaf -> sprite(leaf).startsWith("petal_")));
        // More than 20 of 40 cherry leaves must be petals.
        assertTrue(spawn(level, Blocks.CHERRY_LEAVES, 40).stream().filter(leaf -> sprite(leaf).startsWith("petal_")).count() > 20);

        // day 2 of one-day seasons is autumn: most oak leaves turn, spruce needles don't
        LeafConfig.SEASON_DAYS.set(1);
        // With one-day seasons, 2 * 24000 + 100 is 100 ticks into day 2.
        level.setDayTime(2 * 24000 + 100);
        // More than 15 of 40 oak leaves must have red above 0.4.
        assertTrue(spawn(level, Blocks.OAK_LEAVES, 40).stream().filter(leaf -> colour(leaf)[0] > 0.4f).count() > 15);
        for (LeafParticle leaf : spawn(level, Blocks.SPRUCE_LEAVES, 20)) {
            assertTrue(sprite(leaf).startsWith("needle_"));
            assertTrue(colour(leaf)[1] > colour(leaf)[0]);
        }
    }

    @Test
    void theConfigIsRegisteredWithItsScreenAndAReloadRescansAndReshapes() {
        // The container's first config must be the client config built from LeafConfig.SPEC.
        ModConfig config = Host.CONTAINER.getConfigs().get(0);
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertEquals(LeafConfig.SPEC, config.getSpec());
        // The registered screen factory must build a ConfigurationScreen. The parent screen is
        // passed as null.
        IConfigScreenFactory screen = Host.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, screen.createScreen(Host.CONTAINER, null));

        ClientLevel level = Host.world();
        LeafConfig.DENSITY.set(10.0);
        // This single tick lets the emitter scan the world before the crown exists, so the new
        // leaf blocks stay unseen.
        Host.ticks(1);
        // leaves grown after the scan stay unseen until the timer runs out, or a reload
        Host.fill(level, -4, 68, 1, 4, 68, 9, Blocks.OAK_LEAVES);
        LeafConfig.SHAPES.set(List.of("minecraft:oak_leaves=3"));
        Host.ticks(15);
        // No leaves after 15 ticks shows that the scan has not yet picked up the crown.
        assertEquals(0, Host.leaves().size());
        // Posting Reloading on the mod bus must force a rescan and reread SHAPES. Every leaf then
        // uses the leaf_3 sprite.
        Host.MOD_BUS.post(new ModConfigEvent.Reloading(config));
        Host.ticks(20);
        assertFalse(Host.leaves().isEmpty());
        assertTrue(Host.leaves().stream().allMatch(leaf -> sprite(leaf).equals("leaf_3")));
        // SHAPES and LeafShapes are shared across tests, so both are restored to their defaults.
        LeafConfig.SHAPES.set(LeafConfig.SHAPES.getDefault());
        LeafShapes.reload();
    }

    @Test
    void theRainModsWindCountsOnlyWhenOnAndNotCalm() {
        Host.world();
        // With no wind set, the rain mod's wind does not count.
        assertFalse(LeafCompat.rainWind(0, 0));
        ParticleRain.setWind(3f, 4f);
        // A wind of (3, 4) has length 5, so its direction is (3 / 5, 4 / 5) = (0.6, 0.8).
        assertTrue(LeafCompat.rainWind(0, 0));
        assertEquals(0.6, LeafCompat.rainWindX(), 1e-6);
        assertEquals(0.8, LeafCompat.rainWindZ(), 1e-6);
        // With RAIN_WIND off, the rain mod's wind is ignored even while it blows.
        LeafConfig.RAIN_WIND.set(false);
        assertFalse(LeafCompat.rainWind(0, 0));
    }

    /// Leaves of the block, through the mod's own spawn path, just under the player's eye.
    private static List<LeafParticle> spawn(ClientLevel level, Block block, int n) {
        // All n leaves spawn at one point, with no tick in between.
        for (int i = 0; i < n; i++)
            Host.leaf(level, block, 0.5, 66, 2.5);
        List<LeafParticle> all = Host.leaves();
        // The last n entries in the list are taken as the leaves just spawned.
        return all.subList(all.size() - n, all.size());
    }

    private static float[] colour(LeafParticle leaf) {
        BufferBuilder buffer = new BufferBuilder();
        // Renders with partial tick 0 into a fresh buffer and reads the colour from its first
        // vertex.
        leaf.render(buffer, Host.MC.gameRenderer.getMainCamera(), 0f);
        BufferBuilder.Vertex v = buffer.vertices().get(0);
        return new float[] {v.r(), v.g(), v.b()};
    }

    private static String sprite(LeafParticle leaf) {
        try {
            // The sprite field is declared on TextureSheetParticle, not on LeafParticle, and is
            // not public. So it is looked up there and opened before it is read.
            Field field = TextureSheetParticle.class.getDeclaredField("sprite");
            field.setAccessible(true);
            return ((TextureAtlasSprite) field.get(leaf)).contents().name().getPath();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
