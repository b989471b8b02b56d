package net.minecraft;

/** Stand-in for Minecraft's class_9139 (packet codec); method_56431 is the codec of one fixed value. */
public final class class_9139<B, V> {
  private final V value;

  private class_9139(V value) {
    this.value = value;
  }

  public static <B, V> class_9139<B, V> method_56431(V value) {
    return new class_9139<>(value);
  }
}
