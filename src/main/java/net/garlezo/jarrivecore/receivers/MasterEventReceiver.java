/*
 * Turns the master service's local broadcasts into calls on the owning BaseActivity. dispatch
 * switches on the action, reads that action's extra and passes it to the matching callback.
 */
package net.garlezo.jarrivecore.receivers;

import android.content.Intent;

import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.ui.BaseActivity;
import net.garlezo.jarrivecore.util.Logger;

public class MasterEventReceiver extends ActivityReceiver {

    public MasterEventReceiver(BaseActivity activity) {
        super(activity);
    }

    @Override
    final void dispatch(Intent intent) {
        Logger.log();

        String action = intent.getAction();
        // The assert runs only when assertions are enabled; otherwise a null action would make the
        // string switch throw NullPointerException.
        assert action != null;

        switch (action) {
            case "broadcast.BROADCAST_NEWRESOLV_BEST":

                // A missing extra is passed on as null.
                LocationInfo value = intent.getParcelableExtra("aResolvLocation");
                activity.onResolvBest(value);
                break;

            case "broadcast.BROADCAST_NEWSEND_SMS":

                String content = intent.getStringExtra("broadcast.BROADCAST_NEWSEND_CONTENT");
                activity.setSmsContent(content);
                break;

            case "broadcast.BROADCAST_NEWTICK_START":

                // The value is -1 when the extra is missing; onMasterStatus then shows neither
                // running nor stopping.
                int varCountdown = intent.getIntExtra("services.BROADCAST_NEWTICK_VARCOUNTDOWN", -1);
                activity.onMasterStatus(varCountdown);
                break;

            case "broadcast.BROADCAST_MASTER_GIVEUP":

                // The value is -255 when no reason was sent.
                int arg = intent.getIntExtra("aReason", -255);
                activity.onGiveUp(arg);
                break;

            // Any other action is ignored.
            default:
        }
    }

    /**
     * Each entry must have a case in dispatch. BaseActivity registers every entry.
     */
    @Override
    public final String[] getActions() {
        String[] strings = new String[4];
        strings[0] = "broadcast.BROADCAST_NEWRESOLV_BEST";
        strings[1] = "broadcast.BROADCAST_NEWTICK_START";
        strings[2] = "broadcast.BROADCAST_MASTER_GIVEUP";
        strings[3] = "broadcast.BROADCAST_NEWSEND_SMS";
        return strings;
    }
}
