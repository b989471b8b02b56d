/*
 * Registers each listed status effect id under the minecraft namespace, each as a class_1291 made
 * with no arguments.
 */
package net.minecraft;

/** Stand-in for Minecraft's class_7923 (the built-in registries): the game's status effects. */
public final class class_7923 {
  public static final class_2378<class_1291> field_41174 = new class_2378<>();

  static {
    for (String name : new String[] {"speed", "slowness", "haste", "mining_fatigue", "strength",
        "instant_health", "instant_damage", "jump_boost", "nausea", "regeneration", "resistance",
        "fire_resistance", "water_breathing", "invisibility", "blindness", "night_vision", "hunger",
        "weakness", "poison", "wither", "health_boost", "absorption", "saturation", "glowing",
        "levitation", "luck", "unluck", "slow_falling", "conduit_power", "dolphins_grace",
        "bad_omen", "hero_of_the_village", "darkness", "trial_omen", "raid_omen", "wind_charged",
        "weaving", "oozing", "infested"}) {
      field_41174.register(class_2960.method_60655("minecraft", name), new class_1291());
    }
  }
}
