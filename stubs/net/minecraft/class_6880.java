package net.minecraft;

/** Stand-in for Minecraft's class_6880 (registry entry) and its nested reference type class_6883. */
public interface class_6880<T> {

  /** An entry registered under an id; shown as that id. */
  record class_6883<T>(class_2960 id, T value) implements class_6880<T> {
    @Override
    public String toString() {
      return id.toString();
    }
  }
}
