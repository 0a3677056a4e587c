/*
 * Holds the UI state and the two display texts across activity recreation; the setters replace an
 * empty text with a starred default string read through the stored context.
 */
package net.garlezo.jarrivecore.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import net.garlezo.jarrivecore.AppResources;

public class ContentViewModel extends ViewModel {

    /**
     * Set by BaseActivity.onCreate; it must be present before either setter receives an empty
     * text.
     */
    Context context;

    public volatile int status = -1;

    public String locationContent;
    public String smsContent;

    public final void setLocationContent(String locationContent) {
        if (locationContent.isEmpty()) {
            this.locationContent = "* " + context.getResources().getString(AppResources.Strings.tvLocationContentDefault);
        } else
            this.locationContent = locationContent;
    }

    public final void setSmsContent(String smsContent) {
        if (smsContent.isEmpty()) {
            this.smsContent = "* " + context.getResources().getString(AppResources.Strings.tvSMSContentDefault);
        } else
            this.smsContent = smsContent;
    }

}
