/*
 * Lets a user buy a product either from account balance or by quick payment through a bound card.
 * initView reads the product details from the launching Intent and derives the interest start
 * date, and onClick checks the amount and trade password before either posting an order or opening
 * a code dialog. ThreadRun builds a JSON request on a worker thread, posts it to
 * Wconstants.BMF_URL_BASE and hands the parsed reply to handler on the main thread, with msg.what
 * 1 for order creation and 2 for quick-payment confirmation. Quick payment needs both calls in
 * order: a successful request 1 returns order_id and ticket, which request 2 sends back with the
 * SMS code.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.MyProgressdialog;
import Tools.ToastUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinex.login.Verification;
import com.example.norvatro01.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/**
 * The activity is the click listener for its own views, so every tap lands in onClick and is told
 * apart by view id.
 */
public class BuyProductActivity extends Activity implements View.OnClickListener {

	/**
	 * Preferences opened under the name "uid"; its getId value is sent as member_id in both
	 * requests.
	 */
	private SharePreferenceUtil sp;
	private SharePreferenceUtil spCardId;
	private SharePreferenceUtil spBankPosition;

	private ImageView mBreakImg;//后退
	private ImageView mIsBalancePaymentImg;//是否余额支付
	private ImageView mIsQuickPaymentImg;  //是否快捷支付
	private LinearLayout mBalancePaymentLayout;//余额支付布局
	private LinearLayout mQuickPaymentLayout;//快捷支付布局
	private TextView mTimeTV;     //日期
	private TextView mCurrentBalanceTV;//当前余额
	private TextView mTieCardTV;//绑定银行卡

	/* 快捷支付验证码Dialog */
	private EditText phoneET;// 编辑手机号码
	private EditText authcodeET;// 编辑验证码
	private TextView mNumberAndPrivateTV;
	private TextView authcodeTV;// 获取验证码
	private TextView cancelTV;// 取消
	private TextView confirmTV;// 确定
	private Dialog dialog;//创建一个进度条dialog
	private TextView mIsDredgeTV;//是否开通
	private TextView mForgetPasswordTV;//忘记密码
	private TextView mSendPaymentTV;//发起支付TV
	private EditText mBuyAmountET;//输入购买金额
	private EditText mTradePasswordET;//输入交易密码

	private String day;//产品天数
	private String productName = "";//产品名称
	private String productId = "";//产品id;
	private String returnrate = "";//产品利率
	private String lowpurchase = "";//起点金额
	/**
	 * Static so the static getNextDay can read and write them, which means every instance of this
	 * activity shares the same two values.
	 */
	private static String enddate;
	private static String startDate;
    private String duedate;//到期日期

	/**
	 * onClick keeps this in step with patMethod, and handler reads it to decide whether a
	 * successful order finishes the purchase or starts the code countdown.
	 */
	private boolean isPatMethod = true;//true:balance;false:binding_pay;
	private String patMethod = "balance";//（balance:余额 ;binding_pay:快捷支付）
	/**
	 * Countdown seed. The runnable decrements before it displays, so the first value shown is 90,
	 * and it resets to 91 once it reaches 0 or the code dialog is closed.
	 */
	private int mTime = 91;
	private String authcodeString = "";//用户输入验证码
	private String phoneNums = null;//银行卡预留手机号
	/**
	 * Both are set only in handler, from the data of a successful type-1 reply in quick payment
	 * mode, and the confirm button sends them back unchanged.
	 */
	private String order_id;//支付时返回，确认支付请求用
	private String ticket;//支付时返回，确认支付请求用
	/**
	 * Captured when the code dialog opens; the type-2 success path passes this value to the result
	 * page.
	 */
	private String buyAmount;//快捷支付的购买金额，确认支付后传给结果页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_product);
		sp = new SharePreferenceUtil(this, "uid");
		spCardId = new SharePreferenceUtil(this, "card_id");
		spBankPosition = new SharePreferenceUtil(this, "bankPosition");
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
        day=intent.getStringExtra("day");
		productId = intent.getStringExtra("productId");//产品id
		productName = intent.getStringExtra("productName");//产品名称
		returnrate = intent.getStringExtra("returnrate");//产品收益率
		lowpurchase = intent.getStringExtra("lowpurchase");//起点金额
		enddate = intent.getStringExtra("enddate");
        duedate = intent.getStringExtra("duedate");//到期日期

	    // Fills startDate with the day after enddate, which the date line below shows as the start of
	    // interest.
	    getNextDay(1);

		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mIsBalancePaymentImg = (ImageView) findViewById(R.id.is_balance_payment_img);
		mIsQuickPaymentImg = (ImageView) findViewById(R.id.is_quick_payment_img);
		mTimeTV = (TextView) findViewById(R.id.time_textview);
		mCurrentBalanceTV = (TextView) findViewById(R.id.current_balance_textview);
		mIsDredgeTV = (TextView) findViewById(R.id.is_dredge_textview);
		mTieCardTV = (TextView) findViewById(R.id.tie_card_textview);
		mForgetPasswordTV = (TextView) findViewById(R.id.forget_password_textview);
		mSendPaymentTV = (TextView) findViewById(R.id.send_payment_textview);
		mBuyAmountET = (EditText) findViewById(R.id.buy_amount_edittext);
        mTradePasswordET = (EditText)findViewById(R.id.trade_password_edittext);
		mBalancePaymentLayout = (LinearLayout) findViewById(R.id.balance_payment_layout);
		mQuickPaymentLayout = (LinearLayout) findViewById(R.id.quick_payment_layout);
        Log.e("BuyProduct","是否绑卡----------："+MyApplication.card_id);
		/*判断是否已绑卡*/
		if (MyApplication.card_id.equals("")||MyApplication.card_id.equals("0")) {
			mIsDredgeTV.setVisibility(View.VISIBLE);

		}else{
			mIsDredgeTV.setVisibility(View.GONE);
			mTieCardTV.setVisibility(View.GONE);
		}

        // startDate was filled by getNextDay above, so that call has to come before this line.
        mTimeTV.setText("开始计息日期:"+startDate+", 结息日期"+":"+duedate);
		mBuyAmountET.setHint("建议转入"+lowpurchase+"元以上");

		mBreakImg.setOnClickListener(this);
		mBalancePaymentLayout.setOnClickListener(this);
		mQuickPaymentLayout.setOnClickListener(this);
		mTieCardTV.setOnClickListener(this);
		mForgetPasswordTV.setOnClickListener(this);//忘记密码
		mSendPaymentTV.setOnClickListener(this);
	}
	/**
	 * Reads the static enddate, so it must run after initView has set it. Adds i days with
	 * Calendar, which rolls over month and year ends: the last day of a month plus 1 gives the
	 * first day of the next month. On a ParseException startDate keeps its previous value, which is
	 * null before any successful call.
	 */
	public static String getNextDay(int i) {

		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date=dateformat.parse(enddate);
			Calendar c = Calendar.getInstance();
			c.clear();
			c.setTime(date);      //是上面设置的时间
			c.add(Calendar.DAY_OF_MONTH, i);  //加上指定天数
			startDate=dateformat.format(c.getTime());
			System.out.println("30天后的时间是："+startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startDate;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.breakImg:                     //后退
			finish();
			break;
		case R.id.balance_payment_layout:       //余额支付

			isPatMethod = true;
			patMethod = "balance";
			mIsBalancePaymentImg.setImageResource(R.drawable.round_ful);
			mIsQuickPaymentImg.setImageResource(R.drawable.round_emp);
			break;

		case R.id.quick_payment_layout:         //快捷支付

			// Same no-card test as in initView; without a bound card the choice is refused and
			// isPatMethod stays true, so balance payment remains selected.
			if (MyApplication.card_id.equals("")||MyApplication.card_id.equals("0")) {
				Toast.makeText(this, "未绑卡，请先绑卡", Toast.LENGTH_LONG).show();
			}else{
				isPatMethod = false;
				patMethod = "binding_pay";
				mIsBalancePaymentImg.setImageResource(R.drawable.round_emp);
				mIsQuickPaymentImg.setImageResource(R.drawable.round_ful);
			}

			break;
		case R.id.tie_card_textview:             //绑定银行卡
			UIHpler.onAddCard(BuyProductActivity.this);
			break;
		case R.id.forget_password_textview:      //忘记密码
			UIHpler.onTradingPass(BuyProductActivity.this);
			break;
		case R.id.send_payment_textview:          //发起支付
			// An amount that does not parse, such as a lone ".", counts as 0 and is below the minimum.
			float buyAmountf = 0;
			try {
				buyAmountf = Float.parseFloat(mBuyAmountET.getText().toString());
			} catch (NumberFormatException e) {
			}
			// Both branches check in the same order (empty amount, empty password, below minimum)
			// and show only the first failure; for example "50" against a lowpurchase of "100"
			// gives 50 < 100 and the below-minimum toast.
			if (isPatMethod) {//余额支付
				if (mBuyAmountET.getText().toString().equals("")) {
					Toast.makeText(BuyProductActivity.this, "请输入购买金额", Toast.LENGTH_LONG).show();
				} else if(mTradePasswordET.getText().toString().equals("")){
					Toast.makeText(BuyProductActivity.this, "请输入交易密码", Toast.LENGTH_LONG).show();
				}else if (buyAmountf<Float.parseFloat(lowpurchase)) {
					Toast.makeText(BuyProductActivity.this, "小于起购金额"+lowpurchase+"元", Toast.LENGTH_SHORT).show();
				}else{
					// The progress dialog stays up until handler dismisses it once the reply
					// arrives.
					dialog = MyProgressdialog
							.dialog(BuyProductActivity.this, "请稍后......");
					dialog.show();
					// The argument order must match the params indexes read in ThreadRun case 1:
					// member_id, pay_method, money, product_id, product_name, pwd_trade.
					ThreadRun(1,sp.getId(),patMethod,mBuyAmountET.getText().toString(),productId,productName,
							mTradePasswordET.getText().toString());
				}
			}else{//快捷支付
                if (mBuyAmountET.getText().toString().equals("")) {
                    Toast.makeText(BuyProductActivity.this, "请输入购买金额", Toast.LENGTH_LONG).show();
                } else if(mTradePasswordET.getText().toString().equals("")){
                    Toast.makeText(BuyProductActivity.this, "请输入交易密码", Toast.LENGTH_LONG).show();
                }else  if (buyAmountf<Float.parseFloat(lowpurchase)) {
                    Toast.makeText(BuyProductActivity.this, "小于起购金额"+lowpurchase+"元", Toast.LENGTH_SHORT).show();
                }else{
                    buyAmount = mBuyAmountET.getText().toString();
                    // No request is sent here; the quick-payment order is created only when the
                    // user taps the code button inside the dialog.
                    BuyProductDialog();
                }
			}
			break;
		default:
			break;
		}
	}

	// 购买产品（请求）
	public void ThreadRun(final int flag, String... vararg) {
		// flag picks the request: 1 creates an order from six params, 2 confirms a quick payment
		// from four. Only the network call runs on the worker thread, and all view changes wait
		// for handler.
		final String[] params = vararg;// Param 将要传入多线程中的值。
		new Thread() {
			public void run() {
				String jsonStr = "";
				// The request body carries a single form field, "msg", holding the result of
				// et.Jso for the interface name and the JSON data.
				HashMap<String, String> map = new HashMap<String, String>(); // 初始化map用于传入值对.
				String prot = null;
				EncryptionText et = new EncryptionText();
				DecodeText dt =new DecodeText();
				Message msg = new Message();//用于传给激活线程接受传值
				String URL = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				switch (flag) {
				case 1://发起购买
					prot = "Trade/collect"; // 接口名称
					try {
						data.put("member_id",params[0]);
						data.put("pay_method",params[1]);
						data.put("money",params[2]);
						data.put("product_id",params[3]);
						data.put("product_name",params[4]);
						data.put("pwd_trade",params[5]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					et.Jso(prot, data);
					map.put("msg", et.Jso(prot, data));

					// Logics.httpPost runs on this worker thread, so the main thread is not held
					// up while waiting for the reply.
					jsonStr = Logics.httpPost(URL, map);
					Log.e("BuyProduct","---:"+jsonStr);
					msg.what=1;
					break;
				case 2://确认快捷支付

					prot = "Trade/advance"; // 接口名称

					try {

						data.put("member_id",params[0]);
						data.put("order_id",params[1]);
						data.put("ticket",params[2]);
						data.put("validate_code",params[3]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(URL, map);
					Log.e("BuyProduct",jsonStr);
					msg.what=2;

					break;

				default:
					break;
				}
				// The reply goes through dt.Jso and then JSONObjectTool.getJsonObject; handler
				// treats a null obj as a network failure.
				Log.e("BuyProduct","---:"+dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("BuyProduct", "00000000000000000000000000000000000");
				// handler was created during construction on the main thread, so handleMessage
				// runs there and may touch views.
				handler.sendMessage(msg);
			};
		}.start();
	}
	/*
	 * 快捷支付验证码(组建Dialog)
	 */
	public void BuyProductDialog() {

		// A new dialog is built each time validation passes in quick payment mode, and its views
		// replace the ones held in phoneET, authcodeET, authcodeTV and the other dialog fields.
		final AlertDialog dlg = new AlertDialog.Builder(BuyProductActivity.this).create();
		LayoutInflater layoutInflater = LayoutInflater.from(BuyProductActivity.this);
		dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		final LinearLayout views = (LinearLayout) layoutInflater.inflate(R.layout.open_shortcut_payment_dialog, null);
		dlg.setView(views);
		phoneET = (EditText) views.findViewById(R.id.phoneET);
		authcodeET = (EditText) views.findViewById(R.id.authcodeET);
		mNumberAndPrivateTV = (TextView) views.findViewById(R.id.number_and_private_textview);
		authcodeTV = (TextView) views.findViewById(R.id.authcodeTV);
		cancelTV = (TextView) views.findViewById(R.id.cancelTV);
		confirmTV = (TextView) views.findViewById(R.id.confirmTV);
		/*获取手机尾号*/
		phoneNums = Wconstants.mBankPhone;
		// Shows the last four characters, so "12345678901" gives "8901"; Wconstants.mBankPhone
		// needs at least four characters, or substring throws.
		mNumberAndPrivateTV.setText("输入手机尾号" + phoneNums.substring(phoneNums.length() - 4, phoneNums.length())
				+ "接受的验证码");
		authcodeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Sends the same type-1 order request as balance payment, but with patMethod
				// "binding_pay"; on success handler stores order_id and ticket and starts the
				// countdown.
				ThreadRun(1,sp.getId(),patMethod,mBuyAmountET.getText().toString(),productId,productName,
						mTradePasswordET.getText().toString());
			}
		});
		cancelTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stopping the runnable and restoring 91 makes the next dialog count down from 90
				// again instead of going on from where it stopped.
				handlercode.removeCallbacks(runnable);//取消倒计时
				mTime = 91;
				dlg.cancel();
			}
		});
		confirmTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*发送请求*/
				ThreadRun(2,sp.getId(),order_id,ticket,authcodeET.getText().toString());

				handlercode.removeCallbacks(runnable);//取消倒计时
				mTime = 91;
					dlg.cancel();
			}
		});
		dlg.show();
	}
	/*验证码倒计时*/
	Handler handlercode = new Handler();
	/**
	 * Each run of the countdown lowers mTime and shows it, then queues itself again about 998 ms
	 * later. Trace: starting at 91 it shows 90, 89, down to 0, and on the next run mTime is 0, so
	 * the button is restored.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// The reset branch makes the button clickable again and does not repost, which ends
			// the loop.
			if (mTime<1) {
				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_up);
				authcodeTV.setTextColor(Color.WHITE);
				mTime = 91;
			}else{
				// The next tick is queued before the text changes; removeCallbacks in the cancel
				// and confirm listeners and in onDestroy drops it.
				handlercode.postDelayed(this, 998);
				authcodeTV.setText("   " + --mTime + " 秒   ");
			}
		}
	};
	/*
	 * 判断手机输入格式是否有误
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	/*
	 * 验证11位电话号码长度
	 */
	public static boolean isMatchLength(String str, int length) {
		// Gives false for an empty string, and otherwise true only on an exact length match, such
		// as 11 characters against 11.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}
	/*
	 * 匹配手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// TextUtils.isEmpty is true for null, so a null or empty number gives false without
		// reaching Verification.isPhoneNumberValid.
		return !TextUtils.isEmpty(mobiles) && Verification.isPhoneNumberValid(mobiles);
	}
	/*
	 * 添加loading动画
	 */
	private void createProgressBar() {

		// Adds an indeterminate spinner, centred with wrap-content size, on top of the window's
		// content frame (android.R.id.content).
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置布局

		layoutParams.gravity = Gravity.CENTER;// 居中显示
		ProgressBar mProBar = new ProgressBar(this);
		mProBar.setLayoutParams(layoutParams);
		mProBar.setVisibility(View.VISIBLE);// 设置可见
		layout.addView(mProBar);
	}
	/*
	 * 数据传值
	 */
	Handler handler = new Handler() {
		// msg.what tells which request the reply belongs to: 1 for order creation and 2 for
		// quick-payment confirmation.
		public void handleMessage(android.os.Message msg) {

			JSONObject jsonObject = (JSONObject)msg.obj;

			if (jsonObject == null) {
				ToastUtil.showDebug2(BuyProductActivity.this, "网络连接失败，获取不到信息");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}else{
				/*获取返回值*/
				String  result = "";//返回码
				String  data = "";//返回json数据
				// A failed getString leaves the later fields at ""; a missing "result" leaves
				// result "", so no result branch below matches.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");//返回时间戳

				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1://ThreadRun(1)发起购买
					JSONObject jsonData = null;
					// "1" means the order was created; "1000" and "0" show the server's "mes"
					// text; any other code shows nothing but still reaches the common dismiss
					// below.
					if(result.equals("1")){

						/*创建订单成功*/
						if (isPatMethod) {//余额支付
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(BuyProductActivity.this, "购买成功", Toast.LENGTH_LONG).show();
							Log.e("BuyProduct","购买金额-------》："+mBuyAmountET.getText().toString());
							// The amount is read from the field here, before the clearing step
							// further down empties it.
							UIHpler.onResultsDetails(BuyProductActivity.this,day,productName,productId,returnrate,mBuyAmountET.getText().toString());
							finish();
						}else{//快捷支付

							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The code button stays disabled and grey while the countdown runs,
							// and the runnable restores it when it reaches zero.
							authcodeTV.setClickable(false);
							authcodeTV.setBackgroundResource(R.drawable.security_code_btn_down);
							authcodeTV.setTextColor(Color.BLACK);
							handlercode.post(runnable);
							// When data is "", "null" or "[]", ticket and order_id keep their
							// earlier values.
							if (data.equals("") || data.equals("null") || data==null || data.equals("[]")) {

							}else{
								jsonData = JsonUtils.getJsonObject(data);
								try {
									ticket = jsonData.getString("ticket");
									order_id = jsonData.getString("order_id");
									String mes = jsonData.getString("mes");
									System.out.println("--mes"+mes);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						Log.e("BuyProduct", "shuju:----------:"+data);

						Log.e("BuyProduct", "111111.00000000");

					}else if(result.equals("1000")){
						// Here and in the "0" branch a "mes" that cannot be read leaves mes as "",
						// and the toast is shown anyway.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						jsonData = JsonUtils.getJsonObject(data);
						String mes = "";
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(BuyProductActivity.this, mes, Toast.LENGTH_LONG).show();
					}else if(result.equals("0")){
						jsonData = JsonUtils.getJsonObject(data);
						String mes = "";
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(BuyProductActivity.this, mes, Toast.LENGTH_LONG).show();
					}
					// After a balance payment or a failed order the amount and password fields are
					// cleared. A quick-payment order keeps them for a resend from the code button.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (isPatMethod || !result.equals("1")) {
						mBuyAmountET.setText("");
						mTradePasswordET.setText("");
					}
					break;
				case 2://ThreadRun(2)
					// On success buyAmount is passed on, the value taken when the code dialog
					// opened.
					if(result.equals("1")){
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(BuyProductActivity.this, "购买成功", Toast.LENGTH_LONG).show();
						UIHpler.onResultsDetails(BuyProductActivity.this,day,productName,productId,returnrate,buyAmount);
						finish();
					}else{
						String mes = "";
						try {
							// When data does not parse or has no "mes", the exception is caught
							// and an empty toast is shown.
							mes = JsonUtils.getJsonObject(data).getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(BuyProductActivity.this, mes, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
        try {
			/*取消倒计时*/
			handlercode.removeCallbacks(runnable);
		} catch (Exception e) { }
	}

}
