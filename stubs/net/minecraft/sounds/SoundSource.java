/* Stand-in for Minecraft's SoundSource: the volume categories used. */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, AMBIENT, BLOCKS, WEATHER, PLAYERS
}
