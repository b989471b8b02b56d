package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's class_3324 (player manager): the connected players by name. */
public class class_3324 {
  public final Map<String, class_3222> byName = new LinkedHashMap<>();

  public List<class_3222> method_14571() {
    return new ArrayList<>(byName.values());
  }
}
