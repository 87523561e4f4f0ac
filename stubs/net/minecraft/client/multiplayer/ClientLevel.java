/* Stand-in for Minecraft's ClientLevel: records particles and sounds, ticks entities. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    // stand-in: what was spawned and played, in order
    public final List<AddedParticle> particles = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    private final ClientChunkCache chunks = new ClientChunkCache(this);

    public record AddedParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { }
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) { }

    // stand-in ctor
    public ClientLevel() { }

    public ClientChunkCache getChunkSource() { return chunks; }
    public void addEntity(Entity entity) { entities.add(entity); }

    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) {
            e.setOldPosAndRot();
            e.tick();
        }
    }

    public void tickTime() { setGameTime(getGameTime() + 1); setDayTime(getDayTime() + 1); }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Only records the call; the game would create the particle in the particle engine, so
        // nothing reaches Minecraft.particleEngine this way.
        particles.add(new AddedParticle(options, x, y, z, dx, dy, dz));
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored and nothing is played.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }
}
