/*
 * Checks how RideEffectsConfigLoader.loadOrCreate turns a config file into a RideEffectsConfig,
 * and when it writes the file or leaves it alone. The assertions give the expected normalization.
 * Bare or capitalized ids become lower-case namespaced ids, entries with no usable effect and
 * blank keys are dropped, and out-of-range numbers are raised. A missing, blank or ruleless file
 * is replaced by the defaults, while a file that does not parse is kept as written.
 */
package com.cybelor.rideeffects.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the config as the mod loads it, at start and on reload. */
class RideEffectsConfigLoaderTest {
  /**
   * JUnit gives this instance field a fresh directory for each test and deletes it afterward, so
   * no file carries over between tests.
   */
  @TempDir Path dir;

  @Test
  void missingFileGetsTheNormalizedDefaultsWritten() throws Exception {
    // The config folder does not exist yet, so loadOrCreate must create parent directories before
    // it can write the file.
    Path file = dir.resolve("config/cobblemonrideeffects.json");
    RideEffectsConfig cfg = RideEffectsConfigLoader.loadOrCreate(file);

    String written = Files.readString(file);
    // The written defaults use full ids such as cobblemon:water and minecraft:speed, and no bare
    // quoted "water" key may appear.
    assertTrue(written.contains("\"cobblemon:water\"") && written.contains("\"minecraft:speed\""), written);
    assertFalse(written.contains("\"water\""), written);
    // A capitalized bare species name still finds the default Rapidash rule, whose first effect
    // has amplifier 1.
    assertEquals(1, cfg.effectsForSpeciesId("Rapidash").get(0).amplifier);
  }

  @Test
  void userFileIsReadAndNormalized() throws Exception {
    Path file = dir.resolve("cobblemonrideeffects.json");
    // Under Fire, Speed with amplifier -3 is kept, the entry with no effect and the null are
    // dropped, and so is the blank type key. Sharpedo keeps showIcon false, and eevee's only
    // effect is blank, so eevee goes entirely.
    String text = "{\"refreshTicks\": -5,"
        + " \"types\": {\"Fire\": [{\"effect\": \"Speed\", \"amplifier\": -3}, {\"amplifier\": 2}, null],"
        + " \" \": [{\"effect\": \"haste\"}]},"
        + " \"species\": {\"sharpedo\": [{\"effect\": \"minecraft:haste\", \"showIcon\": false}],"
        + " \"eevee\": [{\"effect\": \" \"}]}}";
    Files.writeString(file, text);
    RideEffectsConfig cfg = RideEffectsConfigLoader.loadOrCreate(file);

    // A refreshTicks of -5 comes back as 1.
    assertEquals(1, cfg.refreshTicks);
    assertEquals(Set.of("cobblemon:fire"), cfg.types.keySet());
    assertEquals(Set.of("cobblemon:sharpedo"), cfg.species.keySet());
    // The bare lower-case name finds the key stored as cobblemon:fire.
    List<RideEffectsConfig.EffectDef> fire = cfg.effectsForTypeId("fire");
    assertEquals(1, fire.size());
    assertEquals("minecraft:speed", fire.get(0).effect);
    assertEquals(0, fire.get(0).amplifier);
    assertFalse(cfg.effectsForSpeciesId("sharpedo").get(0).showIcon);
    // A readable user file is not rewritten, even though normalizing changed its contents.
    assertEquals(text, Files.readString(file));
  }

  @Test
  void fileThatDoesNotParseIsKeptAndOneThatIsBlankOrLeavesNoRuleIsReplaced() throws Exception {
    Path file = dir.resolve("cobblemonrideeffects.json");
    String broken = "{ \"types\": [";
    // The inputs are broken JSON, a blank file, and valid JSON whose only rule has no effect, so
    // nothing is left once it is normalized.
    for (String text : List.of(broken, " ", "{\"types\": {\"fire\": [{\"amplifier\": 1}]}}")) {
      Files.writeString(file, text);
      RideEffectsConfig cfg = RideEffectsConfigLoader.loadOrCreate(file);

      // In every case the loaded config falls back to the defaults, whose second sharpedo effect
      // is conduit_power.
      assertEquals("minecraft:conduit_power", cfg.effectsForSpeciesId("sharpedo").get(1).effect, text);
      // Only the broken text survives on disk, and the other two are overwritten with the
      // defaults.
      assertEquals(text.equals(broken), Files.readString(file).equals(text), text);
    }
  }
}
