/*
 * Shows a short missed-call alert. It wakes the device, hides the lock screen, plays the default
 * ringtone with vibration and closes itself after four seconds. onStart shows the caller name from
 * Call.names, or "Unknown Number" when it is empty.
 */
package com.fenronex.girlfriend.call.sms;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

public class callingScreenMiss extends Activity 
{
	PowerManager powerManager;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	PowerManager.WakeLock wakeLock;
	ImageView imageView;
	MediaPlayer player;
	Vibrator vibrator;
	TextView nameText;
	String phNumber ;
	
	private void call()
	{
		player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
		player.start();
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// With repeat index 0, the later call loops a cycle of no delay, 200 ms on and 500 ms off
		// until cancel().
		long pattern[] = new long[3];
		pattern[1] = 200;
		pattern[2] = 500;
		vibrator.vibrate(3000);
		vibrator.vibrate(pattern, 0);
		
	}
	/**
	 * Reads the NUMBER column of the first call-log row into phNumber. An empty log leaves it
	 * unchanged, and exceptions are printed.
	 */
	private void getCallDetails() 
	{
		try{
		Cursor managedCursor = managedQuery( CallLog.Calls.CONTENT_URI,null, null,null, null); 
		int number1 = managedCursor.getColumnIndex( CallLog.Calls.NUMBER );
		while (managedCursor.moveToFirst())
		{ 
			this.phNumber = managedCursor.getString(number1);
			break;
		} 
		managedCursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.i("INFO", "onCreate() in DismissLock");
		
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("INFO");
		wakeLock = powerManager.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
		// onResume acquires it again after onCreate, and onPause releases it once.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		keyguardLock.disableKeyguard();
		
		
		
		setContentView(R.layout.callerview);
		nameText = (TextView)findViewById(R.id.tvStatus2);
		
		call();
		
		// Four seconds after onCreate this stops the ringing and finishes the activity, which
		// leads to onPause and onDestroy.
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() 
	    {
	        public void run() 
	        {
	        	vibrator.cancel();

	    		player.stop();
	    		finish();
	        }
	       }, 4000); 
	}
	
	/**
	 * Cancels the vibration again and restores the lock screen. The wake lock was already released
	 * by onPause.
	 */
	protected void onDestroy() 
	{
		super.onDestroy();
		vibrator.cancel();
		player.stop();
		keyguardLock.reenableKeyguard();
		finish();
		
	}


	@Override
	protected void onPause() 
	{
		super.onPause();
		wakeLock.release();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		wakeLock.acquire();
	}

	protected void onStart()
	{
		super.onStart();
		
		getCallDetails();
		try{
		// An exception here, for example when Call.names is null, is caught, and the name text
		// keeps its layout value.
		if(Call.names.equals(""))
		{
			nameText.setText("Unknown Number");
		}
		else
		nameText.setText(Call.names);
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	

	
	
}
