/* Stand-in for Minecraft's ClientChunkCache: chunk views over the level's block map. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientChunkCache {
    private final ClientLevel level;

    // stand-in ctor
    public ClientChunkCache(ClientLevel level) { this.level = level; }

    // null ("not loaded") when no block of the level lies in that column
    public LevelChunk getChunk(int cx, int cz, ChunkStatus status, boolean load) {
        for (long packed : level.blocks().keySet()) {
            BlockPos pos = BlockPos.of(packed);
            if (pos.getX() >> 4 == cx && pos.getZ() >> 4 == cz)
                return new LevelChunk(level, cx, cz);
        }
        return null;
    }
}
