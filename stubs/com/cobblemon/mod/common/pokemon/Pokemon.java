package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.Objects;
import java.util.stream.Stream;

/** Stand-in for Cobblemon's Pokemon: one Pokémon of a species. */
public class Pokemon {
  private final Species species;

  public Pokemon(Species species) {
    this.species = species;
  }

  public Species getSpecies() {
    return species;
  }

  /** The species' primary type, then its secondary type if it has one. */
  public Iterable<ElementalType> getTypes() {
    return Stream.of(species.getPrimaryType(), species.getSecondaryType())
        .filter(Objects::nonNull).toList();
  }
}
