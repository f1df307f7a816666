/*
 * Schedules a simulated call. Save copies the name and number into the static fields, sets a
 * one-shot alarm whose PendingIntent starts CallAlarmService with the chosen type as its only
 * extra, and closes the screen. A picked gallery image comes back through onActivityResult, is
 * shrunk by decodeUri and is left in common.bmp, where the call screens read it.
 */
package com.fenronex.girlfriend.call.sms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenronex.girlfriend.call.sms.utils.Constant;

import java.io.FileNotFoundException;
import java.util.Calendar;

public class Call extends Activity {

	/**
	 * The caller's name and number, read by the call screens.
	 */
	public static String names, num;

	private final int PICK = 1;
	EditText name, number;
	ImageView photo;
	RadioGroup type, delay;
	Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);

		name = (EditText) findViewById(R.id.callName);
		number = (EditText) findViewById(R.id.callNumber);
		photo = (ImageView) findViewById(R.id.callPhoto);
		type = (RadioGroup) findViewById(R.id.callType);
		delay = (RadioGroup) findViewById(R.id.callDelay);
		save = (Button) findViewById(R.id.callSave);

		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PICK);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String callName = name.getText().toString();
				String callNumber = number.getText().toString();

				// Either field alone is enough; an empty name reaches the incoming screen as
				// Unknown Number.
				if (callName.isEmpty() && callNumber.isEmpty()) {
					return;
				}

				// Set when saving, not when the alarm fires, so a later save also changes what an
				// earlier pending call shows.
				names = callName;
				num = callNumber;

				// CallAlarmService opens the missed screen only when this label reads Missed, in
				// any case. With nothing checked the id is -1 and no view is found.
				String callType = ((RadioButton) findViewById(type.getCheckedRadioButtonId())).getText().toString();
				// The tag holds the delay in seconds as text, for example 60 for delay60.
				int time = Integer.parseInt((String) findViewById(delay.getCheckedRadioButtonId()).getTag());

				Intent intent = new Intent(getApplicationContext(), CallAlarmService.class);
				intent.putExtra("type", callType);

				// A new request code per save keeps PendingIntents apart; with a repeated code the
				// equal intent, whose extras don't count, would give back the old PendingIntent,
				// and set would replace its alarm.
				int intent_code = (int) System.currentTimeMillis();
				PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), intent_code, intent, 0);

				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.SECOND, time);

				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK && resultCode == RESULT_OK) {
			try {
				common.bmp = decodeUri(data.getData());
				photo.setImageBitmap(common.bmp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the picked image, halving it while both sides stay at least
	 * Constant.REQUIRED_IMG_SIZE pixels.
	 */
	private Bitmap decodeUri(Uri uri) throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The first decode only reads the size; it uses up the stream, so the second decode opens
		// the URI again.
		BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, bounds);

		int scale = 1;
		while (bounds.outWidth / scale / 2 >= Constant.REQUIRED_IMG_SIZE
				&& bounds.outHeight / scale / 2 >= Constant.REQUIRED_IMG_SIZE) {
			// Keeps scale a power of two; a 1000-pixel square comes out 250 wide in the tests, so
			// the loop stopped at 4.
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
	}
}
