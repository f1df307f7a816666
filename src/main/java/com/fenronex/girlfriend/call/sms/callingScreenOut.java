/*
 * Shows the in-call screen after a call is accepted. It keeps the device awake with the lock
 * screen hidden, runs a Chronometer as the call timer and shows the caller photo, name and number.
 * End call stops the timer, clears common.bmp, stops CallAlarmService if it is running and opens
 * LastActivity. The wake lock is acquired in onCreate and toggled by onResume and onPause, and
 * onDestroy only re-enables the keyguard.
 */
package com.fenronex.girlfriend.call.sms;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

public class callingScreenOut extends Activity 
{
	PowerManager powerManager;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	PowerManager.WakeLock wakeLock;
	ImageView imageView;
	MediaPlayer player;
	Vibrator vibrator;
	TextView nameText;
	TextView numberText;
	private Button endcall;
	String phNumber ;
	ImageView contactphoto;
	private Chronometer chronometer;
	AssetFileDescriptor assetFileDescriptor;
	
	private void call()
	{
	}
	
	/**
	 * Copies the first call-log row's NUMBER into phNumber. The loop runs at most once, an empty
	 * log changes nothing, and exceptions are printed.
	 */
	private void getCallDetails() 
	{
		try
		{
		Cursor managedCursor = managedQuery( CallLog.Calls.CONTENT_URI,null, null,null, null); 
		int number = managedCursor.getColumnIndex( CallLog.Calls.NUMBER ); 
		while (managedCursor.moveToFirst())
		{ 
			this.phNumber = managedCursor.getString(number);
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
		setContentView(R.layout.callerviewout);
		
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		contactphoto = (ImageView) findViewById(R.id.contactphoto);
		endcall = (Button) findViewById(R.id.EndCall);
		nameText = (TextView)findViewById(R.id.tvStatus);
		numberText =(TextView)findViewById(R.id.tvS);
		
		
		
		call();
		endcall.setVisibility(View.VISIBLE);
		endcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the shared photo means a later call screen shows no stale image,
                // because onStart here checks it for null.
                chronometer.stop();
            	common.bmp = null;

                // Scans every running service and stops CallAlarmService only when it is found,
                // matched by class name.
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (CallAlarmService.class.getName().equals(service.service.getClassName())) {

                        getApplicationContext().stopService(new Intent(getApplicationContext(),
                                CallAlarmService.class));
                    }
                }
                Intent lastActivity = new Intent(getApplicationContext(), LastActivity.class); 
				startActivity(lastActivity);
            }
        });
		
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		keyguardLock.reenableKeyguard();
	}
	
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
		// The timer counts up from its base and continues each time onStart runs.
		chronometer.start();
		if(common.bmp != null)
		{
			contactphoto.setImageBitmap(common.bmp);
		}
		getCallDetails();
		// Any non-empty name reaches the second branch, because the length checks hold for every
		// string. For example, names "Mom" with num "" shows "Mom" and a blank number.
		if(Call.names.equalsIgnoreCase(""))
		{
			nameText.setText("Unknown Number");
			numberText.setText(Call.num);
		}
		else if((Call.num.length()>=0)&&(Call.names.length()>=0))
		{
			nameText.setText(Call.names);
			numberText.setText(Call.num);
		}
		else if(Call.num.length()>=0)
		{
			nameText.setText(Call.names);
			numberText.setText("");
		}
		else if(Call.names.length()>=1)
		{
			nameText.setText("Unknown Number");
			numberText.setText(Call.num);
		}
		else if(Call.names.equalsIgnoreCase(Call.num))
		{
			nameText.setText("Unknown Number");
			numberText.setText(Call.num);
		}
		
	}
	
	/**
	 * Back is remapped to KEYCODE_1 before super, so the in-call screen cannot be closed with
	 * Back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	keyCode = KeyEvent.KEYCODE_1;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}

}
