/*
 * Drives Call as a user would, from its launcher entry through Save, then plays the phone's part
 * with Host. It fires the alarm, starts CallAlarmService from the saved intent and builds the
 * screen it asked for from that same intent. This shows the caller and photo reach the screens
 * through Call's statics and common.bmp, not through the intent.
 */
package com.fenronex.girlfriend.call.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

	private Call call;

	@Before
	public void openCall() {
		// The screens opened here ring too, so the ringtone needs media info as in
		// CallScreensTest.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(30000, 0));
		// common.bmp outlives each test, and the photo test leaves a bitmap in it.
		common.bmp = null;
		call = Host.launch(Call.class);
	}

	private void type(int field, String text) {
		((EditText) call.findViewById(field)).setText(text);
	}

	/** Fires the alarm that Save set and opens the screen that CallAlarmService starts. */
	private Intent ring(int delay) {
		CallAlarmService service = Host.fireNextAlarm(CallAlarmService.class, delay);
		Intent screen = shadowOf(service).getNextStartedActivity();
		// A service can start an activity only into a new task.
		assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return screen;
	}

	@Test
	public void incomingCallRingsWithTheNameAndNumberSet() {
		type(R.id.callName, "Mom");
		type(R.id.callNumber, "5550101");
		((RadioButton) call.findViewById(R.id.delay60)).setChecked(true);
		// With delay60 checked, Save sets the alarm 60 seconds ahead, as ring(60) checks.
		call.findViewById(R.id.callSave).performClick();
		assertTrue(call.isFinishing());

		Intent screen = ring(60);
		assertEquals(callingScreen.class.getName(), screen.getComponent().getClassName());
		callingScreen incoming = Robolectric.buildActivity(callingScreen.class, screen).setup().get();
		assertEquals("Mom", ((TextView) incoming.findViewById(R.id.tvStatus2)).getText().toString());
		assertEquals("5550101", ((TextView) incoming.findViewById(R.id.TVS2)).getText().toString());
	}

	@Test
	public void missedCallOpensTheMissedScreen() {
		type(R.id.callName, "Anna");
		((RadioButton) call.findViewById(R.id.radioMissed)).setChecked(true);
		call.findViewById(R.id.callSave).performClick();

		// No delay was chosen, so 5 seconds is the default; a name without a number is enough to
		// save.
		Intent screen = ring(5);
		assertEquals(callingScreenMiss.class.getName(), screen.getComponent().getClassName());
		callingScreenMiss missed = Robolectric.buildActivity(callingScreenMiss.class, screen).setup().get();
		assertEquals("Anna", ((TextView) missed.findViewById(R.id.tvStatus2)).getText().toString());
	}

	@Test
	public void neitherNameNorNumberSchedulesNothing() {
		call.findViewById(R.id.callSave).performClick();
		assertNull(Host.alarms().peekNextScheduledAlarm());
		// With nothing scheduled the screen stays open for another try.
		assertFalse(call.isFinishing());
	}

	@Test
	public void pickedPhotoIsScaledDownAndShownOnTheIncomingScreen() {
		Uri image = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The supplier hands out a new stream on each open, which decodeUri needs since it opens
		// the URI twice.
		shadowOf(call.getContentResolver()).registerInputStreamSupplier(image,
				() -> new ByteArrayInputStream(png.toByteArray()));

		call.findViewById(R.id.callPhoto).performClick();
		Intent pick = shadowOf(call).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Delivered with the request code of the pick, so onActivityResult accepts it.
		shadowOf(call).receiveResult(pick, Call.RESULT_OK, new Intent().setData(image));
		// 1000 halves to 500 and 250, both still large enough, while 125 is not, so inSampleSize
		// is 4.
		assertEquals(250, common.bmp.getWidth());

		type(R.id.callNumber, "5550101");
		call.findViewById(R.id.callSave).performClick();
		callingScreen incoming = Robolectric.buildActivity(callingScreen.class, ring(5)).setup().get();
		ImageView photo = (ImageView) incoming.findViewById(R.id.callimage2);
		// The same object, not a copy: the screen shows common.bmp as Call left it.
		assertSame(common.bmp, ((BitmapDrawable) photo.getDrawable()).getBitmap());
	}
}
