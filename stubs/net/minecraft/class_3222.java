package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's class_3222 (server player): its active effects and permission level. */
public class class_3222 extends class_1297 {
  public final int permissionLevel;
  public final class_3244 networkHandler = new class_3244(this);
  private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

  /** The uuid follows from the name, as on an offline-mode server. */
  public class_3222(String name, int permissionLevel) {
    super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    this.permissionLevel = permissionLevel;
  }

  /** Adds the effect, replacing one of the same type. */
  public boolean method_6092(class_1293 effect) {
    effects.put(effect.effect(), effect);
    return true;
  }

  public boolean method_6016(class_6880<class_1291> effect) {
    return effects.remove(effect) != null;
  }

  public Iterable<class_1293> activeEffects() {
    return effects.values();
  }

  /** Counts every effect down one tick; one at 0 is gone. */
  public void tickEffects() {
    effects.values().removeIf(class_1293::countDown);
  }
}
