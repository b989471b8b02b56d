package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import net.minecraft.class_2960;

/** Stand-in for Cobblemon's Species: its id and its one or two elemental types. */
public class Species {
  private final class_2960 resourceIdentifier;
  private final ElementalType primaryType;
  private final ElementalType secondaryType;

  public Species(class_2960 resourceIdentifier, ElementalType primaryType, ElementalType secondaryType) {
    this.resourceIdentifier = resourceIdentifier;
    this.primaryType = primaryType;
    this.secondaryType = secondaryType;
  }

  public class_2960 getResourceIdentifier() {
    return resourceIdentifier;
  }

  public ElementalType getPrimaryType() {
    return primaryType;
  }

  /** Null for a species of one type. */
  public ElementalType getSecondaryType() {
    return secondaryType;
  }
}
