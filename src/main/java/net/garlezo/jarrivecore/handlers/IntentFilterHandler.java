/*
 * Adds no rule of its own: accepts defers to IntentHandler, which refuses only null.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.Intent;

public interface IntentFilterHandler extends IntentHandler {
  @Override
  default boolean accepts(Intent aIntent) {
    return (IntentHandler.super.accepts(aIntent));
  }
}
