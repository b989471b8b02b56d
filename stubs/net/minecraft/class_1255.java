package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for Minecraft's class_1255 (thread executor): tasks queued for the owner's thread. */
public class class_1255 {
  private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

  public void execute(Runnable task) {
    tasks.add(task);
  }

  /** Runs the queued tasks on the calling thread, which stands for the owner's thread. */
  public void runTasks() {
    for (Runnable task; (task = tasks.poll()) != null; ) task.run();
  }
}
