/*
 * Started by the alarm that Sms sets: onStart copies the number, text, message kind and time from
 * the extras into fields, then starts a countdown timer whose length is that time value. When the
 * timer finishes, fakeSms writes a row with that address and body into the SMS provider folder
 * matching the kind. It then queries the same folder for rows with read = 0 and posts a
 * notification with that count. The fields set in onStart are the only state that fakeSms,
 * makeNotification and notification share, so onStart must run first.
 */
package com.fenronex.girlfriend.call.sms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;

public class SmsAlarmService extends Service {

int time,startTime; 
private CountDownTimer  countDownTimer;
private String smsNumberToSend; 
private String smsTextToSend;
private String smsType;
Cursor localCursor; 

/**
 * Tick length in milliseconds for the countdown; onTick does nothing, so only onFinish matters.
 */
final int interval = 1000; 

	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// Without extras no timer is started and nothing is written.
		Bundle extras = intent.getExtras();
 
		if (extras != null) {
 
			smsType = (String) extras.getCharSequence("type");
			 smsNumberToSend = (String) extras.getCharSequence("extraSmsNumber"); 
			 smsTextToSend = (String) extras.getCharSequence("extraSmsText");	
			 time = extras.getInt("time");
			 startTime = time;
		
			 
				
			
				// The time extra is passed unchanged as the countdown length.
				countDownTimer = new MyCountDownTimer(startTime, interval);
		
				countDownTimer.start();	
			
				
		
 
		}
 
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public class MyCountDownTimer extends CountDownTimer {
		
		public MyCountDownTimer(int startTime, int interval) {
			super(startTime, interval);
		}

		/**
		 * Writes the message when the countdown ends; the cancel call follows the write.
		 */
		@Override
		public void onFinish() {
			
			fakeSms();
			cancel();
			
		}


	@Override
		public void onTick(long millisUntilFinished) {
	
		}
   }
	
	
	 private void fakeSms() {
	        ContentValues values = new ContentValues();
	        values.put("address", smsNumberToSend); 
	        values.put("body", smsTextToSend);
	         
	        // Only "inbox", "sent" and "draft" match, ignoring case; any other kind writes nothing
	        // and posts no notification.
	        if (smsType.equalsIgnoreCase("inbox")) {
	            getContentResolver().insert(Uri.parse("content://sms/inbox"), values);  
	            makeNotification();
	        }
	        else if (smsType.equalsIgnoreCase("sent")) {
	            getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	            makeNotification();
	        }
	        else if (smsType.equalsIgnoreCase("draft")) {
	            getContentResolver().insert(Uri.parse("content://sms/draft"), values);
	            makeNotification();
	        }
	    }
	   
		   /**
		    * Picks the folder that fakeSms just wrote to and keeps a cursor over its rows with
		    * read = 0 in localCursor for notification.
		    */
		   private void makeNotification() {
		    	
		    	if (smsType.equalsIgnoreCase("inbox")) {
		    		
		    		
		    		Uri inboxURI = Uri.parse("content://sms/inbox");
			        localCursor = getContentResolver().query(inboxURI, null, "read = 0", null, null);
		            
			        notification();
			        
		        }
		        else if (smsType.equalsIgnoreCase("sent")) {
		        	
		        	Uri sentURI = Uri.parse("content://sms/sent");
		        	localCursor = getContentResolver().query(sentURI, null, "read = 0", null,null);
		            
		            notification();
		        }
		        else if (smsType.equalsIgnoreCase("draft")) {
		        	
		        	Uri draftURI = Uri.parse("content://sms/draft");
		        	localCursor = getContentResolver().query(draftURI, null, "read = 0", null, null);
		            
		            notification();
		        }
		    	
		    	
			}
			
			private void notification()
			{
				int unreadMessagesCount;
		    	
		    	
		    	

	    	 // The unread count is taken and the cursor closed before the notification is built,
	    	 // so localCursor is unusable after this point.
	    	 unreadMessagesCount = localCursor.getCount();
	    	 localCursor.close();
	    	 
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	        // The ticker text is "number: message". Sound, vibration and lights use the defaults,
	        // and auto-cancel clears the notification when it is tapped.
	        Notification n = new Notification(
	                android.R.drawable.ic_dialog_email,
	                smsNumberToSend + ": " + smsTextToSend,
	                System.currentTimeMillis());

	        n.defaults |= Notification.DEFAULT_SOUND;
	        n.defaults |= Notification.DEFAULT_VIBRATE;
	        n.defaults |= Notification.DEFAULT_LIGHTS;

	        n.flags |= Notification.FLAG_AUTO_CANCEL;

	        Context context = getApplicationContext();
	        CharSequence text = unreadMessagesCount + " unread messages.";

	        // Tapping the notification launches the main activity for the
	        // "vnd.android-dir/mms-sms" type.
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	        notificationIntent.setType("vnd.android-dir/mms-sms");

	        PendingIntent pIntent = PendingIntent.getActivity(this, 0,
	                notificationIntent, 0);

	        n.setLatestEventInfo(context, "New messages", text, pIntent);

	        // The fixed id 1 makes each new notification replace the previous one instead of
	        // stacking.
	        nm.notify(1, n);
		    	
		}
			
		

}
