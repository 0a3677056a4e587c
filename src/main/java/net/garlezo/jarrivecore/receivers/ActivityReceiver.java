/*
 * Base for receivers tied to a BaseActivity: onReceive hands every intent, with no null check, to
 * the subclass's dispatch, and getActions supplies the actions the receiver is registered for.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garlezo.jarrivecore.ui.BaseActivity;

public abstract class ActivityReceiver extends BroadcastReceiver {

    ActivityReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    final BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatch(intent);
    }

    abstract void dispatch(Intent intent);

    public abstract String[] getActions();

}
