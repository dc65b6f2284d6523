// Stand-in for the Fabric loader: marks code for one side only (informational here, both sides run in one JVM).
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
