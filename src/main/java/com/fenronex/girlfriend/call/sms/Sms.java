/*
 * Lets the user schedule a message to be written into the device's SMS store after a chosen delay.
 * The user picks a contact, a delay and a message kind. The contacts picker result reaches
 * onActivityResult, which fills the name and mobile number fields. The delay lives in the static
 * time field: the delay buttons and timeSetListener write it, and save reads it. Save packs the
 * inputs into extras and sets an RTC_WAKEUP alarm that starts SmsAlarmService; the static
 * pendingIntent keeps that alarm so the delete button can cancel it. Banner and interstitial ads
 * load in onCreate.
 */
package com.fenronex.girlfriend.call.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

@SuppressLint("NewApi")
public class Sms extends Activity {

	private ImageButton delete;
	final Context context = this;
	private String contactID;
	Button save;
	private Uri uriContact;
	/**
	 * Request code that ties the startActivityForResult call in the image click handler to the
	 * check in onActivityResult.
	 */
	private final int PICK =1;
	EditText num,msg,contact;
	private RadioGroup radioTypeGroup;
	private RadioButton radioTypeButton;
	/**
	 * Delay in seconds before the alarm fires. It starts at 5 and is static, so a value chosen
	 * earlier carries over to a new instance of this screen in the same process.
	 */
	private static int time=5;
	public static int customTime;
	private Button sec5,sec10,min1,min5,min10,addtime;
	/**
	 * Static and overwritten by every save, so the delete button cancels only the alarm from the
	 * most recent save.
	 */
	static PendingIntent pendingIntent;
	ImageView img;
	private InterstitialAd interstitialAd;
	/**
	 * Cleared by save so an interstitial that finishes loading after the user has saved is not
	 * shown.
	 */
	boolean showInterstitial =true;
	static final int TIME_DIALOG_ID = 999;
	String smsType,smsNumber,smsText,name;
	static boolean saveclick =true;
	private String TAG;
	

	
	
	/**
	 * Reads the display name from the first row of the picked contact's URI and writes it into the
	 * contact field; when there is no row the name stays null. uriContact must already be set by
	 * onActivityResult.
	 */
	private void retrieveContactName() {

	    String contactName = null;

	    // querying contact data store
	    Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);

	    if (cursor.moveToFirst()) { 

	        // DISPLAY_NAME = The display name for the contact.

	        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); 

	    }

	    cursor.close();

	    contact.setText(contactName);

	    Log.d(TAG, "Contact Name: " + contactName);

	}


	/**
	 * Uses two queries. The first reads the _ID of the picked contact into the contactID field.
	 * The second selects phone rows whose CONTACT_ID equals that ID and whose TYPE is mobile.
	 */
	private void retrieveContactNumber() {

	    String contactNumber = null;

	    // getting contacts ID
	    Cursor cursorID = getContentResolver().query(uriContact,
	            new String[]{ContactsContract.Contacts._ID},   
	            null, null, null);

	    if (cursorID.moveToFirst()) {
	        contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
	    }

	    cursorID.close();

	    Log.d(TAG,"Contact ID: "+contactID);

	    // Using the contact ID now we will get contact phone number
	    Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
	            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +                

	                    ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

	            new String[]{contactID},
	            null);

	    // Only the first mobile row is used, and a contact with no mobile number gives null.
	    if (cursorPhone.moveToFirst()) {
	        contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	    }

	    cursorPhone.close();

	    num.setText(contactNumber);

	    Log.d(TAG,"Contact Phone Number: "+contactNumber);

	}



	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);

		
	    // Only a successful result from the contacts picker is handled, so a cancelled pick leaves
	    // the fields as they were.
	    if (requestCode==PICK && resultCode == RESULT_OK) {
	        uriContact = data.getData();
	    
	    
	    try {
	    	
	    	 retrieveContactName();
	         retrieveContactNumber();
	    	
	    } catch (Exception e) {
	    	
	    	// If the name lookup threw, the number lookup is tried alone so the number field can
	    	// still be filled. If that also fails, both stack traces are printed and the fields
	    	// are not changed.
	    	try {
	    		
	    		
	                retrieveContactNumber();
	                
	    	} catch (Exception e1) {
	         	try {
	        		
	               e1.printStackTrace();
	               
	               
	         		e.printStackTrace();
	         	} catch (Exception e2) {
	        
	         		e2.printStackTrace();
	         	}
	    		
				
			}

		}
	    }
		

	}
	
	  @Override
	    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.activity_sms);
	        
					AdView mAdView =(AdView) findViewById(R.id.adView);
					
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);
					
					
			        // The listener shows the ad as soon as it loads, which is why loading starts
			        // only after the listener is attached.
			        interstitialAd = new InterstitialAd(this);
					
					interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
					

					 interstitialAd.setAdListener(new AdListener() {
					   
					     @Override
					     public void onAdFailedToLoad(int errorCode) {
					     }

					     @Override
					     public void onAdLoaded() {
							    if (showInterstitial == true) {
							    	interstitialAd.show();
									  
								}
					     }

					 });


					 AdRequest adRequest1 = new AdRequest.Builder().build();
					  interstitialAd.loadAd(adRequest1);

			        
			 		
	        
			// The label of the checked button in this group becomes the message kind read on save.
			radioTypeGroup = (RadioGroup) findViewById(R.id.radioSex1);
			
			sec5 = (Button) findViewById(R.id.radioButton11);
			sec10 = (Button) findViewById(R.id.radioButton21);
			min1 = (Button) findViewById(R.id.radioButton31);
			min5 = (Button) findViewById(R.id.radioButton41);
			min10 = (Button) findViewById(R.id.radioButton51);
			addtime = (Button) findViewById(R.id.radioButton61);
			
			 
			img = (ImageView) findViewById(R.id.img11);
			contact = (EditText) findViewById(R.id.editText11);
			msg = (EditText) findViewById(R.id.editText31);
			num = (EditText) findViewById(R.id.editText21);
			
			
			delete = (ImageButton) findViewById(R.id.delete1);
			
			// Asks for confirmation first; "yes" cancels the alarm held in pendingIntent, and any
			// exception from that is only printed.
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
						// Alert Dialog Code Start
						AlertDialog.Builder alert_box = new AlertDialog.Builder(context);

						alert_box.setMessage(getApplicationContext().getString(R.string.cancelsms))
								.setCancelable(false)					
								
								.setPositiveButton(getApplicationContext().getString(R.string.yes),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										
										   try {
												
											// cancel the alarm 
										    	  AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
										          alarmManager.cancel(pendingIntent);

												
												
											} catch (Exception e) {
												
												e.printStackTrace();
											}
										
										
										}
									
								}).setNegativeButton(getApplicationContext().getString(R.string.no),new DialogInterface.OnClickListener() {
									
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
												
											} 
										});
								
						AlertDialog alert = alert_box.create();
						alert.show();
					
					
					// Alert Dialog Code end

					  
					  
				
				}
			});
			
			// Each delay button switches its own background to the highlighted drawable and resets
			// the other five. It then sets time in seconds: 5, 10, 60, 300 or 600.
			sec5.setOnClickListener(new View.OnClickListener() {

				@Override
			    public void onClick(View v) { 
					
							
						sec5.setBackgroundResource(R.drawable.fack_five_sec1);
						sec10.setBackgroundResource(R.drawable.fack_ten_sec);
						min1.setBackgroundResource(R.drawable.fack_one_min);
						min5.setBackgroundResource(R.drawable.fack_five_min);
						min10.setBackgroundResource(R.drawable.fack_ten_min);
						addtime.setBackgroundResource(R.drawable.fack_custom);

					time=5;
										
				  }
				
				
			}
			);
			
			sec10.setOnClickListener(new View.OnClickListener() {

				@Override
			    public void onClick(View v) { 
					

					sec10.setBackgroundResource(R.drawable.fack_ten_sec1);
					sec5.setBackgroundResource(R.drawable.fack_five_sec);
					min1.setBackgroundResource(R.drawable.fack_one_min);
					min5.setBackgroundResource(R.drawable.fack_five_min);
					min10.setBackgroundResource(R.drawable.fack_ten_min);
					addtime.setBackgroundResource(R.drawable.fack_custom);

					time=10;
					
				  }

				
				
			}
			);
			
			min1.setOnClickListener(new View.OnClickListener() {

				@Override
			    public void onClick(View v) { 
					
					
					min1.setBackgroundResource(R.drawable.fack_one_min1);
					sec5.setBackgroundResource(R.drawable.fack_five_sec);
					sec10.setBackgroundResource(R.drawable.fack_ten_sec);
					min5.setBackgroundResource(R.drawable.fack_five_min);
					min10.setBackgroundResource(R.drawable.fack_ten_min);
					addtime.setBackgroundResource(R.drawable.fack_custom);

					
					time=60;
					
				  }
			}
			);
			
			min5.setOnClickListener(new View.OnClickListener() {

				@Override
			    public void onClick(View v) {
					

					
					min5.setBackgroundResource(R.drawable.fack_five_min1);
					sec5.setBackgroundResource(R.drawable.fack_five_sec);
					sec10.setBackgroundResource(R.drawable.fack_ten_sec);
					min1.setBackgroundResource(R.drawable.fack_one_min);
					min10.setBackgroundResource(R.drawable.fack_ten_min);
					addtime.setBackgroundResource(R.drawable.fack_custom);
					
					
					time=300;
					
				  }
			}
			);
			
			min10.setOnClickListener(new View.OnClickListener() {

				@Override
			    public void onClick(View v) {
					
					min10.setBackgroundResource(R.drawable.fack_ten_min1);
					sec5.setBackgroundResource(R.drawable.fack_five_sec);
					sec10.setBackgroundResource(R.drawable.fack_ten_sec);
					min1.setBackgroundResource(R.drawable.fack_one_min);
					min5.setBackgroundResource(R.drawable.fack_five_min);
					addtime.setBackgroundResource(R.drawable.fack_custom);
					
					
					time=600;
				  }
			}
			);
			
			// Highlights the custom button and opens a 24-hour picker; the chosen time of day
			// becomes a delay in timeSetListener.
			addtime.setOnClickListener(new View.OnClickListener() {


				

				@Override
			    public void onClick(View v) {
					
					
					addtime.setBackgroundResource(R.drawable.fack_custom1);
					sec5.setBackgroundResource(R.drawable.fack_five_sec);
					sec10.setBackgroundResource(R.drawable.fack_ten_sec);
					min1.setBackgroundResource(R.drawable.fack_one_min);
					min5.setBackgroundResource(R.drawable.fack_five_min);
					min10.setBackgroundResource(R.drawable.fack_ten_min);
					
					final Calendar calendar = Calendar.getInstance();
				    int hour = calendar.get(Calendar.HOUR_OF_DAY);
				    int minute = calendar.get(Calendar.MINUTE);
				    // The picker starts one minute ahead. At 14:30:20 it shows 14:31, and
				    // accepting that gives a 40-second delay rather than the nearly full day that
				    // 14:30 would give.
				    minute++;
				     
				    CustomTimePickerDialog timePickerDialog ;

				      timePickerDialog = new CustomTimePickerDialog(Sms.this, timeSetListener, hour, 
				        CustomTimePickerDialog.getRoundedMinute(minute), true);
				     
				      timePickerDialog.setTitle("Set hours and minutes");
				      
				      timePickerDialog.show();

						 
					
				}

			}
			);
			
			// Opens the system contacts picker; its result comes back through onActivityResult
			// with request code PICK.
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				    public void onClick(View vi) {
				        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				        startActivityForResult(intent, PICK);

				       
				    }
			});
			
	save = (Button) findViewById(R.id.imageButton31);
			
	
			save.setOnClickListener(new View.OnClickListener() {

				@Override  
			    public void onClick(View v) {
					
					showInterstitial=false;
					
					saveclick=false;	




			        // The text of the checked radio button is sent as the "type" extra.
			        // SmsAlarmService acts only on "inbox", "sent" or "draft", ignoring case.
			        int selectedId = radioTypeGroup.getCheckedRadioButtonId();
					
					
					radioTypeButton = (RadioButton) findViewById(selectedId);
					
					 smsType = radioTypeButton.getText().toString();
					
					smsNumber = num.getText().toString();
					
					smsText = msg.getText().toString();
					
					name = contact.getText().toString();
					
					// With no number entered, the text of the contact name field is used as the
					// message address.
					if(smsNumber.isEmpty()){
					       smsNumber=name;
					}
					

					
					// Nothing is scheduled and the screen stays open if both number and name are
					// empty, if the message is empty, or if time is 0.
					if(smsNumber.isEmpty() && name.isEmpty()){
						
					}
					
					else{
			
				   if (    smsText.isEmpty() ) {
				        
				}
				 else {
					 
					 if(time==0){
						 
					 }else{
						 
						    // These extra keys must match the ones SmsAlarmService.onStart reads.
						    Intent intent = new Intent(getApplicationContext(), SmsAlarmService.class);
						 
						    Bundle extras = new Bundle();
				
						    extras.putCharSequence("type", smsType);
			 				extras.putCharSequence("extraSmsNumber", smsNumber);
			 				extras.putCharSequence("extraSmsText", smsText);
			 				extras.putInt("time", time);
						   
			 			    intent.putExtras(extras);
			 
						    // A request code taken from the current time gives each save its own
						    // PendingIntent, so a new alarm does not replace one set by an earlier
						    // save.
						    int intent_code = (int) System.currentTimeMillis();
						    pendingIntent = PendingIntent.getService(getApplicationContext(), intent_code, intent,0);
						    
						    
			 			      AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			 			    	
				      		
					        // The trigger time is now plus time seconds: with time 300, a save at
					        // 14:00:00 fires at 14:05:00.
					        Calendar calendar = Calendar.getInstance();
					        calendar.setTimeInMillis(System.currentTimeMillis());
					        calendar.add(Calendar.SECOND,time);
					      
					      
					        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

					     
					   
					        
					        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.smss)+smsNumber+getApplicationContext().getString(R.string.time)+time,Toast.LENGTH_LONG).show();
					          
				

					        // After the confirmation toast the inputs are cleared and the screen
					        // closes, which leaves the alarm as the only record of the request.
					        contact.setText("");
						     num.setText("");
						     msg.setText("");
						     finish();
					        
					        
					       
					 }

				}
					}
				  } 
			 
			
			
			}
			);
			
	
		
			
			

			
	    }
	  
		private TimePickerDialog.OnTimeSetListener timeSetListener = 
		         new TimePickerDialog.OnTimeSetListener() {

		   @Override
		   public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			   
			   // The time set is a time of day: the delay runs from now until it, tomorrow if it has passed.
			   Calendar now = Calendar.getInstance();
			   // Turns the chosen time of day into seconds from now. At 14:30:20, choosing 14:45
			   // gives 53100 − 52220 = 880.
			   customTime = hourOfDay*60*60 + minute*60 - (now.get(Calendar.HOUR_OF_DAY)*60*60 + now.get(Calendar.MINUTE)*60 + now.get(Calendar.SECOND));
			   // A chosen time at or before now moves to the next day: choosing 14:00 at 14:30:20
			   // gives −1820 + 86400 = 84580.
			   if (customTime <= 0) customTime += 24*60*60;
			   // Writing the result into time makes save use it, exactly as a preset delay button
			   // would.
			   time = customTime;

		 
		   }
		 
		 
		  }; 
		   
		 
		 /**
		  * These lifecycle overrides only call through to Activity and add no behavior.
		  */
		 @Override
		public void onPause()

		{

			super.onPause();

		}

		@Override
		public void onResume()
		{

			super.onResume();

		}

		@Override
		public void onBackPressed()
		{
			super.onBackPressed();

		}
		
		
			
		

		
		
		
	   /**
	    * Time picker that snaps each minute change to a multiple of TIME_PICKER_INTERVAL.
	    */
	   public static class CustomTimePickerDialog extends TimePickerDialog {
			
			  public static final int TIME_PICKER_INTERVAL=1;
			  private boolean mIgnoreEvent=false;

			  public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			   super(context, callBack, hourOfDay, minute, is24HourView);
			  }

			  @Override
			  public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
			   super.onTimeChanged(timePicker, hourOfDay, minute);
			   // setCurrentMinute fires onTimeChanged again, so the flag stops that nested call
			   // from rounding and setting the minute a second time.
			   if (!mIgnoreEvent) {
			    minute=getRoundedMinute(minute);
			    mIgnoreEvent=true;
			    timePicker.setCurrentMinute(minute);
			    mIgnoreEvent=false;
			   }
			  }

			  /**
			   * With an interval of 1 every minute is already a multiple, so the value comes back
			   * unchanged. With 5, 23 floors to 20 and stays there, 21 is one above the floor and
			   * rises to 25, and 56 rises to 60 and wraps to 0.
			   */
			  public static int getRoundedMinute(int minute) {
			   if ((minute) % TIME_PICKER_INTERVAL != 0) {
			    int minuteFloor=minute-(minute%TIME_PICKER_INTERVAL);
			    minute=minuteFloor + (minute==minuteFloor+1 ? TIME_PICKER_INTERVAL : 0);
			    if (minute==60)
			     minute=0;
			   }
			   return minute;
			  }  
			 }
		
		
}
