// Stand-in for Minecraft: what a particle to send is (its type and options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    SimpleParticleType getType();
}
