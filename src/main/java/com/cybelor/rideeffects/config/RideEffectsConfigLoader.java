/*
 * Loads the config file at startup or reload and always returns a normalized config, falling back
 * to built-in defaults when needed. loadOrCreate drives the flow: it creates the parent directory,
 * parses with read(), normalizes, and writes defaults back through write() in the cases its doc
 * lists. read and write swallow their own exceptions, returning null or silently skipping, so a
 * failed write still leaves the in-memory defaults in use.
 */
package com.cybelor.rideeffects.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;

/**
 * Gson-based loading and writing of {@link RideEffectsConfig}.
 */
public final class RideEffectsConfigLoader {

  /**
   * Pretty printing makes written files indented and multi-line.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

  /**
   * Falls back to the defaults and overwrites the file when it is missing or blank, or when nothing
   * survives normalize(). A file that does not parse is kept, so the user can fix it, and the
   * defaults are returned; so are they on any other exception, without writing.
   */
  public static RideEffectsConfig loadOrCreate(Path path) {
    try {
      if (path.getParent() != null) Files.createDirectories(path.getParent());
      if (Files.notExists(path)) {
        // Defaults are normalized before writing, so the created file holds namespaced keys and
        // effect ids.
        RideEffectsConfig def = defaultConfig().normalize();
        write(path, def);
        return def;
      }
      RideEffectsConfig cfg = read(path);
      // read returns null both for a parse failure and for a blank file, since Gson yields null on
      // empty input; the isBlank check tells the two apart so only the blank file is overwritten.
      if (cfg == null) {
        RideEffectsConfig def = defaultConfig().normalize();
        if (Files.readString(path).isBlank()) write(path, def);
        return def;
      }
      RideEffectsConfig norm = cfg.normalize();
      // A file that parses but whose entries were all dropped, for example every effect blank,
      // counts as empty and is replaced by defaults, losing its refreshTicks too.
      boolean empty = (norm.types == null || norm.types.isEmpty())
          && (norm.species == null || norm.species.isEmpty());
      if (empty) {
        RideEffectsConfig def = defaultConfig().normalize();
        write(path, def);
        return def;
      }
      return norm;
    } catch (Exception e) {
      return defaultConfig().normalize();
    }
  }

  public static RideEffectsConfig read(Path path) {
    try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
      // An explicit "types": null in the file sets the field to null, which normalizeMap treats
      // like an empty section.
      return GSON.fromJson(r, RideEffectsConfig.class);
    } catch (Exception e) {
      return null;
    }
  }

  public static void write(Path path, RideEffectsConfig cfg) {
    // TRUNCATE_EXISTING replaces the whole file instead of leaving old bytes after shorter output;
    // failures are ignored, so callers cannot tell whether the file changed.
    try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8,
        StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
      GSON.toJson(cfg, w);
    } catch (Exception ignored) {}
  }

  /**
   * Type keys are left unnamespaced here; normalize adds the prefix. waterBreathing is shared by
   * the water type and sharpedo, which normalize makes harmless by copying each def. Speed
   * amplifier 1 means level II under the EffectDef convention.
   */
  private static RideEffectsConfig defaultConfig() {
    RideEffectsConfig cfg = new RideEffectsConfig();
    cfg.refreshTicks = 20;

    RideEffectsConfig.EffectDef waterBreathing = new RideEffectsConfig.EffectDef();
    waterBreathing.effect = "minecraft:water_breathing";
    waterBreathing.amplifier = 0;

    RideEffectsConfig.EffectDef dolphinsGrace = new RideEffectsConfig.EffectDef();
    dolphinsGrace.effect = "minecraft:dolphins_grace";
    dolphinsGrace.amplifier = 0;

    RideEffectsConfig.EffectDef fireResistance = new RideEffectsConfig.EffectDef();
    fireResistance.effect = "minecraft:fire_resistance";
    fireResistance.amplifier = 0;

    RideEffectsConfig.EffectDef slowFalling = new RideEffectsConfig.EffectDef();
    slowFalling.effect = "minecraft:slow_falling";
    slowFalling.amplifier = 0;

    cfg.types = new HashMap<>();
    cfg.types.put("water", List.of(waterBreathing, dolphinsGrace));
    cfg.types.put("fire", List.of(fireResistance));
    cfg.types.put("flying", List.of(slowFalling));

    RideEffectsConfig.EffectDef conduitPower = new RideEffectsConfig.EffectDef();
    conduitPower.effect = "minecraft:conduit_power";
    conduitPower.amplifier = 0;

    RideEffectsConfig.EffectDef speed = new RideEffectsConfig.EffectDef();
    speed.effect = "minecraft:speed";
    speed.amplifier = 1;

    RideEffectsConfig.EffectDef resistance = new RideEffectsConfig.EffectDef();
    resistance.effect = "minecraft:resistance";
    resistance.amplifier = 0;

    cfg.species = new HashMap<>();
    cfg.species.put("cobblemon:sharpedo", List.of(waterBreathing, conduitPower));
    cfg.species.put("cobblemon:rapidash", List.of(speed));
    cfg.species.put("cobblemon:skarmory", List.of(resistance));

    return cfg;
  }
}
