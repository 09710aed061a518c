/*
 * Checks that FundBuyActivity, opened through UIHpler.onFundBuy with a 30-day count, shows today
 * as the start date and today plus 30 days as the payout date.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.norvatro01.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

import start.AppTestCase;
import start.UIHpler;

/** The fund purchase screen opened with a day count. */
public class FundBuyActivityTest extends AppTestCase {

	@Test
	public void showsStartAndPayoutDates() {
		Activity from = Robolectric.buildActivity(Activity.class).get();
		// onFundBuy only starts an intent on the bare activity; the test takes it from the shadow
		// and opens the screen with it.
		UIHpler.onFundBuy(from, "30");
		FundBuyActivity a = open(FundBuyActivity.class, shadowOf(from).getNextStartedActivity());
		assertEquals(LocalDate.now() + "开始计算收益，" + LocalDate.now().plusDays(30) + "收益到账", text(a, R.id.timeTV));
	}
}
