/*
 * Base screen for the master service. A MasterEventReceiver on the local broadcast manager feeds
 * service broadcasts to the abstract callbacks and to onMasterStatus, which maps countdown ticks
 * to UI states shown through applyStatus. The state and the texts sit in a retained
 * ContentViewModel; onDestroy saves them to default shared preferences, and onCreate restores them
 * when the model is fresh. toggleService starts or stops MasterService based on that state.
 */
package net.garlezo.jarrivecore.ui;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.receivers.ActivityReceiver;
import net.garlezo.jarrivecore.receivers.MasterEventReceiver;
import net.garlezo.jarrivecore.services.MasterService;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected ContentViewModel viewModel;
    private final ActivityReceiver eventReceiver = new MasterEventReceiver(this);
    private final Handler handler = new Handler();
    // last countdown value received from the master service, 0 until the first tick
    private volatile int status;

    /**
     * The view-model status is the UI state: 1 is starting, 2 running, 3 stopping, and any other
     * value is stopped. Applying 1 also clears the last tick, so the next tick is treated as the
     * first.
     */
    private void applyStatus(int status) {
        viewModel.status = status;

        switch (status) {
            case 1:
                this.status = 0;
                onStarting();
                break;
            case 2:
                onRunning();
                break;
            case 3:
                onStopping();
                break;
            default:
                onStopped();
                break;
        }
    }

    public void setSmsContent(String s) {
        viewModel.setSmsContent(s);
    }

    public abstract void onResolvBest(LocationInfo value);

    /**
     * The first tick after a start, while the last tick is 0, shows starting; after that, 4 shows
     * running and 1 shows stopping. For example, ticks 4, 4, 1 give starting then running, then
     * running, then stopping.
     */
    public void onMasterStatus(int status) {
        if (this.status == 0)
            applyStatus(1);

        if (4 == status)
            applyStatus(2);
        else if (1 == status)
            applyStatus(3);

        // This is stored last, overwriting the 0 that applyStatus(1) may have just written.
        this.status = status;
    }

    public abstract void onGiveUp(int arg);

    public abstract void onStopped();

    public abstract void onStarting();

    public abstract void onRunning();

    public abstract void onStopping();

    protected void toggleService() {
        Intent serviceIntent = new Intent(this, MasterService.class);

        // Starting and stopping also count as running, so tapping during either one stops the
        // service; a status of 0 or below starts it.
        boolean running = viewModel.status > 0;

        if (running) {
            stopService(serviceIntent);
            applyStatus(0);
        } else {
            serviceIntent.setAction("services.INTENT_MASTER_START");
            startService(serviceIntent);
            applyStatus(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter masterFilter = new IntentFilter();
        String[] actions = eventReceiver.getActions();

        for (int i = 0; i < actions.length; i++) {
            masterFilter.addAction(actions[i]);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, masterFilter);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Application application = getApplication();

        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call.");
        }

        ViewModelProvider.AndroidViewModelFactory provider =
                ViewModelProvider.AndroidViewModelFactory.getInstance(application);

        ViewModelStore store = getViewModelStore();

        this.viewModel = new ViewModelProvider(store, provider).get(ContentViewModel.class);
        // The view model may outlive earlier activities, so its context is reset here for the
        // setters and for onDestroy.
        viewModel.context = this;

        // The status is -1 only on a newly built view model; this restores what onDestroy saved,
        // with status 0 when nothing was saved.
        if (-1 == viewModel.status) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            String strDefault = "";

            viewModel.setLocationContent(sharedPreferences.getString("locationContent", strDefault));
            viewModel.setSmsContent(sharedPreferences.getString("smsContent", strDefault));
            viewModel.status = sharedPreferences.getInt("status", 0);
        }

    }

    @Override
    public void onDestroy() {

        // The null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        ContentViewModel data = this.viewModel;
        // Writes the texts and the UI state for the next fresh view model; apply saves them in the
        // background.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(data.context).edit();
        editor.putString("locationContent", data.locationContent);
        editor.putString("smsContent", data.smsContent);
        editor.putInt("status", data.status);
        editor.apply();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // UiUpdateReceiver matches this exact action and asks its handler to broadcast the minutes
        // left.
        Intent intent = new Intent("broadcast.BROADCAST_MASTER_UDPATEUI");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Reapplies the stored state so that a recreated screen shows it again.
        applyStatus(viewModel.status);
    }

}
