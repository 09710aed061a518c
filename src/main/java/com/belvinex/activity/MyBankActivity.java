/*
 * Shows the member's bound bank card and lets them unbind it. onCreate opens three
 * SharePreferenceUtil stores ("uid", "card_id", "bankPosition") and starts a card query. ThreadRun
 * builds a JSON request for the chosen flag, encrypts it into a "msg" form field, posts it to
 * Wconstants.BMF_URL_BASE, decrypts the reply and passes it to handler with what equal to the
 * flag. The handler fills the card views for flag 1, ignores deposit replies for flag 2, and for
 * flag 3 clears the card id, closes the screen and signals AccounSettingActivity.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

/**
 * 我的银行卡界面
 */
public class MyBankActivity extends FragmentActivity implements OnClickListener{

	private ImageView breakImg;
	private ImageView mBankCardLogoImg;       //银行卡LOGO
	private TextView mBankCardNameTV;         //银行卡姓名
	private TextView mBankCardMessageTV;      //银行卡信息
	private TextView mUnbundlingBankCardTV;   //解绑银行卡
	/**
	 * sp supplies the member_id for every request, spCardId the card_id sent with an unbind, and
	 * spBankPosition persists the index into the Wconstants bank tables.
	 */
	private SharePreferenceUtil sp;
	private SharePreferenceUtil spCardId;
	private SharePreferenceUtil spBankPosition;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.my_bank_card);
		sp = new SharePreferenceUtil(this,"uid");;
		spCardId = new SharePreferenceUtil(this,"card_id");
		spBankPosition = new SharePreferenceUtil(this,"bankPosition");
		
		// Views are looked up before any request can finish, because the handler writes to them
		// when the reply arrives.
		breakImg = (ImageView)findViewById(R.id.breakImg);
		mBankCardLogoImg = (ImageView)findViewById(R.id.bank_card_logo_img);
		mBankCardNameTV = (TextView)findViewById(R.id.bank_card_name_textview);
		mBankCardMessageTV = (TextView)findViewById(R.id.bank_card_message_textview);
		mUnbundlingBankCardTV = (TextView)findViewById(R.id.unbundling_bank_card_textview);
		
	    //访问网络
	    ThreadRun(1,sp.getId());
		
		breakImg.setOnClickListener(this);
		mUnbundlingBankCardTV.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.breakImg:
			finish();
			break;
		case R.id.unbundling_bank_card_textview:
			UnbundlingBankCardDialog();
			break;
		default:
			break;
		}
	}
	/**GET/POST*/
	public void ThreadRun(final int flag, final String ... params) {
		// Runs off the main thread because Logics.httpPost blocks. The flag picks the endpoint and
		// how params is read: 1 uses params[0] as member id; 2 uses member id, account type, money
		// and bank code; 3 uses member id and card id.
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message() ;
				// An unknown flag sends nothing and leaves msg.what at 0, which no case in the
				// handler's switch handles.
				String jsonStr ="";
				HashMap<String,String> map = new HashMap<String,String>();
				String prot;
				JSONObject data = new JSONObject();
			
				//UI交互产品网址
				String url =Wconstants.BMF_URL_BASE;

				switch (flag) {
				case 1:
					prot = "Card/query";  //银行卡查询
					try {
						data.put("member_id", params[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					// The whole request travels as one form field, "msg", holding the encrypted
					// protocol name plus JSON body.
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);//post方式
					Log.e("appdebug", jsonStr);
					msg.what =1;
				break;
			case 2:
				prot = "Trade/deposit";//充值
				try {
					data.put("member_id", params[0]);
					data.put("account_type", params[1]); 
					data.put("money", params[2]); 
					data.put("bank_code", params[3]); 
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				//包装入参json并加密
				map.put("msg", et.Jso(prot, data));
				jsonStr = Logics.httpPost(url, map);//post方式
				Log.e("appdebug", jsonStr);
				msg.what =2;
				break;
			case 3:
				prot = "Card/unbind";   //解绑银行卡
				try {
					data.put("member_id", params[0]);
					data.put("card_id", params[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				map.put("msg", et.Jso(prot, data));
				jsonStr = Logics.httpPost(url, map);//post方式
				Log.e("appdebug", jsonStr);
				msg.what =3;
				break;
			default:
				break;
			}
			// A null object here makes the handler show the connection-failure toast instead of
			// reading fields.
			msg.obj=JSONObjectTool.getJsonObject(dt.Jso(jsonStr)); //解密返回的json
				Log.e("appdebug",dt.Jso(jsonStr));
			// Handing the result to the handler moves UI work back to the main thread.
			MyBankActivity.this.handler.sendMessage(msg);   //handler处理
			}
		}.start() ;
	}
	/**
	 * Created while the activity is constructed, so it runs messages on the main thread.
	 */
	Handler handler=new Handler(){   //处理线程并处理界面
		public void handleMessage(Message msg){
			JSONObject jsonObject =(JSONObject)msg.obj;
			if(jsonObject ==null){
				ToastUtil.showDebug2(MyBankActivity.this, "网络连接失败,获取不到信息");
			}else {
				
				String result = "";
				String data = "";
				try {
					// If a key is missing the exception is swallowed and result stays "", so no
					// branch below sees "1".
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					if(result.equals("1")){
						// Null, "", "null" and "[]" all mean no bound card. The card id becomes
						// "0", the stored position "0", and 100 marks "no bank".
						if(data == null || data.equals("") || data.equals("null") || data.equals("[]")){
							spCardId.setCardId("0");
							Log.e("appdebug", "yinhangka-------------:"+spCardId.getCardId());
							MyApplication.card_id="0";
							spBankPosition.setBankPositon("0");
							Wconstants.mBankPosition = 100;
						}else {
							// Example: "x^ABC^6222000011112222^holder" gives datas[1] "ABC" as the
							// bank short code, datas[2] as the card number and datas[3] as the
							// holder name.
							String[] datas=data.split("\\^");//用数组截取银行卡字符串
						
							//比较是哪个银行的
							for(int i=0;i<Wconstants.mBankForShorts.length;i++){
								if(Wconstants.mBankForShorts[i].equals(datas[1])){
									spBankPosition.setBankPositon(i+"");
									Wconstants.mBankPosition=i;
								}	
							}
							Log.e("appdebug", "-----------:"+data);
							// Takes the last four characters, so "6222000011112222" yields "2222".
							// The card number needs at least four characters.
							String cartAndPrivate=datas[2].substring(datas[2].length()-4, datas[2].length());
							// An unknown short code right after a no-card reply leaves 100, which has no name or logo.
							if(Wconstants.mBankPosition < Wconstants.mBankNames.length){
								mBankCardMessageTV.setText(Wconstants.mBankNames[Wconstants.mBankPosition]+"  尾号"+cartAndPrivate);
							}
							mBankCardNameTV.setText(datas[3]);//银行卡姓名
							if(Wconstants.mBankPosition < Wconstants.mBankLogos.length){
								mBankCardLogoImg.setImageResource(Wconstants.mBankLogos[Wconstants.mBankPosition]);
							}
						}
					}
					break;
				case 2:
					  // Deposit replies are parsed, but no branch changes anything on screen.
					  if(result.equals("1")){
					      if(data == null || data.equals("") || data.equals("null") || data.equals("[]")){
					      }else {
						
					      }	
				      }else if(result.equals("1000")){
				      }
						break;
				case 3:
					if(result.equals("1")){
						// The stored card id becomes "" while MyApplication.card_id becomes "0".
						spCardId.setCardId("");
						MyApplication.card_id = "0";
						finish();
						// shandler is static and null when the account settings screen has not set
						// it, so the refresh signal is sent only when it exists.
						if(AccounSettingActivity.shandler!=null){
							AccounSettingActivity.shandler.sendEmptyMessage(1);
						}
						
					}else if(result.equals("1000")){
						// A "1000" result carries a readable message under "mes" inside data.
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							Toast.makeText(MyBankActivity.this, jsonData.getString("mes"), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	//解绑银行卡
	public void UnbundlingBankCardDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(MyBankActivity.this).create();
		LayoutInflater layoutInflater =LayoutInflater.from(MyBankActivity.this);
		// Widening the window to MATCH_PARENT together with the custom view lets the dialog fill
		// the screen.
		dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout views = (LinearLayout) layoutInflater.inflate(R.layout.unbundling_bank_card_dialog, null);
		dlg.setView(views);//为了使AlertDialog达到全屏
		
		TextView cancelTV = (TextView)views.findViewById(R.id.cancelTV);
		TextView confirmTV = (TextView)views.findViewById(R.id.confirmTV);
		
		cancelTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		confirmTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the unbind with the stored member and card ids, then closes the dialog at
				// once. The outcome arrives later through handler case 3.
				ThreadRun(3,sp.getId(),spCardId.getCardId());
				dlg.cancel();
			}
		});
		  dlg.show();
	}
}
