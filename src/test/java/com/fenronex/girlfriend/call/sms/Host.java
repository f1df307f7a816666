/*
 * Test helpers that stand in for the launcher and for the alarm going off. launch finds a screen
 * among the package's MAIN/LAUNCHER activities, so a missing manifest entry fails the test.
 * fireNextAlarm checks the next alarm and delivers it.
 */
package com.fenronex.girlfriend.call.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The phone's part in the tests: it starts a launcher entry and fires an alarm. */
final class Host {

	static <T extends Activity> T launch(Class<T> screen) {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(main, 0)) {
			if (entry.activityInfo.name.equals(screen.getName())) {
				return Robolectric.buildActivity(screen, main.setClassName(context, entry.activityInfo.name)).setup().get();
			}
		}
		throw new AssertionError(screen.getName() + " is no launcher entry");
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Checks that the next alarm is due delay seconds from now, and starts the service it names. */
	static <T extends Service> T fireNextAlarm(Class<T> service, int delay) {
		// Unlike peek, this removes the alarm, so each alarm fires once.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The tolerance is 1000 ms either way: a delay of 60 passes anywhere from 59000 to 61000
		// ms.
		assertEquals(delay * 1000L, alarm.triggerAtTime - System.currentTimeMillis(), 1000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// startCommand reaches onStart through Service's default onStartCommand, with 0 flags and
		// start id 1.
		return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
	}
}
