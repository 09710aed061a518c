/*
 * Shows a purchase confirmation. getBuyProductIntent reads the product name, amount, rate and day
 * count from the launching Intent and works out principal plus interest before the labels are
 * filled. The back image and the send button both just close the screen.
 */
package com.belvinex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.text.DecimalFormat;

/**
 * 功能简述：购买成功界面
 */
public class ResultsDetailsActivity extends FragmentActivity {
    private TextView mBuyMessageTV, mEarningsMessageTV, mSendTV;
    private ImageView mBreakImg;
    private String day, productId, productName, returnrate, buyMoney,earningMoneyString;
    private float dayf, productNamef, returnratef, buyMoneyf,earningMoneyf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_details);
        getBuyProductIntent();
        mBreakImg = (ImageView) findViewById(R.id.breakImg);
        mBuyMessageTV = (TextView) findViewById(R.id.buy_message_textview);
        mEarningsMessageTV = (TextView) findViewById(R.id.earnings_message_textview);
        mSendTV = (TextView) findViewById(R.id.send_textview);
        // 信息
        mBuyMessageTV.setText("成功购买" +"“"+ productName +"”"+ buyMoney + "元");
        mEarningsMessageTV.setText("待收本息"+ earningMoneyString +"元");

        mBreakImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        mSendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * <br>功能简述:读取Intent中的购买信息
     * <br>功能详细描述:计算待收本息
     */
    private void getBuyProductIntent() {
        Intent intent = this.getIntent();
        if(intent.getStringExtra("day")!=null){
            day = intent.getStringExtra("day");
        }
        if(intent.getStringExtra("productId")!=null){
            productId = intent.getStringExtra("productId");
        }
        if(intent.getStringExtra("productName")!=null){
            productName = intent.getStringExtra("productName");
        }
        if(intent.getStringExtra("returnrate")!=null){
            returnrate = intent.getStringExtra("returnrate");
        }
        if(intent.getStringExtra("buyMoney")!=null){
            buyMoney = intent.getStringExtra("buyMoney");
        }
        // new Float parses the strings, so the day, buyMoney and returnrate extras must be present
        // and numeric, or onCreate throws here.
        dayf = new Float(day);
        buyMoneyf = new Float(buyMoney);
        returnratef = new Float(returnrate);
        // "##0.00" always shows two decimals and at least one integer digit, for example 0.5
        // becomes "0.50".
        DecimalFormat decimalFormat=new DecimalFormat("##0.00");

        Log.e("apptrace","------3------------");

        // Simple interest on a 365-day year, with the rate as a fraction: 10000 at 0.08 for 90
        // days gives 10000 + 10000*0.08*90/365 ≈ 10197.26.
        earningMoneyf = buyMoneyf+buyMoneyf*returnratef*dayf/365;
        earningMoneyString = decimalFormat.format(earningMoneyf);
    }
}
