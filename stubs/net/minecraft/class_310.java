package net.minecraft;

/** Stand-in for Minecraft's class_310 (the client): its player, connection and queued tasks. */
public class class_310 extends class_1255 {
  private static final class_310 INSTANCE = new class_310();

  public class_746 field_1724;
  public class_634 networkHandler;

  public static class_310 method_1551() {
    return INSTANCE;
  }
}
