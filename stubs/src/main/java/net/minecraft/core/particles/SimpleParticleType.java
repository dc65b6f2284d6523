// Stand-in for Minecraft: a particle type without options, which is its own ParticleOptions.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class SimpleParticleType implements ParticleOptions {
    private final Identifier id;

    public SimpleParticleType(Identifier id) {
        this.id = id;
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    public Identifier id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
