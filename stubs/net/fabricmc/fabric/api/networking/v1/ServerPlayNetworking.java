package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_8710;

/** Stand-in for Fabric API's ServerPlayNetworking: the server's receivers by payload id. */
public final class ServerPlayNetworking {
  private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

  /** As in Fabric, the payload type must be registered before its receiver. */
  public static <T extends class_8710> boolean registerGlobalReceiver(
      class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
    if (!PayloadTypeRegistry.playC2S().has(id)) {
      throw new IllegalArgumentException("payload type not registered: " + id);
    }
    return RECEIVERS.putIfAbsent(id, handler) == null;
  }

  /** The channels this server has, which a joining client can send on. */
  public static Set<class_8710.class_9154<?>> getGlobalReceivers() {
    return Set.copyOf(RECEIVERS.keySet());
  }

  public interface PlayPayloadHandler<T extends class_8710> {
    void receive(T payload, Context context);
  }

  public interface Context {}
}
