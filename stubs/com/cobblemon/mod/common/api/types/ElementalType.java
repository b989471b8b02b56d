package com.cobblemon.mod.common.api.types;

/** Stand-in for Cobblemon's ElementalType: a type known by its name, such as "water". */
public class ElementalType {
  private final String name;

  public ElementalType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
