/*
 * On each join, checks whether the server accepts the ping payload from RideEffectsFabricNet and,
 * if not, shows the player a Portuguese message saying ride effects will not work on this server.
 */
package com.cybelor.rideeffects.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class RideEffectsFabricClientMod implements ClientModInitializer {

  @Override
  public void onInitializeClient() {
    ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
      // canSend turns true only when the server registered a receiver for CHANNEL, as
      // RideEffectsFabricNet.initServer does.
      if (ClientPlayNetworking.canSend(RideEffectsFabricNet.CHANNEL)) return;

      // The message is posted through client.execute, and only when field_1724 is non-null.
      client.execute(() -> {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
          mc.field_1724.method_7353(
              class_2561.method_43470("CobblemonRideEffects: este servidor não tem o mod; efeitos ao montar não vão funcionar aqui."),
              false
          );
        }
      });
    });
  }
}
