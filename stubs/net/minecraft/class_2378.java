package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's class_2378 (registry): values by id. */
public final class class_2378<T> {
  private final Map<class_2960, class_6880.class_6883<T>> entries = new HashMap<>();

  /**
   * Registering an id again replaces its entry here, whereas Minecraft's registries reject a
   * duplicate id.
   */
  public void register(class_2960 id, T value) {
    entries.put(id, new class_6880.class_6883<>(id, value));
  }

  public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
    return Optional.ofNullable(entries.get(id));
  }
}
