/*
 * Shares one caller photo between the call screens, where null means no photo.
 */
package com.fenronex.girlfriend.call.sms;

import android.graphics.Bitmap;

public class common 
{
	 public static Bitmap bmp = null;
}
