/*
 * Exercises HomeActivity and the fragments inside its pager: tab switching, the home tab's ad list
 * and banner, the product tab's three lists, and the special product bought with privilege gold.
 * Pages are found through the support fragment managers: ProductFragment sits in the activity's
 * manager and the product lists and special page in its child manager. Expected figures come from
 * the same backend through call, and waits run until asynchronous answers have filled the views.
 * Login state decides routing: no stored member sends profile, more and buy taps to LoginActivity,
 * an unverified one goes to name certification, and a verified one reaches the buy screens.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import fragment.HomeNewFragment;
import fragment.ProductFragment;
import fragment.ProductListviewFragment1;
import fragment.ProductListviewFragment2;
import fragment.ProductListviewFragment3;
import fragment.ProductParticularlyFragment;
import safety.SharePreferenceUtil;
import start.AppTestCase;
import start.ImageCycleView;
import start.Wconstants;

/** The main screen and the pages inside it: tabs, home tab, product tab, special product. */
public class HomeActivityTest extends AppTestCase {

	@Test
	public void profileAndMoreNeedStoredMember() {
		HomeActivity home = open(HomeActivity.class);
		ViewPager pages = (ViewPager) home.findViewById(R.id.id_page_vp);
		click(home, R.id.tab_profile_ll);
		// Without a login, the profile and more tabs each start LoginActivity and leave the pager
		// on page 0.
		assertEquals(LoginActivity.class.getName(), startedClass(home));
		click(home, R.id.tab_more_ll);
		assertEquals(LoginActivity.class.getName(), startedClass(home));
		assertEquals(0, pages.getCurrentItem());
		// 0xFFFF0000 is opaque red, the home tab's selected color.
		assertEquals(0xFFFF0000, ((TextView) home.findViewById(R.id.tab_home)).getCurrentTextColor());
		click(home, R.id.tab_product_ll);
		assertEquals(1, pages.getCurrentItem());
	}

	@Test
	public void storedMemberLoadsBoundCardAndOpensProfile() throws Exception {
		JSONObject m = member("13800001102", true, "13800001902", "0");
		storeLogin(m);
		HomeActivity home = open(HomeActivity.class);
		// Both values come from the bound card the server returns; the same card is also written
		// to shared preferences, checked next.
		waitFor(() -> Wconstants.mBankPhone.equals("13800001902") && Wconstants.mBankPosition == 13);
		assertEquals(m.getString("card_id"), new SharePreferenceUtil(home, "card_id").getCardId());
		assertEquals("13", new SharePreferenceUtil(home, "bankPosition").getBankPositon());
		click(home, R.id.tab_profile_ll);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.id_page_vp)).getCurrentItem());
		// With a login, the profile tab switches to page 2 and starts nothing.
		assertEquals(null, startedClass(home));
	}

	@Test
	public void homeTabShowsServedAdsAndLeadsToProducts() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		// The expected ad count and banner size come from the server's own Home/index answer.
		JSONObject index = call("Home/index", "member_id", "").getJSONObject("data");
		View page = fragment(home.getSupportFragmentManager(), HomeNewFragment.class).getView();
		ListView list = (ListView) page.findViewById(R.id.listview);
		JSONArray ad = index.getJSONArray("ad");
		waitFor(() -> rows(list) == ad.length());
		View first = row(list, 0);
		assertEquals(ad.getJSONObject(0).getString("title"), text(first, R.id.titleTV));
		// served needs a 640-wide bitmap, so the fallback icon does not end the wait.
		waitFor(() -> served(first.findViewById(R.id.picurlImg)));
		ViewPager banner = (ViewPager) ((ImageCycleView) page.findViewById(R.id.ad_view)).findViewById(R.id.image_cycle_pager);
		assertEquals(index.getJSONArray("topad").length(), banner.getAdapter().getCount());
		waitFor(() -> served(banner.getChildAt(0)));

		first.findViewById(R.id.picurlImg).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductIntroduceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ad.getJSONObject(0).getString("product_id"), next.getStringExtra("product_id"));

		page.findViewById(R.id.steady_shouxi_img).performClick();
		// settle runs the pending work, so the main pager is on the product page and the inner
		// pager on its second page.
		settle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.id_page_vp)).getCurrentItem());
		assertEquals(1, ((ViewPager) products(home).getView().findViewById(R.id.particularly_viewpager)).getCurrentItem());
	}

	@Test
	public void productTabListsIssuesAndRoutesBuyer() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		ListView list = list(home, ProductListviewFragment1.class);
		// Rows are looked up by name, so the wait needs both issues present before reading them.
		waitFor(() -> row(list, "稳盈七天 第0301期") != null && row(list, "稳盈十四天 第0303期") != null);
		View open = row(list, "稳盈七天 第0301期");
		assertEquals("6.5%", text(open, R.id.returnrate));
		assertEquals("100.00元起购", text(open, R.id.lowpurchase));
		assertEquals("立即抢购", text(open, R.id.buyTV));
		// The ring shows the issue's buyrate as a whole percent, computed by percent.
		assertEquals(percent("1"), progress(open));
		assertEquals("已抢购完", text(row(list, "稳盈十四天 第0303期"), R.id.buyTV));
		products(home).getView().findViewById(R.id.season_button).performClick();
		// The season button brings up the other product pages; their lists are checked only for
		// their first issues.
		waitFor(() -> row(list(home, ProductListviewFragment2.class), "月月鑫三十天 第0201期") != null
				&& row(list(home, ProductListviewFragment3.class), "季季享九十天 第0101期") != null);

		open.findViewById(R.id.alllayout).performClick();
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("product_id"));
		open.findViewById(R.id.buyTV).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(home));

		JSONObject m = register("13800001104", "");
		storeLogin(m);
		open.findViewById(R.id.buyTV).performClick();
		// A just-registered member is logged in but not yet verified, so buying leads to name
		// certification.
		assertEquals(NameAfetyCertificationActivity.class.getName(), startedClass(home));

		// verified elsewhere: the product tab's User/que refreshes the stored flag
		call("User/realName", "member_id", m.getString("id"), "real_name", "张三", "cert_no", certNo("33010619800808104"));
		HomeActivity home2 = open(HomeActivity.class);
		ListView list2 = list(home2, ProductListviewFragment1.class);
		SharePreferenceUtil sp = new SharePreferenceUtil(home2, "uid");
		waitFor(() -> sp.getremark().equals("1") && row(list2, "稳盈七天 第0301期") != null);
		row(list2, "稳盈七天 第0301期").findViewById(R.id.buyTV).performClick();
		Intent buy = shadowOf(home2).getNextStartedActivity();
		assertEquals(BuyProductActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1", buy.getStringExtra("productId"));
		// The buy intent carries the product's id and minimum amount as extras.
		assertEquals("100.00", buy.getStringExtra("lowpurchase"));

		// pull to refresh shows what was sold meanwhile
		JSONObject other = member("13800001105", true, "13800001905", "3000");
		// Another member buys 3000 of product 1 directly on the server, so the loaded row is stale
		// until the list is refreshed.
		call("Trade/collect", "member_id", other.getString("id"), "pay_method", "balance", "money", "3000",
				"product_id", "1", "product_name", "", "pwd_trade", "123456");
		int before = progress(row(list2, "稳盈七天 第0301期"));
		pull(list2);
		// The wait needs the ring to differ from the earlier value, and the assertion then matches
		// it to the server's current buyrate.
		waitFor(() -> row(list2, "稳盈七天 第0301期") != null && progress(row(list2, "稳盈七天 第0301期")) != before);
		assertEquals(percent("1"), progress(row(list2, "稳盈七天 第0301期")));
	}

	@Test
	public void specialProductIsBoughtWithPrivilegeGold() throws Exception {
		JSONObject m = member("13800001106", true, "13800001906", "0");
		storeLogin(m);
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_product_ll);
		products(home).getView().findViewById(R.id.particularly_button).performClick();
		settle();
		View special = fragment(products(home).getChildFragmentManager(), ProductParticularlyFragment.class).getView();
		// The gold amount appears once Product/spePro has answered, so the buy tap below has a
		// product to buy.
		waitFor(() -> text(special, R.id.gold).equals("1000.00"));
		assertEquals("12.0", text(special, R.id.returnrate));
		special.findViewById(R.id.buyTV).performClick();

		BuyPrivilegeActivity buy = follow(home, BuyPrivilegeActivity.class);
		waitFor(() -> text(buy, R.id.buygold).equals("1000.00元"));
		type(buy, R.id.buymoney, "500");
		type(buy, R.id.buypassword, "123456");
		click(buy, R.id.buyTV);
		waitFor(() -> buy.isFinishing());
		ResultsDetailsActivity result = follow(buy, ResultsDetailsActivity.class);
		assertEquals("成功购买“新手特权体验标”500元", text(result, R.id.buy_message_textview));
		assertEquals("待收本息501.15元", text(result, R.id.earnings_message_textview));
		JSONObject state = server.member("13800001106");
		// The gold drops from 1000.00 to 500.00 and the holding's source is gold; the balance was
		// 0 from the start.
		assertEquals("500.00", state.getString("gold"));
		assertEquals("gold", state.getJSONArray("holdings").getJSONObject(0).getString("source"));
	}

	@Test
	public void privilegeGoldAmountThatIsNoNumberIsRefused() {
		// Opened directly with an id extra and no login; the "." amount is refused on the screen
		// before any request.
		BuyPrivilegeActivity buy = open(BuyPrivilegeActivity.class, new Intent().putExtra("id", "11"));
		type(buy, R.id.buymoney, ".");
		type(buy, R.id.buypassword, "123456");
		click(buy, R.id.buyTV);
		assertEquals("最小购买特权金不可以小于1", toast());
	}

	@Test
	public void specialProductBuyWaitsForTheProduct() throws Exception {
		storeLogin(member("13800001107", true, "13800001907", "0"));
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_product_ll);
		products(home).getView().findViewById(R.id.particularly_button).performClick();
		// Pending transactions run so the page's view exists, but no settle follows, so the spePro
		// answer has not been handled yet.
		products(home).getChildFragmentManager().executePendingTransactions();
		View special = fragment(products(home).getChildFragmentManager(), ProductParticularlyFragment.class).getView();
		// tapped before Product/spePro has answered
		special.findViewById(R.id.buyTV).performClick();
		// A tap before the answer starts nothing; the same tap after it starts
		// BuyPrivilegeActivity.
		assertEquals(null, startedClass(home));
		waitFor(() -> text(special, R.id.gold).equals("1000.00"));
		special.findViewById(R.id.buyTV).performClick();
		assertEquals(BuyPrivilegeActivity.class.getName(), startedClass(home));
	}

	private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
		// The first fragment of the requested type wins; an AssertionError fails the test when
		// none is attached.
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static ProductFragment products(HomeActivity home) {
		return fragment(home.getSupportFragmentManager(), ProductFragment.class);
	}

	private static ListView list(HomeActivity home, Class<? extends Fragment> page) {
		return (ListView) fragment(products(home).getChildFragmentManager(), page).getView().findViewById(R.id.listview);
	}

	/** Rows the list's own adapter holds (without the header and footer). */
	private static int rows(ListView list) {
		// getCount also counts header and footer views, so both are subtracted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row the list's adapter draws for position i of its rows. */
	private static View row(ListView list, int i) {
		// The header count shifts the position, and a null convertView makes the adapter build a
		// fresh row each call.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static View row(ListView list, String name) {
		// Returns null when no row carries the name, which lets the waits above poll until the row
		// appears.
		for (int i = 0; i < rows(list); i++) {
			View row = row(list, i);
			if (text(row, R.id.productname).equals(name)) {
				return row;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int progress(View row) {
		// The ring's progress is read from its private field by reflection.
		return ReflectionHelpers.getField(row.findViewById(R.id.roundProgressBar1), "progress");
	}

	/** The stand-in's buyrate of a product in percent, as the ring shows it. */
	private static int percent(String productId) throws Exception {
		JSONArray a = call("Product/index", "type_id", "1", "page", "1", "size", "10").getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("id").equals(productId)) {
				// The int cast truncates, so a buyrate of "0.375" gives 37.
				return (int) (Float.parseFloat(a.getJSONObject(i).getString("buyrate")) * 100);
			}
		}
		throw new AssertionError(productId);
	}

	/** An image the stand-in served (its banners are 640 wide, unlike the fallback icon). */
	private static boolean served(View v) {
		// Anything other than an ImageView holding a 640-wide bitmap does not count as served.
		return v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 640;
	}
}
