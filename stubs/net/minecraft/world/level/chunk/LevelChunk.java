/* Stand-in for Minecraft's LevelChunk: a view of one chunk column of a level. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final int cx, cz;

    // stand-in ctor
    public LevelChunk(Level level, int cx, int cz) { this.level = level; this.cx = cx; this.cz = cz; }

    public LevelChunkSection[] getSections() {
        LevelChunkSection[] sections = new LevelChunkSection[level.getSectionsCount()];
        int minSection = level.getMinBuildHeight() >> 4;
        for (int i = 0; i < sections.length; i++)
            sections[i] = new LevelChunkSection(level, cx, minSection + i, cz);
        return sections;
    }
}
