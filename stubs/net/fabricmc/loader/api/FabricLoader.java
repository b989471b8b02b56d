package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric Loader's FabricLoader. The game directory is the working directory, and the
 * entrypoints are those that each fabric.mod.json on the class path names.
 */
public final class FabricLoader {
  private static final FabricLoader INSTANCE = new FabricLoader();

  public static FabricLoader getInstance() {
    return INSTANCE;
  }

  public Path getConfigDir() {
    return Path.of("config").toAbsolutePath();
  }

  /** Instantiates, in file order, the classes listed under that key of "entrypoints". */
  public <T> List<T> getEntrypoints(String key, Class<T> type) {
    List<T> out = new ArrayList<>();
    try {
      for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
          JsonObject entrypoints = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
          if (entrypoints == null || !entrypoints.has(key)) continue;
          for (JsonElement name : entrypoints.getAsJsonArray(key)) {
            out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
          }
        }
      }
    } catch (IOException | ReflectiveOperationException e) {
      throw new IllegalStateException("cannot load the " + key + " entrypoints", e);
    }
    return out;
  }
}
