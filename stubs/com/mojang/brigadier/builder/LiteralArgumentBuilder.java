package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Stand-in for Brigadier's LiteralArgumentBuilder, which here also serves as the built node. */
public class LiteralArgumentBuilder<S> {
  private final String literal;
  private final List<LiteralArgumentBuilder<S>> arguments = new ArrayList<>();
  private Predicate<S> requirement = s -> true;
  private Command<S> command;

  public LiteralArgumentBuilder(String literal) {
    this.literal = literal;
  }

  public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
    this.requirement = requirement;
    return this;
  }

  /**
   * Here the child is kept as its builder, whereas Brigadier's then() builds the child into a node
   * at that call.
   */
  public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
    arguments.add(argument);
    return this;
  }

  public LiteralArgumentBuilder<S> executes(Command<S> command) {
    this.command = command;
    return this;
  }

  public String getLiteral() {
    return literal;
  }

  public List<LiteralArgumentBuilder<S>> getArguments() {
    return arguments;
  }

  public Predicate<S> getRequirement() {
    return requirement;
  }

  public Command<S> getCommand() {
    return command;
  }
}
