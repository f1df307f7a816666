/*
 * Shows no layout: finishAffinity finishes it together with every activity below it in the task
 * that shares its affinity.
 */
package com.fenronex.girlfriend.call.sms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by Decline and End Call: ends the call screens, which don't finish themselves, and
 * itself, leaving the user where they were before the call.
 */
public class LastActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishAffinity();
	}
}
