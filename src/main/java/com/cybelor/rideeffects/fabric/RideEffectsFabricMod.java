/*
 * Entry point wiring the mod into Fabric's lifecycle: it passes cobblemonrideeffects.json in the
 * config directory to RideEffectsFabricRuntime.init, registers the ping channel, then hooks tick,
 * disconnect, command and stopping events that each delegate to RideEffectsFabricRuntime. init is
 * called before any hook is registered.
 */
package com.cybelor.rideeffects.fabric;

import com.cybelor.rideeffects.util.RideEffectsIo;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class RideEffectsFabricMod implements ModInitializer {

  @Override
  public void onInitialize() {
    Path cfgPath = FabricLoader.getInstance().getConfigDir().resolve("cobblemonrideeffects.json");
    RideEffectsFabricRuntime.init(cfgPath);

    // Registering the receiver here is what the client's join check probes for.
    RideEffectsFabricNet.initServer();

    ServerTickEvents.END_SERVER_TICK.register(RideEffectsFabricRuntime::onEndServerTick);

    // Passes the method_5667 value of the leaving connection's method_32311 result to
    // onPlayerDisconnect, skipping it when either is null.
    ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
      if (handler != null && handler.method_32311() != null) {
        RideEffectsFabricRuntime.onPlayerDisconnect(handler.method_32311().method_5667());
      }
    });

    CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
      // Registers "/cobblemonrideeffects reload" behind the method_9259(2) requirement; the root
      // literal has no executes of its own, so only the reload subcommand runs anything.
      dispatcher.register(
          class_2170.method_9247("cobblemonrideeffects")
              .requires(src -> src.method_9259(2))
              .then(class_2170.method_9247("reload")
                  .executes(ctx -> {
                    RideEffectsFabricRuntime.reloadAsync(ctx.getSource().method_9211());
                    // The reply is sent as soon as reloadAsync returns, so it reports only that a
                    // reload was requested; returning 1 marks the command successful.
                    ctx.getSource().method_9226(() -> class_2561.method_43470("cobblemonrideeffects: reloading"), false);
                    return 1;
                  })
              )
      );
    });

    // The runtime is stopped before RideEffectsIo.shutdownNow is called.
    ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
      RideEffectsFabricRuntime.onServerStopping();
      RideEffectsIo.shutdownNow();
    });
  }
}
