/* Stand-in for Minecraft's ParticleEngine: a flat list of live particles. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Camera;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) { particles.add(particle); }

    // particles added while ticking wait for the next tick; the dead are dropped
    public void tick() {
        for (int i = 0, n = particles.size(); i < n; i++) {
            Particle p = particles.get(i);
            if (p.isAlive()) p.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    // stand-in: draws every particle into a fresh recording buffer
    public BufferBuilder render(Camera camera, float partialTick) {
        BufferBuilder buffer = new BufferBuilder();
        for (Particle p : particles) p.render(buffer, camera, partialTick);
        return buffer;
    }

    // stand-in: read-only view of the live particles
    public List<Particle> particles() { return Collections.unmodifiableList(particles); }

    // stand-in
    public void clear() { particles.clear(); }
}
