package net.minecraft;

/** Stand-in for Minecraft's class_1293 (status effect instance), counting its ticks down. */
public final class class_1293 {
  private final class_6880<class_1291> effect;
  private int duration;
  private final int amplifier;
  private final boolean ambient;
  private final boolean showParticles;
  private final boolean showIcon;

  public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient,
      boolean showParticles, boolean showIcon) {
    this.effect = effect;
    this.duration = duration;
    this.amplifier = amplifier;
    this.ambient = ambient;
    this.showParticles = showParticles;
    this.showIcon = showIcon;
  }

  public class_6880<class_1291> effect() {
    return effect;
  }

  /** Counts one tick down; true once no tick is left. */
  public boolean countDown() {
    return --duration <= 0;
  }

  @Override
  public String toString() {
    return effect + " amplifier=" + amplifier + " ticks=" + duration + " ambient=" + ambient
        + " particles=" + showParticles + " icon=" + showIcon;
  }
}
