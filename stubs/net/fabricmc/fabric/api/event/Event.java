package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** Stand-in for Fabric API's Event: keeps its listeners; its invoker calls each in order. */
public final class Event<T> {
  private final List<T> listeners = new ArrayList<>();
  private final T invoker;

  /** The factory makes, from the live list of listeners, the invoker that calls them all. */
  public Event(Function<List<T>, T> invokerFactory) {
    invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
  }

  public void register(T listener) {
    listeners.add(listener);
  }

  public T invoker() {
    return invoker;
  }
}
