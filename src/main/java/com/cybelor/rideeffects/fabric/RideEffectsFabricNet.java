/*
 * Declares an empty ping payload on the cobblemonrideeffects:ping channel as a presence marker:
 * the server registers a receiver that ignores it, and clients check for that receiver to learn
 * whether the server has the mod.
 */
package com.cybelor.rideeffects.fabric;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class RideEffectsFabricNet {

  private RideEffectsFabricNet() {}

  public static final class_2960 CHANNEL_ID = class_2960.method_60655("cobblemonrideeffects", "ping");

  public static final class_8710.class_9154<PingPayload> CHANNEL =
      new class_8710.class_9154<>(CHANNEL_ID);

  public record PingPayload() implements class_8710 {
    /**
     * Built from one PingPayload instance, as the record carries no data.
     */
    public static final class_9139<class_2540, PingPayload> CODEC = class_9139.method_56431(new PingPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
      return CHANNEL;
    }
  }

  /** Called on both sides early in startup. */
  public static void initServer() {
    PayloadTypeRegistry.playC2S().register(CHANNEL, PingPayload.CODEC);
    // The receiver does nothing with payloads; its registration alone makes canSend succeed on
    // clients.
    ServerPlayNetworking.registerGlobalReceiver(CHANNEL, (payload, ctx) -> {});
  }
}
