package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's class_634 (client play network handler): the joined server's channels. */
public class class_634 {
  public final Set<class_8710.class_9154<?>> serverChannels;

  public class_634(Set<class_8710.class_9154<?>> serverChannels) {
    this.serverChannels = serverChannels;
  }
}
