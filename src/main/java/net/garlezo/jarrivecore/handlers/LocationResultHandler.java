/*
 * Receives raw locations and resolved locations through two separate callbacks.
 */
package net.garlezo.jarrivecore.handlers;

import net.garlezo.jarrivecore.model.LocationInfo;

public interface LocationResultHandler extends IntentHandler {
  void onNewLocation(LocationInfo aLocationInfo);
  void onNewResolv(LocationInfo aLocationInfo);
}
