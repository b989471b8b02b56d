package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's class_746 (client player): keeps the chat messages it receives. */
public class class_746 {
  public final List<String> received = new ArrayList<>();

  public void method_7353(class_2561 message, boolean overlay) {
    received.add(message.getString());
  }
}
