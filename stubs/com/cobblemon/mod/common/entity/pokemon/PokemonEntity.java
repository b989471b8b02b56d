package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;
import net.minecraft.class_1297;

/** Stand-in for Cobblemon's PokemonEntity: a Pokémon out in the world, which can be ridden. */
public class PokemonEntity extends class_1297 {
  private final Pokemon pokemon;

  public PokemonEntity(Pokemon pokemon) {
    super(UUID.randomUUID());
    this.pokemon = pokemon;
  }

  public Pokemon getPokemon() {
    return pokemon;
  }
}
