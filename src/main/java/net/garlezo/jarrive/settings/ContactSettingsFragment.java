/*
 * Edits one saved contact whose number arrives as the "contact_id" argument; its name, number and
 * picture are kept in default shared preferences under keys suffixed with that number. onCreate
 * builds the keys, rebinds the name and number preferences to them and shows the stored values,
 * and clicks on pick or erase go through onPreferenceClicked. Picking launches the phone contact
 * picker with the contact number as request code, asking for READ_CONTACTS first when needed.
 * onActivityResult then reads the chosen row, makes a circular picture, stores everything and
 * closes the activity. displayName and phoneNumber are the in-memory copies that updatePreferences
 * pushes into the screen.
 */
package net.garlezo.jarrive.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Random;

import net.garlezo.jarrive.R;
import net.garlezo.jarrivecore.util.LocationHelper;
import net.garlezo.jarrivecore.util.Logger;

public final class ContactSettingsFragment extends PermissionBaseFragment {
	/**
	 * One listener shared by the pick and erase preferences, which dispatches on the preference
	 * key.
	 */
	private final Preference.OnPreferenceClickListener clickListener = this::onPreferenceClicked;

	/**
	 * Number of the contact being edited; it is also the request code for the picker and the
	 * suffix of all three per-contact keys.
	 */
	private int contactId;
	private String nameKey;
	private String numberKey;
	private String pictureKey;
	private String displayName;
	private String phoneNumber;

	/**
	 * Writes the in-memory name and number into the two text preferences, which also saves them
	 * under the per-contact keys, and shows them as summaries; nameKey and numberKey must already
	 * be set by onCreate.
	 */
	private void updatePreferences() {
		final EditTextPreference namePref = (EditTextPreference)findPreference(nameKey);
		namePref.setText(displayName);
		namePref.setSummary(displayName);

		final EditTextPreference numberPref = (EditTextPreference)findPreference(numberKey);
		numberPref.setText(phoneNumber);
		numberPref.setSummary(phoneNumber);
	}

	/**
	 * Walks every row of the phone provider, returns without work when the query gives no cursor,
	 * and closes the cursor after the last row.
	 */
	private void dumpContacts() {
		final ContentResolver cr = getContext().getContentResolver();
		final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		final Cursor cur = cr.query(uri, null, null, null, null);
		if (null == cur)
			return;

		while (cur.moveToNext()) {
			final String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			final String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			String.format(Locale.US, " Name = %s -> Phone = %s", name, number);
			Logger.log();
		}

		cur.close();
	}

	/**
	 * Erase blanks name and number, saves the blanks through updatePreferences and closes the
	 * screen. Pick opens the phone picker, or requests READ_CONTACTS with request code 4 when it
	 * is not granted yet, after which onRequestPermissionsResult opens the picker. Returning false
	 * leaves the click to the default preference handling.
	 */
	private boolean onPreferenceClicked(final Preference preference) {
		final String key = preference.getKey();

		if (getString(R.string.PrefsKeyErase).equals(key)) {
			displayName = phoneNumber = "";
			updatePreferences();
			getActivity().finish();
		}
		else if (getString(R.string.PrefsKeyPick).equals(key)) {
			final Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

			if (PackageManager.PERMISSION_GRANTED == getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS))
				startActivityForResult(pickContactIntent, contactId);
			else
				requestPermissions(new String[]{ Manifest.permission.READ_CONTACTS }, 4);
		}

		return false;
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only an OK result that carries data is handled.
		if (null != data && Activity.RESULT_OK == resultCode) {
			// The request code is the contact number given to startActivityForResult; a value of
			// -1 throws into the catch below, so nothing is saved and the screen stays open, while
			// the cursor is still closed.
			data.putExtra("CONTACT_ID", requestCode);

			Cursor cursor = null;
			try {
				if (-1 == data.getIntExtra("CONTACT_ID", -1))
					throw new Exception();

				final Uri contactData = data.getData();
				cursor = getContext().getContentResolver().query(contactData, null, null, null, null);

				cursor.moveToFirst();

				phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				final String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				final Bitmap source;
				// A contact with a thumbnail uses that picture; otherwise an avatar is drawn from
				// the name.
				if (null != photoUri) {
					final Uri uri = Uri.parse(photoUri);
					source = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
				}
				else { // generate!
					final String name = displayName;
					final Random rand = new Random();
					final int width = 126;
					final int height = width;

					// Width and precision 2 keep the first two characters and left-pad shorter
					// names with a space, so "Alice" gives "Al" and "Z" gives " Z".
					final String initials = String.format("%2.2s", name); // RIP single name contacts

					// Opaque random colour, with blue limited to 0..126.
					final int color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(127));

					final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					final Canvas canvas = new Canvas(bmp);

					final Paint back = new Paint();
					back.setColor(color);
					canvas.drawRect(0f, 0f, width, height, back);

					final Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					paint.setTextSize(64f);
					paint.setTextScaleX(1f);

					final Rect bounds = new Rect();
					paint.getTextBounds(initials, 0, initials.length(), bounds);
					// Centres the text box: with bounds 70 by 46 on the 126-pixel square, x =
					// (126-70)/2 = 28 and the baseline y = (126+46)/2 = 86.
					final int x = (bmp.getWidth() - bounds.width()) / 2;
					final int y = (bmp.getHeight() + bounds.height()) / 2;

					canvas.drawText(initials, x, y, paint);

					source = bmp;
				}

				// Crop the picture to a circle and store it as a Base64 PNG
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Mask technique: draw a rounded shape on a transparent bitmap the size of the
				// source, then draw the source with SRC_IN so that only pixels inside the shape
				// survive; the grey colour only supplies opaque alpha for the mask.
				final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(output);
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
				final RectF rectF = new RectF(rect);
				final float roundPx = 250f;
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(0xFF424242);
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(source, rect, rect, paint);
				output.compress(Bitmap.CompressFormat.PNG, 100, bos);
				final byte[] bArray = bos.toByteArray();

				// Saved as Base64 text under the per-contact picture key; apply writes it
				// asynchronously.
				prefs.edit().putString(pictureKey, android.util.Base64.encodeToString(bArray, android.util.Base64.DEFAULT)).apply();

				// Name and number reach the preferences here, after the picture, and finishing
				// returns to the caller.
				updatePreferences();

				getActivity().finish();
			}
			catch (Exception ex) { }
			finally {
				// Closed on every path, also when reading the picture throws.
				if (null != cursor)
					cursor.close();
			}

			// Runs after every OK result, whether or not saving succeeded.
			dumpContacts();
		}
	}

	/**
	 * The request code is not checked. Each denied entry shows the app's permission dialog when
	 * Android would not show a rationale, and each granted entry opens the contact picker with the
	 * contact number as request code.
	 */
	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		for (int ix = 0; ix < grantResults.length; ++ix)
			if (PackageManager.PERMISSION_DENIED == grantResults[ix]) {
				boolean showReason = shouldShowRequestPermissionRationale(permissions[ix]);
				if (!showReason)
					LocationHelper.showPermissionDialog(getContext());
			}
			else {
				Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				startActivityForResult(pickContactIntent, contactId);
			}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// The number comes from the arguments that SettingsActivity sets; a missing value gives 0.
		contactId = getArguments().getInt("contact_id");

		super.onCreate(savedInstanceState);
		// The contact screen is inflated here, so onCreatePreferences is left empty.
		setPreferenceScreen(getPreferenceManager().inflateFromResource(getPreferenceManager().getContext(), R.xml.contactpreferences, getPreferenceScreen()));

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Each key is the generic key followed by the number, so contact 3 gets the name key plus
		// "3", and each contact's values are stored apart.
		nameKey = getString(R.string.PrefsKeyName) + contactId;
		numberKey = getString(R.string.PrefsKeyNumber) + contactId;
		pictureKey = getString(R.string.PrefsKeyPicture) + contactId;

		displayName = prefs.getString(nameKey, "");
		phoneNumber = prefs.getString(numberKey, "");

		// The XML keys are looked up before being renamed; after setKey, updatePreferences finds
		// these preferences by the per-contact keys.
		final Preference namePreference = findPreference(getString(R.string.PrefsKeyName));
		namePreference.setKey(nameKey);
		final Preference numberPreference = findPreference(getString(R.string.PrefsKeyNumber));
		numberPreference.setKey(numberKey);

		// Set listener
		final Preference pickerPref = findPreference(getString(R.string.PrefsKeyPick));
		pickerPref.setOnPreferenceClickListener(clickListener);
		final Preference erasePref = findPreference(getString(R.string.PrefsKeyErase));
		erasePref.setOnPreferenceClickListener(clickListener);

		updatePreferences();
	}

	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) { }

	/**
	 * Refreshes the in-memory copy when this contact's name or number changes and redisplays both;
	 * a key with no stored value yields the text "null" through String.valueOf.
	 */
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences aSharedPreferences, final String key) {
		final Object value = aSharedPreferences.getAll().get(key);
		Logger.log();
		Logger.log();

		if (nameKey.equals(key))
			displayName = String.valueOf(value);
		else if (numberKey.equals(key))
			phoneNumber = String.valueOf(value);

		updatePreferences();
	}
}
