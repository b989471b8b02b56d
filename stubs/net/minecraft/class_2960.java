package net.minecraft;

/** Stand-in for Minecraft's class_2960 (identifier): a namespace and a path, shown as "ns:path". */
public record class_2960(String namespace, String path) {

  public static class_2960 method_60655(String namespace, String path) {
    return new class_2960(namespace, path);
  }

  /** Parses "ns:path", or "path" in the minecraft namespace; null when either part has a bad char. */
  public static class_2960 method_12829(String id) {
    int colon = id.indexOf(':');
    String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
    String path = id.substring(colon + 1);
    if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
    return new class_2960(ns, path);
  }

  @Override
  public String toString() {
    return namespace + ":" + path;
  }
}
