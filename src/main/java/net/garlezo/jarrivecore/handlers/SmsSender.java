/*
 * Sends the message from an accepted intent as an SMS to the contact's phone number, with
 * SmsManager splitting long text into parts. onStartCommand extracts the contact and message and
 * calls sendSms. sendSms checks permissions first and sends nothing when they are missing.
 */
package net.garlezo.jarrivecore.handlers;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;

import net.garlezo.jarrivecore.model.Contact;
import net.garlezo.jarrivecore.util.Logger;

import java.util.ArrayList;

public class SmsSender implements
		SmsHandler {

	private Context context;

	private void sendSms(String destinationAddress, String smsMessage) {

		boolean isRetour;
		// SEND_SMS is required on every version.
		isRetour = this.context.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

		// READ_PHONE_STATE is also required, but only on API level 26 exactly.
		if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT) {
			isRetour &= this.context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		}

		if (isRetour) {
			// SMS sent pending intent
			ArrayList sentPendingIntents = new ArrayList<>();

			// SMS delivered pending intent
			ArrayList deliveredPendingIntents = null;

			// Both PendingIntents use request code 0. The same instance is shared by every part,
			// so it must not be one-shot: each part sends it.
			PendingIntent sentPI = PendingIntent.getBroadcast(this.context, 0, new Intent("intent.SMS_SENT"), 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(this.context, 0, new Intent("intent.SMS_DELIVERED"), 0);

			//SMSManager
			SmsManager smsManager = SmsManager.getDefault();

			//SMS Array List
			ArrayList parts = smsManager.divideMessage(smsMessage);

			// Each list gets one entry per part, matching the parts list that
			// sendMultipartTextMessage takes; e.g. a message split in three gets three copies of
			// each PendingIntent.
			deliveredPendingIntents = new ArrayList<PendingIntent>();

			for (int i = 0; i < parts.size(); ++i) {
				sentPendingIntents.add(i, sentPI);
				deliveredPendingIntents.add(i, deliveredPI);
			}

			//Send text message
			smsManager.sendMultipartTextMessage(destinationAddress, null, parts, sentPendingIntents,
					deliveredPendingIntents);
		}
		// Logged whether or not the message was sent.
		Logger.log();
	}

	@Override
	public void onDestroy() {
		//already clear, nothing to do
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public boolean accepts(Intent intent) {
		// Needs the new-SMS action and both the aContact and aMessage extras.
		return SmsHandler.super.accepts(intent) && "services.INTENT_NEWSMS_START".equals(intent.getAction()) &&
				intent.hasExtra("aContact") && intent.hasExtra("aMessage");
	}

	@Override
	public void onStartCommand(Intent intent) {

		Logger.log();
		if (accepts(intent)) {
			Contact contactToSend = IntentHandler.getParcelableExtra(intent, "aContact", Contact.class);
			String msgContent = intent.getStringExtra("aMessage");

			Logger.log();
			String phoneNum = contactToSend.phoneNumber;
			// An empty phone number sends nothing and only writes a log line.
			if (!phoneNum.isEmpty()) {
				sendSms(phoneNum, msgContent);
			} else {
				Logger.log();
			}
		}
	}
}
