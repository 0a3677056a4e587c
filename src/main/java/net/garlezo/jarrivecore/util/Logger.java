package net.garlezo.jarrivecore.util;

/**
 * Every log() call across the handlers therefore has no effect and writes nothing.
 */
public enum Logger {
  ;

  // Intentionally does nothing
  public static void log() {
  }
}
