package net.minecraft.server;

import net.minecraft.class_1255;
import net.minecraft.class_3324;

/** Stand-in for Minecraft's MinecraftServer: its players and the tasks queued for its thread. */
public class MinecraftServer extends class_1255 {
  private final class_3324 playerManager = new class_3324();

  public class_3324 method_3760() {
    return playerManager;
  }
}
