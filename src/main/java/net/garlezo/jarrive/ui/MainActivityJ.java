/*
 * Drives the main screen: a play/stop control, two contact slots, and clock, geolocation and SMS
 * panels whose alpha of 1.0 or 0.2 marks them as active or idle. The overridden status callbacks
 * (onStarting, onRunning, onMasterStatus, onResolvBest, setSmsContent, onStopping, onStopped,
 * onGiveUp) store text in the view model and refresh the panels, and each refresh reads those
 * strings back from the view model. onResume rebuilds the contact slots from PrefSettings and
 * pulses warning buttons when no contact, no SMS permission or no location mode is set. onClick
 * routes each click to settings, the dialer, the service toggle or a width animation that opens or
 * closes a contact slot.
 */
package net.garlezo.jarrive.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.garlezo.jarrive.R;
import net.garlezo.jarrive.settings.SettingsActivity;
import net.garlezo.jarrivecore.model.Contact;
import net.garlezo.jarrivecore.model.LocationInfo;
import net.garlezo.jarrivecore.model.PrefSettings;
import net.garlezo.jarrivecore.model.Settings;
import net.garlezo.jarrivecore.services.MasterService;
import net.garlezo.jarrivecore.ui.BaseActivity;
import net.garlezo.jarrivecore.util.ErrorMessages;
import net.garlezo.jarrivecore.util.Logger;

public final class MainActivityJ extends BaseActivity {
    /**
     * Toggles a contact slot over 200 ms. If the container is as narrow as its button, it grows to
     * the width of the contacts area; otherwise it shrinks back to the button width. For example,
     * with container 48 px, button 48 px and area 300 px, it animates from 48 to 300 and then
     * shows the label; from 300 it animates back to 48 and hides the label at the start.
     */
    private void animateContainerWidth(int containerId, int buttonId, int labelId) {
        ConstraintLayout constraintLayout = findViewById(containerId);
        ValueAnimator valueAnimator = new ValueAnimator();
        int width = constraintLayout.getWidth();
        int buttonWidth = findViewById(buttonId).getWidth();
        int fullWidth = findViewById(R.id.includeContacts).getWidth();
        boolean expand = buttonWidth == width;
        valueAnimator.setIntValues(width, expand ? fullWidth : buttonWidth);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // Each frame writes the animated width into the container's layout params through
        // applyAnimatedWidth.
        valueAnimator.addUpdateListener(animation -> applyAnimatedWidth(constraintLayout, animation));
        if (expand) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    findViewById(labelId).setVisibility(View.VISIBLE);
                }
            });
        } else {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    findViewById(labelId).setVisibility(View.GONE);
                }
            });
        }
        valueAnimator.start();
    }

    // Error codes -4 and -2 lead to the system location settings
    private void handleLocationDialog(int errorCode, MaterialDialog dialog, DialogAction action) {
        switch (errorCode) {
            case -4:
            case -2:
                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            // Code -1 opens settings for contact 1; any other code opens settings with contact id
            // 0.
            case -1:
                openSettings(1);
                return;
            default:
                openSettings(0);
                return;
        }
    }

    private static void applyAnimatedWidth(ConstraintLayout constraintLayout, ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        // The animator was given int values, so the animated value is an Integer. requestLayout
        // makes the new width take effect.
        layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
        constraintLayout.requestLayout();
    }

    /**
     * Stores the text in the view model first, because refreshGeolocView reads it back from there.
     */
    private void updateGeolocation(String str) {
        this.viewModel.setLocationContent(str);
        refreshGeolocView();
    }

    /**
     * Same order as updateGeolocation: store first, then refreshSmsView reads the stored text.
     */
    private void updateSmsContent(String str) {
        this.viewModel.setSmsContent(str);
        refreshSmsView();
    }

    private void openSettings(int contactId) {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The id travels as the "contact_id" extra: 0 from the general settings entry points, and
        // 1 or 2 from a contact slot.
        intent.putExtra("contact_id", contactId);
        startActivity(intent);
    }

    private void refreshGeolocView() {
        ((TextView) findViewById(R.id.tvGeolocContent)).setText(this.viewModel.locationContent);
        // Content starting with "*" is dimmed to 0.2 alpha. locationContent must not be null here.
        findViewById(R.id.includeGeoloc).setAlpha(this.viewModel.locationContent.startsWith("*") ? 0.2f : 1.0f);
    }

    private void refreshSmsView() {
        ((TextView) findViewById(R.id.tvSMSContent)).setText(this.viewModel.smsContent);
        // Same rule as the location panel: text starting with "*" dims the SMS panel, and
        // smsContent must not be null.
        findViewById(R.id.includeSms).setAlpha(this.viewModel.smsContent.startsWith("*") ? 0.2f : 1.0f);
    }

    /**
     * A positive view-model status counts as running, which gives the stop icon and a full-alpha
     * clock; otherwise the play icon shows and the clock is dimmed. The SMS panel is dimmed in
     * both cases until setSmsContent or onStopping raises it.
     */
    private void refreshPlayStopButton() {
        ImageView imageView = findViewById(R.id.ivPlayStop);
        boolean running = this.viewModel.status > 0;
        imageView.setImageDrawable(getDrawable(running ? R.drawable.ic_stop : R.drawable.ic_play));
        findViewById(R.id.includeSms).setAlpha(0.2f);
        findViewById(R.id.includeClock).setAlpha(running ? 1.0f : 0.2f);
    }

    @Override
    public final void setSmsContent(String str) {
        // Fades the SMS icon, shows the new text and then sets the panel to full alpha. This
        // overrides the dimming that refreshSmsView applies to text starting with "*".
        findViewById(R.id.ivSMSIcon).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade));
        updateSmsContent(str);
        findViewById(R.id.includeSms).setAlpha(1.0f);
    }

    @Override
    public final void onResolvBest(LocationInfo locationInfo) {
        findViewById(R.id.includeGeoloc).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade));
        // The location text is built with the SMS extra content and geo URL read from preferences
        // on each call, so settings changes show on the next resolved location.
        Settings prefSettings = new PrefSettings(this);
        updateGeolocation(locationInfo.describeLocation(1, prefSettings.getSmsExtraContent(), prefSettings.geoUrl));
    }

    @Override
    public final void onMasterStatus(int countdown) {
        super.onMasterStatus(countdown);
        Logger.log();
        // Shows the countdown plural only when more than 1 remains; for example, 5 gives the
        // ticker plural for 5. At 1 or below, the next-step text is shown.
        String clockText = 1 < countdown ? getResources().getQuantityString(R.plurals.tvClockContentTicker, countdown, countdown) : getString(R.string.tvClockContentNextStep);
        ((TextView) findViewById(R.id.tvClockContent)).setText(clockText);
        findViewById(R.id.includeClock).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade));
    }

    @Override
    public final void onGiveUp(int errorCode) {
        // Stops the service and resets the panels, then shows the error's message in a dialog. Its
        // positive button routes by error code through handleLocationDialog.
        stopService(new Intent(this, MasterService.class));
        onStopped();
        refreshPlayStopButton();
        int messageRes = ErrorMessages.getErrorMessage(errorCode);
        new MaterialDialog.Builder(this).content(messageRes).negativeText(android.R.string.cancel).positiveText(R.string.go_to_settings).onPositive((dialog, action) -> handleLocationDialog(errorCode, dialog, action)).show();
    }

    @Override
    public final void onStopped() {
        ((ImageView) findViewById(R.id.ivPlayStop)).setImageDrawable(getDrawable(R.drawable.ic_play));
        // Dims all three panels and clears the texts. The cleared strings are empty rather than
        // null, because the refresh methods call startsWith on them.
        int[] groupIds = new int[]{R.id.includeClock, R.id.includeGeoloc, R.id.includeSms};
        for (int id : groupIds) {
            findViewById(id).setAlpha(0.2f);
        }
        updateGeolocation("");
        updateSmsContent("");
        ((TextView) findViewById(R.id.tvClockContent)).setText(R.string.tvClockContentDefault);
    }

    @Override
    public final void onStarting() {
        // While starting, only the clock is at full alpha and the icon already shows stop.
        findViewById(R.id.includeClock).setAlpha(1.0f);
        findViewById(R.id.includeGeoloc).setAlpha(0.2f);
        findViewById(R.id.includeSms).setAlpha(0.2f);
        ((ImageView) findViewById(R.id.ivPlayStop)).setImageDrawable(getDrawable(R.drawable.ic_stop));
    }

    @Override
    public final void onRunning() {
        findViewById(R.id.includeGeoloc).setAlpha(1.0f);
    }

    @Override
    public final void onStopping() {
        // refreshSmsView runs after the panel is set to full alpha, so SMS text starting with "*"
        // still ends up dimmed.
        findViewById(R.id.includeSms).setAlpha(1.0f);
        updateGeolocation("");
        refreshSmsView();
        findViewById(R.id.includeGeoloc).setAlpha(0.2f);
    }

    @Override
    public final void toggleService() {
        // The button is refreshed after the parent call, so it reads the status that call leaves
        // in the view model.
        super.toggleService();
        refreshPlayStopButton();
    }

    @Override
    public final void onClick(View view) {
        // Contact buttons open or close their slot, call buttons open the dialer, and each contact
        // label opens settings for its own contact number.
        switch (view.getId()) {
            case R.id.ibContact1:
                animateContainerWidth(R.id.clContact1, R.id.ibContact1, R.id.tvContact1);
                return;
            case R.id.ibContact2:
                animateContainerWidth(R.id.clContact2, R.id.ibContact2, R.id.tvContact2);
                return;
            case R.id.ibCallContact1:
            case R.id.ibCallContact2:
                // Opens the phone's dialer on the contact's number; the user places the call.
                Settings settings = new PrefSettings(this);
                // Picks contact 1 or 2 by the clicked button and passes its number to the dialer
                // as a tel: URI.
                Contact contact = R.id.ibCallContact1 == view.getId() ? settings.contact1 : settings.contact2;
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contact.phoneNumber, null)));
                return;
            case R.id.ibContactEmpty:
                openSettings(1);
                return;
            case R.id.ibGeolocNoPerm:
            case R.id.ibSMSNoPerm:
            case R.id.ibSettings:
                openSettings(0);
                return;
            case R.id.ivPlayStop:
                toggleService();
                return;
            case R.id.tvContact1:
                openSettings(1);
                return;
            case R.id.tvContact2:
                openSettings(2);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Every control listed here uses this activity as its listener, so onClick must handle
        // each of these ids.
        for (int id : new int[]{R.id.ivPlayStop, R.id.tvContact1, R.id.tvContact2, R.id.ibSettings, R.id.ibSMSNoPerm, R.id.ibGeolocNoPerm, R.id.ibContactEmpty, R.id.ibCallContact1, R.id.ibContact1, R.id.ibCallContact2, R.id.ibContact2}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Preferences are read again on each resume, so edits made in settings show when the user
        // returns.
        Settings prefSettings = new PrefSettings(this);
        boolean smsPermissionGranted = false;
        int[] defaultLabels = new int[]{R.string.textTvContact1, R.string.textTvContact2};
        TextView[] contactViews = new TextView[]{findViewById(R.id.tvContact1), findViewById(R.id.tvContact2)};
        ImageButton[] contactButtons = new ImageButton[]{findViewById(R.id.ibContact1), findViewById(R.id.ibContact2)};
        Contact[] contacts = new Contact[]{prefSettings.contact1, prefSettings.contact2};
        Drawable[] drawables = new Drawable[2];
        String[] labels = new String[]{"", ""};
        Bitmap[] pictures = new Bitmap[2];
        boolean noContact = true;
        // Runs for slots 0 and 1. A slot with no contact, or with an empty phone number, gets the
        // default label and person icon; otherwise it shows the name and number on two lines, with
        // the contact picture if there is one.
        for (int i = 0; 1 >= i; i++) {
            if (contacts[i] != null) {
                labels[i] = contacts[i].phoneNumber;
                pictures[i] = contacts[i].picture;
            }
            if (contacts[i] == null || labels[i].isEmpty()) {
                labels[i] = getString(defaultLabels[i]);
                drawables[i] = getDrawable(R.drawable.ic_person);
            } else {
                Contact contact = contacts[i];
                labels[i] = contact.displayName + '\n' + contact.phoneNumber;
                if (pictures[i] == null) {
                    drawables[i] = getDrawable(R.drawable.ic_person);
                } else {
                    drawables[i] = new BitmapDrawable(getResources(), pictures[i]);
                    // The icon size is the dimension divided by screen density; for example, 96 px
                    // at density 2.0 gives 48.
                    int iconSize = (int) (getResources().getDimension(R.dimen.main_icon_ui) / getResources().getDisplayMetrics().density);
                    drawables[i].setBounds(0, 0, iconSize, iconSize);
                }
                // Becomes false if either slot holds a usable contact, which hides the empty-contact
                // prompt.
                noContact = false;
            }

            contactViews[i].setText(labels[i]);
            contactButtons[i].setImageDrawable(drawables[i]);
            // DST tint mode keeps the drawable's own pixels, so the button tint does not recolor
            // the picture.
            contactButtons[i].setImageTintMode(PorterDuff.Mode.DST);
        }


        // One pulsing animation is shared by up to three views. It repeats forever and reverses
        // direction on each cycle.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearOutSlowInInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        View contactEmptyView = findViewById(R.id.ibContactEmpty);
        if (noContact) {
            contactEmptyView.setVisibility(View.VISIBLE);
            contactEmptyView.startAnimation(alphaAnimation);
        } else {
            // Clearing the animation stops the pulse before the view is hidden.
            contactEmptyView.setAnimation(null);
            contactEmptyView.setVisibility(View.GONE);
        }

        View smsNoPermView = findViewById(R.id.ibSMSNoPerm);
        if (checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            smsPermissionGranted = true;
        }
        // The SMS warning is hidden only when SMS sending is enabled in preferences and SEND_SMS
        // is granted; if either is missing, it shows and pulses.
        if (prefSettings.canSendSms && smsPermissionGranted) {
            smsNoPermView.setAnimation(null);
            smsNoPermView.setVisibility(View.GONE);
        } else {
            smsNoPermView.setVisibility(View.VISIBLE);
            smsNoPermView.startAnimation(alphaAnimation);
        }

        View geolocNoPermView = findViewById(R.id.ibGeolocNoPerm);
        // A gpsMode of 0 shows the pulsing location warning; any other value hides it.
        if (prefSettings.gpsMode == 0) {
            geolocNoPermView.setVisibility(View.VISIBLE);
            geolocNoPermView.startAnimation(alphaAnimation);
        } else {
            geolocNoPermView.setAnimation(null);
            geolocNoPermView.setVisibility(View.GONE);
        }
        // Sets the play/stop icon and panel alphas from the current view-model status after the
        // slots and warnings are rebuilt.
        refreshPlayStopButton();
    }
}
