// Stand-in for Minecraft: a named render pipeline (the Java2D frame needs only the name).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
