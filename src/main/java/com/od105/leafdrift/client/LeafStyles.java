/*
 * Per-block leaf styles: needles for spruce and pine, which stay green in autumn, petals for
 * cherry leaves (mostly) and flowering azalea (sometimes). Decided by registry name and cached
 * per block until clearCache runs.
 */
package com.od105.leafdrift.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

/**
 * Needles, petals or plain leaves, by block.
 */
final class LeafStyles {
    private enum Style { PLAIN, NEEDLE, CHERRY, AZALEA }

    private static final int PINK = 0xF2B6CF;
    private static final int MAGENTA = 0xC65FB4;
    private static final Map<Block, Style> STYLES = new IdentityHashMap<>();

    static void apply(LeafParticle leaf, Block block, RandomSource random) {
        switch (style(block)) {
            case NEEDLE -> leaf.needle();
            case CHERRY -> {
                if (random.nextFloat() < 0.8f) leaf.petal(PINK);
            }
            case AZALEA -> {
                if (random.nextFloat() < 0.3f) leaf.petal(MAGENTA);
            }
            default -> {
            }
        }
    }

    static boolean evergreen(Block block) {
        return style(block) == Style.NEEDLE;
    }

    static void clearCache() {
        STYLES.clear();
    }

    private static Style style(Block block) {
        return STYLES.computeIfAbsent(block, b -> {
            String name = BuiltInRegistries.BLOCK.getKey(b).getPath();
            if (name.contains("spruce") || name.contains("pine"))
                return Style.NEEDLE;
            if (name.contains("cherry"))
                return Style.CHERRY;
            return name.contains("flowering_azalea") ? Style.AZALEA : Style.PLAIN;
        });
    }

    private LeafStyles() {
    }
}
