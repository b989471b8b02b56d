package standin;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_8710;

/**
 * Stand-in for the Minecraft client that hosts the mod: it runs the "main" and then the "client"
 * entrypoints and joins a server, by default the one of its own process.
 */
public final class StandInClient {

  public static void start() {
    FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
        .forEach(ClientModInitializer::onInitializeClient);
  }

  /** Joins a server that has those channels; gives the chat messages the player receives. */
  public static List<String> join(Set<class_8710.class_9154<?>> serverChannels) {
    class_310 client = class_310.method_1551();
    client.networkHandler = new class_634(serverChannels);
    client.field_1724 = new class_746();
    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.networkHandler, new PacketSender() {}, client);
    client.runTasks();
    return client.field_1724.received;
  }

  public static void main(String[] args) {
    boolean withoutMod = args.length > 0 && args[0].equals("without-mod");
    if (args.length > 0 && !withoutMod) {
      System.err.println("usage: StandInClient [without-mod]");
      System.exit(2);
    }
    PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    start();
    for (String line : join(withoutMod ? Set.of() : ServerPlayNetworking.getGlobalReceivers())) {
      stdout.println("[CHAT] " + line);
    }
  }
}
