// Stand-in for Minecraft: a particle type without options, which is its own ParticleOptions.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record SimpleParticleType(Identifier id) implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
