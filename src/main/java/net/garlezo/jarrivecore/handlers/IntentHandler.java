/*
 * Contract for components that a service drives: setContext runs first, then onStartCommand for
 * each intent, then onDestroy at the end.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import net.garlezo.jarrivecore.util.Logger;

/**
 * Component driven by the intents received by a service.
 */
public interface IntentHandler {
  default boolean accepts(Intent aIntent) {
    return (null != aIntent);
  }

  void setContext(Context aContext);
  void onStartCommand(Intent aIntent);
  void onDestroy();

  static <T> T getParcelableExtra(Intent aIntent, String aKey, Class<T> aClass) {
    Parcelable aObject = aIntent.getParcelableExtra(aKey);

    // isInstance is false for null, so a missing extra and one of another type both give null.
    if (!aClass.isInstance(aObject)) {
      Logger.log();
      return (null);
    }

    return (aClass.cast(aObject));
  }
}
