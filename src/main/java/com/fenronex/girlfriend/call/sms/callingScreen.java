/*
 * Shows a simulated incoming call. onCreate wakes the device, hides the lock screen, binds the
 * caller view, blinks the status text and starts the default ringtone with repeating vibration.
 * onStart fills in the photo from common.bmp and the name and number from Call.names and Call.num.
 * Accept stops the ringing and opens callingScreenOut. Decline stops it and opens LastActivity.
 * onDestroy undoes onCreate and uses the player and vibrator, so call() must have run before it.
 */
package com.fenronex.girlfriend.call.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("Wakelock")
public class callingScreen extends Activity 
{
	PowerManager powerManager;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	PowerManager.WakeLock wakeLock;
	ImageView imageView;
	MediaPlayer player;
	Vibrator vibrator;
	Button callaccept;
	Button calldecline;
	TextView nameText;
	TextView numberText;
	TextView statusText;
	ImageView callimage;
	Context context;
	String phNumber1 ;
	String phNumber2 ;
	 private Animation tapBlink;
	
	/**
	 * The pattern array holds {0, 200, 500}: no delay, 200 ms on, 500 ms off. Repeat index 0 loops
	 * it until vibrator.cancel() runs in a click handler or in onDestroy.
	 */
	private void call()
	{
		
		
		player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
		player.start();
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		long pattern[] = new long[3];
		pattern[1] = 200;
		pattern[2] = 500;
		vibrator.vibrate(30000);
		vibrator.vibrate(pattern, 0);
	}
	
	/**
	 * Stores the NUMBER column of the call log's first row in phNumber1, and the break makes the
	 * loop run at most once. An empty log skips the loop. An exception, such as one from a missing
	 * read permission, is printed. In both cases phNumber1 keeps its old value.
	 */
	private void getCallDetails() 
	{
		try{
		Cursor managedCursor = managedQuery( CallLog.Calls.CONTENT_URI,null, null,null, null); 
		int number1 = managedCursor.getColumnIndex( CallLog.Calls.NUMBER ); 
		while (managedCursor.moveToFirst())
		{ 
			this.phNumber1 = managedCursor.getString(number1);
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
		
		// FULL_WAKE_LOCK keeps the screen on, ACQUIRE_CAUSES_WAKEUP turns it on when acquired, and
		// ON_AFTER_RELEASE keeps it lit briefly after release. The lock is reference-counted and
		// released once in onDestroy.
		wakeLock = powerManager.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
		wakeLock.acquire();
		// The lock screen stays dismissed until reenableKeyguard in onDestroy.
		keyguardLock.disableKeyguard();
		
		setContentView(R.layout.callerview);
		
		callaccept = (Button)findViewById(R.id.AddCall2);
		calldecline = (Button)findViewById(R.id.EndCall2);
		nameText = (TextView)findViewById(R.id.tvStatus2);
		numberText = (TextView)findViewById(R.id.TVS2);
		statusText = (TextView)findViewById(R.id.tvs2);
		callimage = (ImageView)findViewById(R.id.callimage2);
		
		
		// The alpha goes from 0 to 1 over 500 ms and then reverses forever, so one blink of the
		// status text lasts 1000 ms after the 50 ms start offset.
		tapBlink = new AlphaAnimation(0.0f, 1.0f);
		
		
		tapBlink.setDuration(500); //You can manage the blinking time with this parameter
		tapBlink.setStartOffset(50);
		tapBlink.setRepeatMode(Animation.REVERSE);
		tapBlink.setRepeatCount(Animation.INFINITE);
		statusText.startAnimation(tapBlink);
		
		// Opens the in-call screen, then silences the ringtone and vibration.
		callaccept.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent callaccept = new Intent(getApplicationContext(), callingScreenOut.class); 
				startActivity(callaccept);
				player.stop();
				vibrator.cancel();
				
			}
		});
		
		calldecline.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				vibrator.cancel();
				player.stop();
				Intent lastActivity = new Intent(getApplicationContext(), LastActivity.class); 
				startActivity(lastActivity);
				
			}
		});
	
		call();
		
	}
	

	/**
	 * Releases every resource that onCreate and call() took: the player, the vibration, the wake
	 * lock and the keyguard disable.
	 */
	protected void onDestroy() 
	{
		super.onDestroy();
		player.stop();
		player.release();
		vibrator.cancel();
		wakeLock.release();
		keyguardLock.reenableKeyguard();
		finish();
		
	}

	protected void onStart()
	{
		super.onStart();
		
		// common.bmp may be null, which leaves the image view empty.
		callimage.setImageBitmap(common.bmp);
		 
		getCallDetails();
		// An empty name shows "Unknown Number" with the number. If both are non-empty, both are
		// shown. For example, names "Mom" with num "" reaches the third branch and shows "Mom"
		// with a blank number.
		if(Call.names.equals(""))
		{
			nameText.setText("Unknown Number");
			numberText.setText(Call.num);
		}
		else if((Call.num.length()>0)&&(Call.names.length()>0))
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
	 * Back is passed on as KEYCODE_1, so the default Back handling never closes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	keyCode = KeyEvent.KEYCODE_1;
	    }

	    return super.onKeyDown(keyCode, event);
	}
}
