package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's class_1297 (entity): its uuid and the vehicle it rides. */
public class class_1297 {
  private final UUID uuid;
  private class_1297 vehicle;

  public class_1297(UUID uuid) {
    this.uuid = uuid;
  }

  public UUID method_5667() {
    return uuid;
  }

  public class_1297 method_5854() {
    return vehicle;
  }

  public void startRiding(class_1297 vehicle) {
    this.vehicle = vehicle;
  }

  public void stopRiding() {
    vehicle = null;
  }
}
