/*
 * Tells the user when earnings start and when they are paid for a term of the number of days in
 * the "day" extra, with a back button. init parses the extra and calls getNextDay to fill the
 * static startDate and endDate. Only then does it write both dates into timeTV.
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FundBuyActivity extends FragmentActivity {
	private TextView timeTV;
	private ImageView breakImg;
	private String day;
	private static String startDate;
	private static String endDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_buy_activity);
		init();
	}

	private void init() {
		day = getIntent().getStringExtra("day");
		// Integer.parseInt throws NumberFormatException if "day" is missing (null) or is not a
		// whole number.
		getNextDay(Integer.parseInt(day));
		timeTV=(TextView) findViewById(R.id.timeTV);
		timeTV.setText(startDate+"开始计算收益，"+endDate+"收益到账");
		breakImg=(ImageView) findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}

    /**
     * Sets startDate to today and endDate to today plus time days, both as yyyy-MM-dd.
     * Calendar.add carries over into months and years, and a negative time moves backward. Both
     * fields are static and shared, so the last call wins.
     */
    public static String getNextDay(int time) {  
        Date date = new Date();  
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        System.out.println(s.format(date));
        startDate=s.format(date);
        Calendar c = Calendar.getInstance();  
        c.add(Calendar.DATE, time);
        endDate=s.format(c.getTime());
        System.out.println("30天后的时间是：" + endDate);  
        return endDate;  
};  
}
