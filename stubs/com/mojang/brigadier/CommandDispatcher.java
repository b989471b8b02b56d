package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Brigadier's CommandDispatcher: literal commands only. */
public class CommandDispatcher<S> {
  private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

  public void register(LiteralArgumentBuilder<S> command) {
    roots.add(command);
  }

  /**
   * Walks the literal nodes word by word, a node the source may not use counting as missing, and
   * runs the last node's command.
   */
  public int execute(String input, S source) {
    List<LiteralArgumentBuilder<S>> nodes = roots;
    LiteralArgumentBuilder<S> node = null;
    for (String word : input.trim().split(" +")) {
      node = nodes.stream()
          .filter(n -> n.getLiteral().equals(word) && n.getRequirement().test(source))
          .findFirst().orElse(null);
      if (node == null) break;
      nodes = node.getArguments();
    }
    if (node == null || node.getCommand() == null) {
      throw new IllegalArgumentException("Unknown or incomplete command: " + input);
    }
    return node.getCommand().run(new CommandContext<>(source));
  }
}
