/*
 * Turns a yyyy-MM-dd HH:mm:ss timestamp, read in the device's default time zone, into a label of
 * whole days, hours or minutes ago. It returns null when the text does not parse.
 */
package com.norvatro.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpTime {
	public String getUpTime(final String time) {
		String newTime = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = df.parse(time);
			Date now = new Date(System.currentTimeMillis());
			Date date = new Date();// 取时间
			String currentTime = df.format(date);
			df.parse(currentTime);
			df.parse("2015-08-10 16:30:24");
			long diff = now.getTime() - date1.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			// Hours and minutes are what remains after whole days and hours: a difference of 2 h
			// 30 min gives days 0, hours 2, minutes 30 and the label 2小时前.
			long hours = (diff / (1000 * 60 * 60) - (days * 24));
			long minutes = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
			Log.i("AppLog", "当前时间：...........................： "+currentTime);
			Log.i("AppLog", "d1：...........................： "+date1.getTime());
			Log.i("AppLog", "d2：...........................： "+now.getTime());
			if(days>=1){
				newTime = days+"天前";
			}else if(hours>=1){
				newTime = hours+"小时前";
			}else if(minutes>=1){
				newTime = minutes+"分钟前";
			}else{
				// A difference under one minute, and any time in the future, which makes the
				// difference negative, both show 1分钟前.
				newTime = "1分钟前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;
	}
}
