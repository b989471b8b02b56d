/*
 * Each test feeds console lines to one shared StandInServer and compares the lines it prints,
 * where an effects command lists one line per active effect in the format that line() builds.
 * Reloads finish on RideEffectsIo's executor, so awaitIo follows each one before later ticks are
 * checked. states() reads the runtime's private per-player map by reflection to prove what leave
 * and stop forget.
 */
package com.cybelor.rideeffects.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cybelor.rideeffects.util.RideEffectsIo;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.StandInServer;

/**
 * The server jobs, driven through the stand-in server's console as a user drives it. One server
 * runs for the whole class, as the mod loads once per process: the defaults serve the first tests,
 * the reload test's file the later ones, and stop comes last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RideEffectsServerTest {
  /**
   * Resolved against the working directory, the same folder FabricLoader.getConfigDir points at.
   */
  static final Path CONFIG = Path.of("config", "cobblemonrideeffects.json");
  static final List<String> OUT = new ArrayList<>();
  static StandInServer server;

  @BeforeAll
  static void start() throws Exception {
    // Deleted before the server starts so that j1 sees the defaults freshly written, not a file
    // left from an earlier run.
    Files.deleteIfExists(CONFIG);
    // Constructing the server loads the mod, which j1 relies on when it finds the config file
    // already written.
    server = new StandInServer(OUT::add);
  }

  /** Runs the lines and gives what the console printed. */
  static List<String> run(String... lines) {
    // Cleared first so each call returns only the lines its own commands printed.
    OUT.clear();
    for (String line : lines) server.run(line);
    // A copy, because OUT is cleared again on the next call.
    return List.copyOf(OUT);
  }

  /** Waits until the I/O thread has run what was handed to it before. */
  static void awaitIo() {
    // join blocks the test thread until this no-op task, queued after the reload, has run.
    CompletableFuture.runAsync(() -> {}, RideEffectsIo.executor()).join();
  }

  static String line(String effect, int amplifier, int ticks, boolean ambient, boolean particles, boolean icon) {
    return effect + " amplifier=" + amplifier + " ticks=" + ticks + " ambient=" + ambient
        + " particles=" + particles + " icon=" + icon;
  }

  static String line(String effect, int ticks) {
    // These are the values a rule that sets no flags gives: amplifier 0, not ambient, with
    // particles and icon shown.
    return line(effect, 0, ticks, false, true, true);
  }

  @SuppressWarnings("unchecked")
  static Map<UUID, ?> states() throws Exception {
    // STATES is a private static field, so it is read by reflection, and the cast takes its keys
    // to be player uuids.
    Field f = RideEffectsFabricRuntime.class.getDeclaredField("STATES");
    f.setAccessible(true);
    return (Map<UUID, ?>) f.get(null);
  }

  @Test
  @Order(1)
  void j1LoadWritesTheDefaultConfigAndRegistersTheCommand() throws Exception {
    assertTrue(Files.readString(CONFIG).contains("\"cobblemon:sharpedo\""));
    // The command answers at once, while the reload itself runs on the I/O executor.
    assertEquals(List.of("cobblemonrideeffects: reloading"), run("cobblemonrideeffects reload"));
    awaitIo();
  }

  @Test
  @Order(2)
  void j3SpeciesRuleAppliesOnTheFirstTickAndEveryRefreshTicks() {
    List<String> sharpedo = List.of(line("minecraft:water_breathing", 25), line("minecraft:conduit_power", 25));
    assertEquals(sharpedo, run("join ann", "ride ann sharpedo water dark", "tick", "effects ann"));
    // After 19 more ticks, 25 - 19 = 6 remain.
    assertEquals(List.of(line("minecraft:water_breathing", 6), line("minecraft:conduit_power", 6)),
        run("tick 19", "effects ann"));
    // The next tick is the 20th since the effects were applied, so the rule renews them to 25.
    assertEquals(sharpedo, run("tick", "effects ann"));
  }

  @Test
  @Order(3)
  void j5DismountAndAnotherMountRemoveTheModsEffects() {
    // Dismounting removes both effects long before they would run out.
    assertEquals(List.of(), run("join cid", "ride cid sharpedo", "tick", "dismount cid", "tick", "effects cid"));
    assertEquals(List.of(line("minecraft:speed", 1, 25, false, true, true)),
        run("ride cid sharpedo", "tick", "ride cid rapidash", "tick", "effects cid"));
    // ditto has no types here and no rule, so riding it leaves nothing.
    assertEquals(List.of(), run("ride cid ditto", "tick", "effects cid"));
  }

  @Test
  @Order(4)
  void j6ReloadFromLevelTwoOnlyAndUnknownEffectsAreSkipped() throws Exception {
    Files.writeString(CONFIG, "{\"refreshTicks\": 10,"
        + " \"types\": {\"fire\": [{\"effect\": \"speed\", \"ambient\": true, \"showIcon\": false}],"
        + " \"cobblemon:flying\": [{\"effect\": \"minecraft:speed\", \"amplifier\": 2, \"showParticles\": false,"
        + " \"showIcon\": false}, {\"effect\": \"slow_falling\"}]},"
        + " \"species\": {\"sharpedo\": [{\"effect\": \"haste\"}, {\"effect\": \"minecraft:not_an_effect\"},"
        + " {\"effect\": \"Bad Id!\"}]}}", StandardCharsets.UTF_8);
    // dee has permission level 2 and eve level 0, and dee takes the old sharpedo effects on this
    // tick.
    run("join dee 2", "join eve 0", "ride dee sharpedo", "tick");

    // At level 0 the reload node is not visible, so the dispatcher reports the command unknown and
    // the old config stays.
    assertEquals(List.of("Error: Unknown or incomplete command: cobblemonrideeffects reload"),
        run("as eve cobblemonrideeffects reload"));
    awaitIo();
    // A second tick of the old rule leaves 24.
    assertEquals(List.of(line("minecraft:water_breathing", 24), line("minecraft:conduit_power", 24)),
        run("tick", "effects dee"));

    assertEquals(List.of("cobblemonrideeffects: reloading"), run("as dee cobblemonrideeffects reload"));
    awaitIo();
    // After the reload, one tick swaps in the new rule. Only haste remains, because not_an_effect
    // is not registered and "Bad Id!" does not parse. Its duration is 15, which is refreshTicks 10
    // plus 5, just as 25 was for the default 20.
    assertEquals(List.of(line("minecraft:haste", 15)), run("tick", "effects dee"));
  }

  @Test
  @Order(5)
  void j4TypesMergeKeepingTheHigherAmplifierAndEitherFlag() {
    // From fire, speed has amplifier 0, is ambient and shows no icon. From flying, it has
    // amplifier 2, no particles and no icon. They merge to amplifier 2, ambient, particles and no
    // icon, each flag true when either rule sets it.
    assertEquals(List.of(line("minecraft:speed", 2, 15, true, true, false), line("minecraft:slow_falling", 15)),
        run("join fay", "ride fay moltres fire flying", "tick", "effects fay"));
  }

  @Test
  @Order(6)
  void typeNamesAreFoundInNameFieldsAndNamespacedIds() {
    // Type names written as name=fire) and cobblemon:flying still resolve to fire and flying, so
    // the result matches j4.
    assertEquals(List.of(line("minecraft:speed", 2, 15, true, true, false), line("minecraft:slow_falling", 15)),
        run("join gus", "ride gus moltres name=fire) cobblemon:flying", "tick", "effects gus"));
  }

  @Test
  @Order(7)
  void j7LeaveForgetsThePlayerAndStopClearsAllAndStopsTheIoThread() throws Exception {
    run("join hal", "ride hal sharpedo", "tick");
    // This is the same name-based uuid that the server player gets.
    UUID hal = UUID.nameUUIDFromBytes("OfflinePlayer:hal".getBytes(StandardCharsets.UTF_8));
    assertTrue(states().containsKey(hal));
    run("leave hal");
    assertFalse(states().containsKey(hal));
    // Players from earlier tests who are still riding keep their entries.
    assertFalse(states().isEmpty());

    run("stop");
    // stop empties every entry and shuts the I/O executor down, so this test must run last.
    assertTrue(states().isEmpty());
    assertTrue(((ExecutorService) RideEffectsIo.executor()).isShutdown());
  }
}
