/* Stand-in for Weather Glass's GlassBlocks: the blocks it treats as glass. */
package com.duffopuffo.weatherglass.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;

public final class GlassBlocks {
    private static final Set<Block> ALL = new LinkedHashSet<>();

    private GlassBlocks() { }

    public static Collection<Block> all() { return Collections.unmodifiableSet(ALL); }

    // stand-in
    public static void add(Block block) { ALL.add(block); }
}
