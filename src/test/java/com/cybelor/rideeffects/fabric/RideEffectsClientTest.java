/*
 * Runs the client entrypoints through StandInClient and checks that the chat warning appears only
 * when the server lacks the mod's channel.
 */
package com.cybelor.rideeffects.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import org.junit.jupiter.api.Test;
import standin.StandInClient;

/** J8 and J9, through the entrypoints as the stand-in client runs them. */
class RideEffectsClientTest {

  @Test
  void j9WarnsInChatOnlyOnAServerWithoutTheMod() {
    StandInClient.start();
    // An empty channel set means the joined server has no receiver for the mod, so one warning is
    // expected.
    assertEquals(List.of("CobblemonRideEffects: este servidor não tem o mod; efeitos ao montar não vão funcionar aqui."),
        StandInClient.join(Set.of()));
    // Joining with the channels registered on the server side produces no chat message.
    assertEquals(List.of(), StandInClient.join(ServerPlayNetworking.getGlobalReceivers()));
  }
}
