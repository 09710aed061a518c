/*
 * Static process-wide state. card_id "0" means no bank card is bound; it is set at login and read
 * by MyAccountActivity.
 */
package com.belvinex.activity;

import android.app.Application;

public class MyApplication extends Application {
	public static boolean mess = false;
	public static String card_id = "0";
	public static String app_balance = "0";
	public static String balance = "0";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		
	}

}
