/*
 * Sets the app-wide night mode to automatic when the process starts, if the UI mode service is
 * available.
 */
package net.garlezo.jarrive;

import android.app.Application;
import android.app.UiModeManager;

public final class mainApp123 extends Application {
	@Override
	public final void onCreate() {
		super.onCreate();

		final UiModeManager uiMan = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		if (uiMan != null) uiMan.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
	}
}
