/*
 * Robolectric tests for the three call screens, each opened straight from its class with the
 * caller taken from Call's static fields. Ringing means the media player has started or the
 * vibrator is running. The tests check ringing, the name and number rules, where Accept, Decline
 * and End Call lead, when the missed screen closes, and that the wake lock and keyguard are handed
 * back when a screen is destroyed.
 */
package com.fenronex.girlfriend.call.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

	@Before
	public void callerAndRingtone() {
		// ShadowMediaPlayer only accepts a data source it has media info for, and the screens play
		// the default ringtone; it gets a length of 30000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Statics survive from test to test, and incomingCallShowsNameAndNumberByItsRules blanks
		// them, so each test starts again from this caller.
		Call.names = "Mom";
		Call.num = "5550101";
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup runs create, start, postCreate, resume and visible, so the screen is fully shown.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean ringing(callingScreen screen) {
		return shadowOf(screen.player).getState() == ShadowMediaPlayer.State.STARTED
				|| shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private static String nextScreen(Activity screen) {
		// Takes the intent off the queue, so a second call sees the next one; with nothing started
		// it throws.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void incomingCallRingsBlinksAndBackDoesNotCloseIt() {
		callingScreen incoming = open(callingScreen.class);
		assertTrue(ringing(incoming));
		// An endlessly repeating animation on tvs2 is what blinks.
		assertEquals(Animation.INFINITE, incoming.findViewById(R.id.tvs2).getAnimation().getRepeatCount());

		// Both halves of the key press are sent, since back can act on either.
		incoming.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		incoming.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(incoming.isFinishing());
	}

	@Test
	public void incomingCallShowsNameAndNumberByItsRules() {
		Call.names = "";
		callingScreen unnamed = open(callingScreen.class);
		// An empty name puts Unknown Number in the name slot while the number still shows in TVS2.
		assertEquals("Unknown Number", text(unnamed, R.id.tvStatus2));
		assertEquals("5550101", text(unnamed, R.id.TVS2));

		Call.names = "Mom";
		callingScreen named = open(callingScreen.class);
		assertEquals("Mom", text(named, R.id.tvStatus2));
		assertEquals("5550101", text(named, R.id.TVS2));

		Call.num = "";
		callingScreen withoutNumber = open(callingScreen.class);
		assertEquals("Mom", text(withoutNumber, R.id.tvStatus2));
		// Without a number the second line stays empty rather than repeating the name.
		assertEquals("", text(withoutNumber, R.id.TVS2));
	}

	@Test
	public void acceptStopsRingingAndOpensTheCall() {
		callingScreen incoming = open(callingScreen.class);
		incoming.findViewById(R.id.AddCall2).performClick();
		assertFalse(ringing(incoming));
		assertEquals(callingScreenOut.class.getName(), nextScreen(incoming));
	}

	@Test
	public void declineStopsRingingAndOpensLastActivity() {
		callingScreen incoming = open(callingScreen.class);
		incoming.findViewById(R.id.EndCall2).performClick();
		assertFalse(ringing(incoming));
		assertEquals(LastActivity.class.getName(), nextScreen(incoming));
	}

	@Test
	public void endCallStopsTheClockTheServiceAndOpensLastActivity() {
		// A photo is set so its clearing can be seen, and CallAlarmService is listed as running
		// before the screen opens, since End Call should stop it.
		common.bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), CallAlarmService.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));

		callingScreenOut inCall = open(callingScreenOut.class);
		Chronometer chronometer = (Chronometer) inCall.findViewById(R.id.chronometer);
		// Chronometer has no public started flag, so the private field is read.
		assertTrue(ReflectionHelpers.<Boolean>getField(chronometer, "mStarted"));
		assertEquals("Mom", text(inCall, R.id.tvStatus));
		assertEquals("5550101", text(inCall, R.id.tvS));

		inCall.findViewById(R.id.EndCall).performClick();
		assertFalse(ReflectionHelpers.<Boolean>getField(chronometer, "mStarted"));
		assertNull(common.bmp);
		assertEquals(CallAlarmService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(LastActivity.class.getName(), nextScreen(inCall));
	}

	@Test
	public void missedCallRingsAboutFourSecondsThenCloses() {
		callingScreenMiss missed = open(callingScreenMiss.class);
		assertEquals("Mom", text(missed, R.id.tvStatus2));
		// idleFor moves the main looper's clock forward and runs what falls due; together the two
		// steps show the screen closes between 3.9 and 4.1 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertFalse(missed.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(missed.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(missed.player).getState());
	}

	@Test
	public void callScreensLetTheScreenSleepAndLockAgainWhenTheyGo() {
		for (Class<? extends Activity> screen : Arrays.asList(callingScreen.class, callingScreenMiss.class, callingScreenOut.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			PowerManager.WakeLock wakeLock = ReflectionHelpers.getField(controller.get(), "wakeLock");
			KeyguardManager.KeyguardLock keyguardLock = ReflectionHelpers.getField(controller.get(), "keyguardLock");
			assertTrue(wakeLock.isHeld());
			// Runs the rest of the lifecycle down to destroy, after which each screen must have
			// released both.
			controller.pause().stop().destroy();
			assertFalse(screen.getSimpleName(), wakeLock.isHeld());
			assertTrue(screen.getSimpleName(), Shadow.<ShadowKeyguardManager.ShadowKeyguardLock>extract(keyguardLock).isEnabled());
		}
	}

	@Test
	public void lastActivityEndsItself() {
		// create alone is enough: the screen is already finishing when onCreate returns.
		assertTrue(Robolectric.buildActivity(LastActivity.class).create().get().isFinishing());
	}
}
