package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Stand-in for Minecraft's class_2170 (command manager) and its registration environment. */
public final class class_2170 {

  public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
    return new LiteralArgumentBuilder<>(literal);
  }

  public enum class_5364 { DEDICATED }
}
