/*
 * Maps the type extra from Call's alarm to a screen and starts it, keeping no state of its own.
 */
package com.fenronex.girlfriend.call.sms;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Started by the alarm that Call sets: opens the incoming or the missed call screen, and keeps
 * running until callingScreenOut's End Call stops it.
 */
public class CallAlarmService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Bundle extras = intent.getExtras();

		if (extras != null) {

			String type = (String) extras.getCharSequence("type");

			// A null or any other type gives the incoming screen.
			Intent screen = new Intent(getApplicationContext(),
					"Missed".equalsIgnoreCase(type) ? callingScreenMiss.class : callingScreen.class);
			// Needed because a service is no activity and has no task of its own to start one
			// into.
			screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(screen);
		}
	}
}
