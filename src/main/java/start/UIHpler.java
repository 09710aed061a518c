/*
 * Static navigation helpers with no shared state. Each method builds an explicit Intent for one
 * screen, attaches any arguments as String extras under fixed keys, and starts it from the given
 * context. The only contract is that the target screen reads back the same keys, spelled exactly
 * as here. Numbers such as balances, rates and days travel as text, and the receiver must parse
 * them.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvinex.activity.AboutUsActivity;
import com.belvinex.activity.AccounSettingActivity;
import com.belvinex.activity.AddCardActivity;
import com.belvinex.activity.AllFinancialActivity;
import com.belvinex.activity.BuyPrivilegeActivity;
import com.belvinex.activity.BuyProductActivity;
import com.belvinex.activity.FinaldetailActivity;
import com.belvinex.activity.FundBuyActivity;
import com.belvinex.activity.HelpCenterActivity;
import com.belvinex.activity.HomeActivity;
import com.belvinex.activity.HuiTianFu_Fund_Service_Agreement_Activity;
import com.belvinex.activity.LoginActivity;
import com.belvinex.activity.MyAccountActivity;
import com.belvinex.activity.MyBankActivity;
import com.belvinex.activity.MyPrivilegeActivity;
import com.belvinex.activity.MyRecommendActivity;
import com.belvinex.activity.NameAfetyCertificationActivity;
import com.belvinex.activity.PiggyBankServiceAgreementActivity;
import com.belvinex.activity.ProductIntroduceActivity;
import com.belvinex.activity.QuickCashWithdrawalAgreementActivity;
import com.belvinex.activity.RegisterActivity;
import com.belvinex.activity.RegisterPassActivity;
import com.belvinex.activity.ResultsDetailsActivity;
import com.belvinex.activity.ShareActivity;
import com.belvinex.activity.SinaPayUserServiceAgreementsActivity;
import com.belvinex.activity.SinaQuickPaymentAgreementActivity;
import com.belvinex.activity.SuggestionFeedNewActivity;
import com.belvinex.activity.SuggestionFeedback;
import com.belvinex.activity.TopUpActivity;
import com.belvinex.activity.TradePasswordOne;
import com.belvinex.activity.TradePasswordTwo;
import com.belvinex.activity.TradingCardActivity;
import com.belvinex.activity.TradingPasswordActivity;
import com.belvinex.activity.WithdrawActivity;
import com.belvinex.activity.WithdrawalActivity;

import fun.activity.GestureEditActivity;
import fun.activity.GestureVerifyActivity;

public class UIHpler {
	
	//登录界面
	public static void onLogin(Context context) {
		// onLogin, onFundBuy, onBuyProduct, onResultsDetails and onProductIntroduce accept a plain
		// Context, and every other helper here requires an Activity.
		Intent in=new Intent(context, LoginActivity.class);
		context.startActivity(in);
	}
	//注册界面
	public static void onRegister(Activity context) {
		Intent in=new Intent(context, RegisterActivity.class);
		context.startActivity(in);
	}
	//注册完成界面
	public static void onRegisterPass(Activity context) {
		Intent in=new Intent(context, RegisterPassActivity.class);
		context.startActivity(in);
		
	}
	//设置交易密码
	public static void onTradingPass(Activity context) {
		Intent in=new Intent(context, TradingPasswordActivity.class);
		context.startActivity(in);
		
	}
	//首页
	public static void onHomel(Activity context) {
		Intent in=new Intent(context, HomeActivity.class);
		context.startActivity(in);
		
	}
	//设置交易密码1
	public static void onTradePasswordOne(Activity context){
		// Opens with no extras; onTradePasswordTwo is the helper that carries a password value.
		Intent in=new Intent(context, TradePasswordOne.class);
		context.startActivity(in);
	}
	//设置交易密码2
	public static void onTradePasswordTwo(Activity context,String tradePassword){
		Intent in=new Intent(context, TradePasswordTwo.class);
		// The receiver must read the key tradepassword, all in lower case.
		in.putExtra("tradepassword", tradePassword);
		context.startActivity(in);
	}
	//分享界面
	public static void onShare(Activity mContext) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		mContext.startActivity(intent);
	}
	//我的理财界面
	public static void onMyFinancial(Activity context) {
		Intent in=new Intent(context, AllFinancialActivity.class);
		context.startActivity(in);
		
	}
	//我的账户界面
	public static void onMyAccount(Activity context) {
		Intent in=new Intent(context, MyAccountActivity.class);
		context.startActivity(in);
		
	}
	//我的推荐
	public static void onMyRecommend(Activity context) {
		Intent in=new Intent(context, MyRecommendActivity.class);
		context.startActivity(in);
		
	}
	//我的银行卡
	public static void onMyBank(Activity context) {
		Intent in=new Intent(context, MyBankActivity.class);
		context.startActivity(in);
		
	}
	//我的特权
	public static void onMyPrivilege(Activity context) {
		Intent in=new Intent(context, MyPrivilegeActivity.class);
		context.startActivity(in);
		
	}
	//交易记录界面
	public static void onTradingCard(Activity context) {
		Intent in=new Intent(context, TradingCardActivity.class);
		context.startActivity(in);
		
	}
	//转账界面
	public static void onWithdrawal(Activity context,String balance) {
		Intent in=new Intent(context, WithdrawalActivity.class);
		// The balance string is sent under the key balance, the same key onTopUp uses.
		in.putExtra("balance", balance);
		context.startActivity(in);
		
	}
	//充值界面
	public static void onTopUp(Activity context,String balance) {
		Intent in=new Intent(context, TopUpActivity.class);
		in.putExtra("balance", balance);
		context.startActivity(in);
		
	}
	//提现界面
	public static void onWithdraw(Activity context) {
		// Unlike onWithdrawal, this sends no balance extra.
		Intent in=new Intent(context, WithdrawActivity.class);
		context.startActivity(in);
		
	}
	//新浪支付用户服务协议
	public static void onSinaPayUserServiceAgreements(Activity context){
		Intent in=new Intent(context, SinaPayUserServiceAgreementsActivity.class);
		context.startActivity(in);
	}
	
	//汇添付基金服务协议
	public static void onHuiTianFuFundServiceAgreements(Activity context){
		// Every agreement helper here starts its screen without extras.
		Intent in=new Intent(context, HuiTianFu_Fund_Service_Agreement_Activity.class);
		context.startActivity(in);
	}
	
	//新浪快捷支付协议
	public static void onSinaQuickPaymentAgreements(Activity context){
		Intent in=new Intent(context, SinaQuickPaymentAgreementActivity.class);
		context.startActivity(in);
	}
	
	//快派提现协议
	public static void onQuickCashWithdrawalAgreements(Activity context){
		Intent in=new Intent(context, QuickCashWithdrawalAgreementActivity.class);
		context.startActivity(in);
	}
	
	//存钱罐服务协议
	public static void onPiggyBankServiceAgreements(Activity context){
		Intent in=new Intent(context, PiggyBankServiceAgreementActivity.class);
		context.startActivity(in);
	}

	public static void onBuyPrivilege(Activity context,String gold,String id,String name,String day,String returnrate) {
		// Five String extras: gold, id, name, day and returnrate. A key the receiver misspells
		// comes back from getStringExtra as null.
		Intent in=new Intent(context, BuyPrivilegeActivity.class);
		in.putExtra("gold", gold);
		in.putExtra("id", id);
		in.putExtra("name", name);
		in.putExtra("day", day);
		in.putExtra("returnrate", returnrate);
		context.startActivity(in);
		
	}
	//账号设置界面
	public static void onAccounSetting(Activity context) {
		Intent in=new Intent(context, AccounSettingActivity.class);
		context.startActivity(in);
		
	}
	//添加银行卡界面
	public static void onAddCard(Activity context) {
		Intent in=new Intent(context, AddCardActivity.class);
		context.startActivity(in);
		
	}
	//关于我们界面
	public static void onAboutUs(Activity context) {
		Intent in=new Intent(context, AboutUsActivity.class);
		context.startActivity(in);
		
	}
	//帮助中心
	public static void onHelpCenter(Activity context) {
		Intent in=new Intent(context, HelpCenterActivity.class);
		context.startActivity(in);
		
	}
	//意见反馈界面
	public static void onSuggestion(Activity context) {
		Intent in=new Intent(context, SuggestionFeedback.class);
		context.startActivity(in);
		
	}
	//新的意见反馈界面
	public static void onSuggestionNew(Activity context) {
		// Opens a different feedback screen from onSuggestion.
		Intent in=new Intent(context, SuggestionFeedNewActivity.class);
		context.startActivity(in);
	}
	//购买基金
	public static void onFundBuy(Context mContext,String day) {
		Intent intent=new Intent(mContext, FundBuyActivity.class);
		// Uses the same day key that the product helpers use.
		intent.putExtra("day", day);
		mContext.startActivity(intent);
	}
	//立即购买
	public static void onBuyProduct(Context mContext,String day,String productName,String productId,String returnrate,String lowpurchase,String enddate,String duedate) {
		// Seven String extras. productName and productId are camel case, while returnrate,
		// lowpurchase, enddate and duedate are lower case, and the receiver must match each
		// spelling.
		Intent in=new Intent(mContext, BuyProductActivity.class);
		in.putExtra("day", day);
		in.putExtra("productName", productName);
		in.putExtra("productId", productId);
		in.putExtra("returnrate", returnrate);
		in.putExtra("lowpurchase", lowpurchase);
		in.putExtra("enddate", enddate);
		in.putExtra("duedate", duedate);
		mContext.startActivity(in);
		
	}
	//预计收益
	public static void onResultsDetails(Context mContext,String day,String productName,String productId,String returnrate,String buyMoney) {
		// Shares the keys day, productName, productId and returnrate with onBuyProduct, and adds
		// buyMoney.
		Intent in=new Intent(mContext, ResultsDetailsActivity.class);
		in.putExtra("day", day);
		in.putExtra("productName", productName);
		in.putExtra("productId", productId);
		in.putExtra("returnrate", returnrate);
		in.putExtra("buyMoney", buyMoney);
		mContext.startActivity(in);
		
	}
	//产品介绍
	public static void onProductIntroduce(Context mContext,String product_id) {
		Intent in=new Intent(mContext, ProductIntroduceActivity.class);
		// The key is product_id with an underscore, unlike the productId key set by onBuyProduct
		// and onResultsDetails.
		in.putExtra("product_id", product_id);
		mContext.startActivity(in);
		
	}
	//手势界面
	public static void onGestureEdit(Activity context) {
		// Opens the gesture editing screen, while onGestureVerify opens the verifying one.
		Intent in=new Intent(context, GestureEditActivity.class);
		context.startActivity(in);
		
	}
	//到期本息
	public static void onFinadetail(Activity context,String name,String acceptance,String returnrate,String lowpurchase,String purchasable,String enddate,String day) {
		// The signature lists lowpurchase before purchasable, and the puts run in the other order.
		// Extras are stored by key, so that order changes nothing, but callers must pass the
		// arguments in signature order.
		Intent in=new Intent(context, FinaldetailActivity.class);
		in.putExtra("name", name);
		in.putExtra("acceptance", acceptance);
		in.putExtra("returnrate", returnrate);
		in.putExtra("purchasable", purchasable);
		in.putExtra("lowpurchase", lowpurchase);
		in.putExtra("enddate", enddate);
		in.putExtra("day", day);
		context.startActivity(in);
		
	}
	// 手势密码验证界面
	public static void onGestureVerify(Activity context) {
		Intent in = new Intent(context, GestureVerifyActivity.class);
		context.startActivity(in);
	}
  //实名认证信息界面
	public static void onNameAfetyCertification(Activity context) {
		// No extras are passed.
		Intent in = new Intent(context, NameAfetyCertificationActivity.class);
		context.startActivity(in);
	}
}
