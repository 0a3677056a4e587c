/*
 * Runs a repeating countdown for a foreground service, broadcasting the whole minutes left and
 * starting Last5Service when four minutes remain. onStartCommand checks the location status. It
 * then either calls startReceivers, which registers three local receivers and creates the timer
 * through loadSettingsAndStart, or calls stopAll. Timer ticks are posted to handler, so onTick
 * runs on the looper thread that built this controller, and millisLeft and minutesLeft are
 * volatile because they are shared across threads. The context must be a Service, because it is
 * cast for the foreground calls.
 */
package net.garlezo.jarrivecore.handlers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.garlezo.jarrivecore.AppResources;
import net.garlezo.jarrivecore.model.PrefSettings;
import net.garlezo.jarrivecore.model.Settings;
import net.garlezo.jarrivecore.model.Timer2;
import net.garlezo.jarrivecore.receivers.MasterRestartReceiver;
import net.garlezo.jarrivecore.receivers.PreferenceReceiver;
import net.garlezo.jarrivecore.receivers.UiUpdateReceiver;
import net.garlezo.jarrivecore.services.Last5Service;
import net.garlezo.jarrivecore.ui.BaseActivity;
import net.garlezo.jarrivecore.util.LocationHelper;
import net.garlezo.jarrivecore.util.Logger;

public final class CountdownController implements
		ResolvHandler {

	/**
	 * SharedPreferences key where saveMinutesLeft stores the minutes left; loadSettingsAndStart
	 * reads it once and then removes it.
	 */
	private final String timerKey = "countdown";
	/**
	 * Bound to the looper of the thread that constructs this controller; all tick handling is
	 * posted here.
	 */
	private final Handler handler = new Handler();
	Settings settings;
	private Context context;
	/**
	 * Cached after the first build, so the notification is created only once.
	 */
	private Notification notification;
	private volatile int minutesLeft;
	private SharedPreferences prefs;
	private volatile long millisLeft;
	private Timer2 timer;
	/**
	 * Cleared after the first timer start, so only that start uses the fixed 4 minute countdown.
	 */
	private boolean firstStart = true;
	/**
	 * The order matters: startReceivers registers index 0 for restart, 1 for UI updates and 2 for
	 * preference changes.
	 */
	private final BroadcastReceiver[] receivers = new BroadcastReceiver[]{
			new MasterRestartReceiver(this),
			new UiUpdateReceiver(this),
			new PreferenceReceiver(this)
	};

	private void startTimer(int minutes) {

		// Cancels any running timer before the new one replaces it in the field.
		this.resetCountDown();
		// The length is an int of milliseconds, e.g. 4 minutes gives 4 * 60 * 1000 = 240000; the
		// product fits an int for minutes up to 35791.
		timer = new Timer2(minutes * 60 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Called from the timer; tickRunnable later reads the value from this volatile
				// field on the handler thread.
				millisLeft = millisUntilFinished;
				handler.postDelayed(tickRunnable, 0);
			}

			@Override
			public void onFinish() {

				resetCountDown();
				// When the countdown ends, the configured duration is broadcast as the minutes
				// left, e.g. 30 minutes gives onTick(1800000) and minutesLeft 30.
				CountdownController.this.onTick(settings.durationMinutes * 60 * 1000);
			}

		}.start();
	}

	private void startReceivers() {

		// buildNotification stores its result in notification, so only the first call goes
		// foreground; it uses id 1, the same id that buildNotification posts under.
		if (settings.showNotification && notification == null) {
			Notification noti = buildNotification();
			((Service) context).startForeground(1, noti);
		}

		Logger.log();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		// A receiver registered twice would get each broadcast twice, so any earlier registration goes first.
		for (BroadcastReceiver receiver : receivers)
			manager.unregisterReceiver(receiver);
		IntentFilter restartFilter = new IntentFilter("broadcast.BROADCAST_MASTER_RESTART");
		manager.registerReceiver(receivers[0], restartFilter);
		IntentFilter masterUpdate = new IntentFilter("broadcast.BROADCAST_MASTER_UDPATEUI");
		manager.registerReceiver(receivers[1], masterUpdate);
		IntentFilter preferenceFilter = new IntentFilter("broadcast.BROADCAST_PREFERENCE_UPDATED");
		manager.registerReceiver(receivers[2], preferenceFilter);

		loadSettingsAndStart();
	}

	private void stopAll() {

		Logger.log();

		// Unregister the receivers
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		// Each receiver is unregistered on its own, so a failure on one still lets the others and
		// the stop steps below run.
		for (BroadcastReceiver receiver : receivers) {
			try {
				manager.unregisterReceiver(receiver);
			} catch (Exception ignored) {
			}
		}

		// This also cancels the timer before the foreground notification is removed.
		stopLast5Service();

		((Service) context).stopForeground(true);
	}

	private void stopLast5Service() {

		Intent stopIntent = new Intent(context, Last5Service.class);
		context.stopService(stopIntent);
		this.resetCountDown();
	}

	@TargetApi(Build.VERSION_CODES.O)
	private Notification buildNotification() {

		// Later calls return the cached notification without posting a new one.
		if (notification != null) return notification;
		// The main activity lives in the app module and is looked up by name
		Class<? extends BaseActivity> mainActivityClass = null;
		try {
			// If the class cannot be found or is not a BaseActivity, the exception is dropped and
			// mainActivityClass stays null.
			mainActivityClass = Class.forName("net.garlezo.jarrive.ui.MainActivityJ").asSubclass(BaseActivity.class);
		} catch (Exception ignored) {
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, mainActivityClass),
				PendingIntent.FLAG_UPDATE_CURRENT);

		TypedValue typedValue = new TypedValue();
		Theme theme = context.getTheme();
		theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true);
		int color = typedValue.data;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String channelId = null;
		// Below API 26, channelId stays null.
		if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
			//PRE API 26
		} else {
			// Channel ID
			channelId = "master_service1";
			// Channel Name
			String channelName = "123 Master Service";
			// Importance if High, it will show HeadsUp Notification
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel1 = new NotificationChannel
					(channelId, channelName, importance);
			notificationChannel1.setSound(null, null);
			notificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationChannel1.setImportance(NotificationManager.IMPORTANCE_HIGH);
			assert notificationManager != null;
			notificationManager.createNotificationChannel(notificationChannel1);
		}
		// On API 26 and above both blocks run with the same channelId, so this second creation
		// updates the channel made just above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// The same importance as above: a lower one would lower the existing channel.
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(channelId, "My Notifications",
					importance);
			mChannel.setDescription("Channel description");
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(false);
			mChannel.setImportance(importance);
			mChannel.setSound(null, null);
			notificationManager.createNotificationChannel(mChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(AppResources.Drawables.ic_logobw)
				.setContentTitle(context.getString(AppResources.Strings.app_name))
				.setColor(color)
				.setContentText(context.getString(AppResources.Strings.clicktoquit))
				.setContentInfo("go")
				.setSound(null, AudioManager.STREAM_VOICE_CALL);
		builder.setCategory(Notification.CATEGORY_SERVICE);
		builder.setContentIntent(pendingIntent);
		builder.setOngoing(true).setAutoCancel(false);

		// Posts under id 1, the id startForeground uses, and then builds again to keep a
		// notification for later calls.
		notificationManager.notify(1, builder.build());
		notification = builder.build();

		return notification;
	}

	/**
	 * loadSettings must run first: prefs and settings are null until it loads them.
	 */
	private void loadSettingsAndStart() {

		loadSettings();

		int remainingMinutes = settings.durationMinutes;
		String propertyTimeLeftKey = this.timerKey;
		// This reads minutes saved by saveMinutesLeft. It falls back to the configured duration.
		int mins = this.prefs.getInt(propertyTimeLeftKey, remainingMinutes);
		// The saved value is consumed, so a later start without a new saveMinutesLeft falls back
		// to the configured duration.
		SharedPreferences.Editor preferenceEditor = this.prefs.edit();
		preferenceEditor.remove(propertyTimeLeftKey);
		Logger.log();

		// Always Remove the key as soon we got the saved/default value
		preferenceEditor.remove(propertyTimeLeftKey);
		preferenceEditor.apply();
		remainingMinutes = mins;
		// The first run always starts with a 4 minute countdown
		int i = this.firstStart ? 4 : remainingMinutes;
		// Example: the first start runs 4 minutes; if saveMinutesLeft then stored 12, the next
		// start runs 12; with nothing saved it runs settings.durationMinutes.
		this.startTimer(i);
		this.firstStart = false;
	}

	@Override
	public void onDestroy() {

		// These three keys are removed from the default preferences before stopAll unregisters the
		// receivers and stops the services.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("status");
		editor.remove("smsContent");
		editor.remove("locationContent");
		editor.apply();
		stopAll();
	}

	public void onTick(long millisUntilFinished) {

		// Rounds up to whole minutes: 239000 ms is 3.98 minutes and gives 4, 180001 ms gives 4,
		// and 180000 ms gives 3.
		this.minutesLeft = (int) Math.ceil((((float) millisUntilFinished) / DateUtils.MINUTE_IN_MILLIS));
		Logger.log();

		broadcastMinutesLeft();

		// Starting the last 5 minutes tracking
		if (4 == this.minutesLeft) {
			// Runs on every tick whose rounded value is 4, so Last5Service can get several start
			// intents.
			Intent activityIntent = new Intent(this.context, Last5Service.class);
			// Settings are reloaded so the intent extra carries the current preferences.
			loadSettings();
			activityIntent.setAction("services.INTENT_LAST5_START");
			activityIntent.putExtra("aPreference", settings);
			this.context.startService(activityIntent);
		}
	}

	@Override
	public void setContext(Context context) {

		// Only the first context is kept; later calls are ignored.
		if (this.context == null) this.context = context;
	}

	@Override
	public boolean accepts(Intent intent) {

		// The intent itself is not checked; any intent is accepted once a context is set.
		return this.context != null;
	}

	@Override
	@SuppressLint("ApplySharedPref")
	public void saveMinutesLeft() {
		// commit writes synchronously, so the value is stored before this returns.
		this.prefs.edit().putInt(this.timerKey, this.minutesLeft).commit();
	}

	// SERVICE START HERE
	@Override
	public void onStartCommand(Intent intent) {

		Logger.log();
		Logger.log();

		if (accepts(intent)) {
			Logger.log();

			loadSettings();

			SharedPreferences.Editor prefEditor = this.prefs.edit();
			// Both coordinates are reset to 250.0 on each accepted start command.
			prefEditor.putFloat("lastSMSLocationLatitude", 250.0F);
			prefEditor.putFloat("lastSMSLocationLongitude", 250.0F);
			prefEditor.apply();

			// Check whether the service can start
			int errorState = LocationHelper.getLocationStatus(this.context, settings);

			// if no error, start the service.
			if (errorState == 0) {
				// Start location receiver only once we are not already destroy
				if (this.timer == null || this.timer.isCancelled())
					startReceivers();
				else
					stopAll();
			} else {
				// A nonzero status is sent to listeners as aReason, and then the onDestroy cleanup
				// runs.
				Intent aIntent = new Intent("broadcast.BROADCAST_MASTER_GIVEUP");
				aIntent.putExtra("aReason", errorState);
				LocalBroadcastManager.getInstance(context).sendBroadcast(aIntent);
				onDestroy();
			}
		} else {
			Logger.log();
		}
	}

	@Override
	public void restart() {
		// Cancels the timer and Last5Service, then re-registers and starts a new timer with the
		// saved minutes or the duration, since firstStart is already false.
		stopLast5Service();
		startReceivers();
	}

	@Override
	public void loadSettings() {
		// Both are rebuilt on each call, so callers see the current stored values.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		settings = new PrefSettings(this.context);
	}

	@Override
	public void broadcastMinutesLeft() {
		// Broadcast the remaining minutes
		Intent broadcastIntent = new Intent("broadcast.BROADCAST_NEWTICK_START");
		broadcastIntent.putExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", this.minutesLeft);
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadcastIntent);
	}

	/**
	 * Only cancels the timer; the field stays set so onStartCommand can check isCancelled.
	 */
	final void resetCountDown() {
		Logger.log();

		// timer is null until the first startTimer call, and nothing happens then.
		if (this.timer != null) {
			this.timer.cancel();
		}
	}

	/**
	 * Moves each timer tick onto handler's thread and feeds the latest millisLeft to onTick.
	 */
	private final Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {
			onTick(millisLeft);
		}
	};
}
