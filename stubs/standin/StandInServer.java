/*
 * Drives the mod from console lines, where some words act out player events and any other line
 * runs as a command. Output and error messages all go to the one consumer. A tick first runs the
 * server's queued tasks, then calls tickEffects on each player from method_14571, then fires
 * END_SERVER_TICK. Nothing advances unless a "tick" line asks for it.
 */
package standin;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for the dedicated Minecraft server that hosts the mod: it runs the "main" entrypoints,
 * registers the commands and drives the mod from console lines (see README).
 */
public final class StandInServer {
  private final MinecraftServer server = new MinecraftServer();
  private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
  private final Consumer<String> out;

  public StandInServer(Consumer<String> out) {
    this.out = out;
    FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
  }

  public static void main(String[] args) throws IOException {
    PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    StandInServer host = new StandInServer(stdout::println);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null && host.run(line.trim()); ) {}
  }

  /** Runs one console line; false after "stop". */
  public boolean run(String line) {
    String[] w = line.split(" +");
    try {
      switch (w[0]) {
        case "" -> {}
        case "join" -> server.method_3760().byName.put(w[1], new class_3222(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0));
        case "ride" -> player(w[1]).startRiding(new PokemonEntity(new Pokemon(new Species(
            class_2960.method_60655("cobblemon", w[2]), type(w, 3), type(w, 4)))));
        case "dismount" -> player(w[1]).stopRiding();
        case "tick" -> {
          for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) tick();
        }
        case "effects" -> player(w[1]).activeEffects().forEach(e -> out.accept(e.toString()));
        case "leave" -> {
          ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player(w[1]).networkHandler, server);
          server.method_3760().byName.remove(w[1]);
        }
        case "as" -> dispatcher.execute(line.split(" +", 3)[2], new class_2168(server, player(w[1]).permissionLevel, out));
        case "stop" -> {
          ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
          return false;
        }
        default -> dispatcher.execute(line, new class_2168(server, 4, out));
      }
    } catch (RuntimeException e) {
      out.accept("Error: " + e.getMessage());
    }
    return true;
  }

  private void tick() {
    server.runTasks();
    server.method_3760().method_14571().forEach(class_3222::tickEffects);
    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
  }

  private class_3222 player(String name) {
    class_3222 player = server.method_3760().byName.get(name);
    if (player == null) throw new IllegalArgumentException("no player " + name);
    return player;
  }

  private static ElementalType type(String[] words, int i) {
    return i < words.length ? new ElementalType(words[i]) : null;
  }
}
