package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's class_2168 (command source): a permission level and a feedback sink. */
public class class_2168 {
  private final MinecraftServer server;
  private final int level;
  private final Consumer<String> feedback;

  public class_2168(MinecraftServer server, int level, Consumer<String> feedback) {
    this.server = server;
    this.level = level;
    this.feedback = feedback;
  }

  public boolean method_9259(int level) {
    return this.level >= level;
  }

  public MinecraftServer method_9211() {
    return server;
  }

  /**
   * broadcastToOps is ignored here and the text only goes to the feedback sink, whereas Minecraft
   * can also pass it on to other operators.
   */
  public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
    feedback.accept(message.get().getString());
  }
}
