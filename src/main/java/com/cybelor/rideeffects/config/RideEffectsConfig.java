/*
 * Holds the mount-effect settings read from JSON: a refresh interval plus effect lists keyed by
 * type id and by species id. normalize() builds a fresh copy with lower-cased, namespaced keys and
 * effect ids, clamped numbers and read-only collections, dropping null or blank entries. The
 * lookup methods normalize their argument the same way, so a raw "Water" finds the
 * "cobblemon:water" entry; they expect a normalized instance, since raw maps keep keys as written.
 */
package com.cybelor.rideeffects.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RideEffectsConfig {

  /** Ticks between re-applying effects while mounted. 20 = 1 second. */
  public int refreshTicks = 20;

  /** type id -> effects */
  public Map<String, List<EffectDef>> types = new HashMap<>();

  /** species id -> effects */
  public Map<String, List<EffectDef>> species = new HashMap<>();


  /**
   * Returns a new instance and leaves this one untouched; refreshTicks is clamped to at least 1,
   * so 0 or -5 becomes 1.
   */
  public RideEffectsConfig normalize() {
    RideEffectsConfig out = new RideEffectsConfig();
    out.refreshTicks = Math.max(1, refreshTicks);

    out.types = Collections.unmodifiableMap(normalizeMap(types, true));
    out.species = Collections.unmodifiableMap(normalizeMap(species, false));
    return out;
  }

  private static Map<String, List<EffectDef>> normalizeMap(Map<String, List<EffectDef>> src, boolean isTypeMap) {
    if (src == null || src.isEmpty()) return Map.of();
    Map<String, List<EffectDef>> m = new HashMap<>();

    for (var e : src.entrySet()) {
      // Keys that trim to nothing are skipped. Keys that normalize alike, such as "Fire" and
      // "cobblemon:fire", collide, and whichever HashMap iterates later wins.
      String k = isTypeMap ? normalizeTypeId(e.getKey()) : normalizeSpeciesId(e.getKey());
      if (k == null) continue;

      List<EffectDef> v = e.getValue() == null ? List.of() : e.getValue();
      List<EffectDef> nv = new ArrayList<>(v.size());
      for (EffectDef d : v) {
        if (d == null) continue;
        // Each def is copied, so the result shares no objects with the input; a negative amplifier
        // clamps to 0, and a def whose effect is null or blank is dropped.
        EffectDef nd = new EffectDef();
        nd.effect = normalizeEffectId(d.effect);
        nd.amplifier = Math.max(0, d.amplifier);
        nd.ambient = d.ambient;
        nd.showParticles = d.showParticles;
        nd.showIcon = d.showIcon;
        if (nd.effect != null) nv.add(nd);
      }
      // A key whose list ends up empty is left out entirely.
      if (!nv.isEmpty()) m.put(k, Collections.unmodifiableList(nv));
    }

    return m;
  }

  /**
   * Never returns null: a null, blank or unknown id gives an empty list.
   */
  public List<EffectDef> effectsForSpeciesId(String speciesId) {
    if (speciesId == null) return List.of();
    String k = normalizeSpeciesId(speciesId);
    if (k == null) return List.of();
    List<EffectDef> r = species.get(k);
    return r == null ? List.of() : r;
  }

  public List<EffectDef> effectsForTypeId(String typeId) {
    if (typeId == null) return List.of();
    String k = normalizeTypeId(typeId);
    if (k == null) return List.of();
    List<EffectDef> r = types.get(k);
    return r == null ? List.of() : r;
  }

  /**
   * Locale.ROOT keeps lower-casing independent of the default locale; an id without a colon gets
   * the cobblemon namespace, so " Rapidash " becomes "cobblemon:rapidash".
   */
  public static String normalizeSpeciesId(String raw) {
    if (raw == null) return null;
    String s = raw.trim().toLowerCase(Locale.ROOT);
    if (s.isEmpty()) return null;
    if (!s.contains(":")) s = "cobblemon:" + s;
    return s;
  }

  public static String normalizeTypeId(String raw) {
    if (raw == null) return null;
    String s = raw.trim().toLowerCase(Locale.ROOT);
    if (s.isEmpty()) return null;
    if (!s.contains(":")) s = "cobblemon:" + s;
    return s;
  }

  /** Normalize MC effect id. Accepts "speed" or "minecraft:speed". */
  public static String normalizeEffectId(String raw) {
    if (raw == null) return null;
    String s = raw.trim().toLowerCase(Locale.ROOT);
    if (s.isEmpty()) return null;
    if (!s.contains(":")) s = "minecraft:" + s;
    return s;
  }

  /**
   * Mutable holder that Gson fills from JSON; fields absent from the file keep the defaults
   * declared here.
   */
  public static final class EffectDef {
    /** Minecraft effect id, e.g. minecraft:speed */
    public String effect;

    /** 0 = amplifier I */
    public int amplifier = 0;

    /** Ambient flag of the effect. */
    public boolean ambient = false;

    /** Particles override. */
    public boolean showParticles = true;

    /** Icon override. */
    public boolean showIcon = true;
  }
}
