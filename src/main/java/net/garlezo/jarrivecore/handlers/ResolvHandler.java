package net.garlezo.jarrivecore.handlers;

/**
 * Paired start and stop callbacks for the locating and resolving phases.
 */
public interface ResolvHandler extends IntentHandler {
  void onLocationStart();
  void onLocationStop();

  void onResolvStart();
  void onResolvStop();
}
