/*
 * Robolectric tests for the Sms screen against the SmsProvider stub. When Host fires the alarm, a
 * saved message shows up in its folder and a notification is posted. Nothing is scheduled without
 * a message or an address, and a custom time of day sets the alarm. A picked contact fills in the
 * name and mobile number, and a later Sms screen can cancel the last saved message.
 */
package com.fenronex.girlfriend.call.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.SmsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	private Sms sms;

	@Before
	public void openSms() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		sms = Host.launch(Sms.class);
		sms.findViewById(R.id.radioButton11).performClick();
	}

	private void type(int field, String text) {
		((EditText) sms.findViewById(field)).setText(text);
	}

	private Cursor folder(String name) {
		// Returns only the rows of that folder, since the stub filters by it.
		return sms.getContentResolver().query(Uri.parse("content://sms/" + name), null, null, null, null);
	}

	@Test
	public void savedSmsArrivesInItsFolderWhenTheAlarmFires() {
		type(R.id.editText21, "5550101");
		type(R.id.editText31, "See you at eight");
		((RadioButton) sms.findViewById(R.id.radioSent)).setChecked(true);
		// Selects the 10-second delay that the toast and fireNextAlarm expect.
		sms.findViewById(R.id.radioButton21).performClick();
		sms.findViewById(R.id.imageButton31).performClick();

		assertEquals("Fake SMS from 5550101 arrives in seconds: 10", ShadowToast.getTextOfLatestToast());
		// The message field is emptied on save.
		assertEquals("", ((EditText) sms.findViewById(R.id.editText31)).getText().toString());
		assertTrue(sms.isFinishing());

		Host.fireNextAlarm(SmsAlarmService.class, 10);
		// Runs main-looper work due within a second, so the folder and notification are read after
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Cursor sent = folder("sent");
		assertTrue(sent.moveToFirst());
		assertEquals("5550101", sent.getString(sent.getColumnIndex("address")));
		assertEquals("See you at eight", sent.getString(sent.getColumnIndex("body")));
		// Sent was chosen, so the inbox stays empty.
		assertEquals(0, folder("inbox").getCount());
		Notification posted = shadowOf((NotificationManager) sms.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("New messages", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("1 unread messages.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void nameStandsForTheNumberAndAnEmptyMessageOrAddressSchedulesNothing() {
		// Two tries schedule nothing: first a message with no name or number, then a name with no
		// message. A name alone then serves as the address, with the default 5-second delay.
		type(R.id.editText31, "Hello");
		sms.findViewById(R.id.imageButton31).performClick();
		type(R.id.editText11, "Anna");
		type(R.id.editText31, "");
		sms.findViewById(R.id.imageButton31).performClick();
		assertNull(Host.alarms().peekNextScheduledAlarm());
		assertFalse(sms.isFinishing());

		type(R.id.editText31, "Hello");
		sms.findViewById(R.id.imageButton31).performClick();
		Host.fireNextAlarm(SmsAlarmService.class, 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Cursor inbox = folder("inbox");
		assertTrue(inbox.moveToFirst());
		assertEquals("Anna", inbox.getString(inbox.getColumnIndex("address")));
	}

	@Test
	public void customDelayRunsUntilTheTimeOfDaySet() {
		Calendar at = Calendar.getInstance();
		// Going 62 minutes ahead with the seconds zeroed lands on a whole minute the picker can
		// show: at 10:15:40 it is 11:17:00. The alarm must fall within 2 seconds after it.
		at.add(Calendar.MINUTE, 62);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		sms.findViewById(R.id.radioButton61).performClick();
		Sms.CustomTimePickerDialog picker = (Sms.CustomTimePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		type(R.id.editText21, "5550101");
		type(R.id.editText31, "Late");
		sms.findViewById(R.id.imageButton31).performClick();
		long late = Host.alarms().getNextScheduledAlarm().triggerAtTime - at.getTimeInMillis();
		assertTrue(String.valueOf(late), late >= 0 && late < 2000);
	}

	@Test
	public void pickedContactFillsNameAndMobileNumber() {
		// Registered under the contacts authority so the inserts and the picked URI reach the
		// stub.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentValues anna = new ContentValues();
		anna.put(ContactsContract.Contacts.DISPLAY_NAME, "Anna");
		Uri contact = sms.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, anna);
		// Home is stored first, so the check on editText21 shows the mobile number is chosen by
		// type, not by order.
		addPhone(contact, "5550100", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
		addPhone(contact, "5550101", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

		sms.findViewById(R.id.img11).performClick();
		Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// The picker's answer is the inserted contact's URI.
		shadowOf(sms).receiveResult(pick, Sms.RESULT_OK, new Intent().setData(contact));

		assertEquals("Anna", ((EditText) sms.findViewById(R.id.editText11)).getText().toString());
		assertEquals("5550101", ((EditText) sms.findViewById(R.id.editText21)).getText().toString());
	}

	private void addPhone(Uri contact, String number, int type) {
		ContentValues phone = new ContentValues();
		// The stub's insert ends the contact URI with its row id.
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contact.getLastPathSegment());
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
		sms.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
	}

	@Test
	public void deleteOnTheNextScreenCancelsTheLastSavedSmsOnlyOnYes() {
		type(R.id.editText21, "5550101");
		type(R.id.editText31, "Hello");
		sms.findViewById(R.id.imageButton31).performClick();
		// The first screen finished on save, so a new one opens from the launcher entry.
		Sms next = Host.launch(Sms.class);

		next.findViewById(R.id.delete1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks reach their listeners through the main looper's queue, so the queue
		// is drained first.
		shadowOf(Looper.getMainLooper()).idle();
		// No keeps the saved alarm.
		assertEquals(1, Host.alarms().getScheduledAlarms().size());

		next.findViewById(R.id.delete1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes cancels it.
		assertTrue(Host.alarms().getScheduledAlarms().isEmpty());
	}
}
