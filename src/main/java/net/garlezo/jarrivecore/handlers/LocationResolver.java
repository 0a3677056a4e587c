/*
 * Keeps incoming locations on a stack and every 30 seconds resolves only the newest one to a town
 * and zip code, then broadcasts it as aResolvLocation. onStartCommand pushes each accepted
 * location and starts the repeating resolveTask for the first one; onDestroy cancels the pending
 * runs.
 */
package net.garlezo.jarrivecore.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.garlezo.jarrivecore.model.CachedGeocoder;
import net.garlezo.jarrivecore.model.LocationFormatter;
import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.util.AddressParser;
import net.garlezo.jarrivecore.util.Logger;

import java.util.List;
import java.util.Stack;

public class LocationResolver implements
		LocationHandler {

	private final LocationFormatter geocoder = new CachedGeocoder();
	/**
	 * Filled by onStartCommand and drained by resolveTask on the handler's thread.
	 */
	private final Stack<LocationInfo> waitingLocations = new Stack<>();
	private Context context;
	private Handler handler;
	private final Runnable resolveTask = new Runnable() {

		@Override
		public void run() {

			Intent aIntent = new Intent("services.BROADCAST_NEWRESOLV_START");
			while (!waitingLocations.empty()) {
				// pop takes the most recently added location, and older ones are cleared below
				// without being sent.
				LocationInfo location = waitingLocations.pop();
				// A location without coordinates is broadcast without a town or zip code.
				if (location.location != null) {
					// AddressParser.parseAddress must return at least two lines, or get(1) throws.
					List<String> lines = AddressParser.parseAddress(geocoder.formatText(geocoder.formatLocation(location.location)));
					location.setTown(lines.get(0));
					location.setZipCode(lines.get(1));
				}
				aIntent.putExtra("aResolvLocation", location);
				LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);

				// Only the most recent location is resolved
				waitingLocations.clear();
			}
			// Reschedules itself, so the task repeats every 30 seconds until onDestroy removes it.
			handler.postDelayed(this, 30000);
		}
	};

	@Override
	public void onDestroy() {

		// The handler only exists once a location was accepted.
		if (this.handler != null)
			this.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setContext(Context context) {

		this.context = context;
	}

	@Override
	public boolean accepts(Intent intent) {

		return this.context != null && LocationHandler.super.accepts(intent)
				&& "services.INTENT_NEWLOCATION_START".equals(intent.getAction()) &&
				intent.hasExtra("aNewLocation");
	}

	@Override
	public void onStartCommand(Intent intent) {

		Logger.log();
		if (accepts(intent)) {
			LocationInfo aLocation = IntentHandler.getParcelableExtra(intent, "aNewLocation", LocationInfo.class);
			if (aLocation != null) {
				this.waitingLocations.add(aLocation);

				Logger.log();

				// The handler and the first run are created once, on the thread that handles the
				// first accepted location.
				if (this.handler == null) {
					this.handler = new Handler();
					this.handler.post(this.resolveTask);
				}

			}
		}
	}

}
