/*
 * Gives SMS handlers the IntentHandler acceptance check as their default.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.Intent;

public interface SmsHandler extends IntentHandler {

	@Override
	default boolean accepts(Intent intent) {
		return IntentHandler.super.accepts(intent);
	}
}
