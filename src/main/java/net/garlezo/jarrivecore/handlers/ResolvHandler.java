package net.garlezo.jarrivecore.handlers;

/**
 * Countdown callbacks: save the minutes left and restart the round, reload the settings and
 * broadcast the minutes left.
 */
public interface ResolvHandler extends IntentHandler {
  void saveMinutesLeft();
  void restart();

  void loadSettings();
  void broadcastMinutesLeft();
}
