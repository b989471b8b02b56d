package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

/** Stand-in for Fabric API's ClientPlayNetworking: what the joined server can receive. */
public final class ClientPlayNetworking {

  public static boolean canSend(class_8710.class_9154<?> id) {
    class_634 handler = class_310.method_1551().networkHandler;
    return handler != null && handler.serverChannels.contains(id);
  }
}
