/*
 * Lets a signed-in user view and edit an account profile (name, mobile number and avatar), open
 * identity, bank card, password and gesture screens, and sign out. Every server call goes through
 * ThreadRun, which builds a JSON payload for a numbered operation on a background thread and sends
 * the parsed reply to handler, using the same number as msg.what. handler runs on the UI thread
 * and, when the result is "1", passes the data to getData, which redraws the views. onStart starts
 * operation 1, so the profile is reloaded each time the screen becomes visible. An avatar change
 * goes from gallery or camera through crop, onActivityResult and saveBitmap to the upload, while a
 * phone change relies on a countdown runnable that locks the verification-code button.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.SelectUser;

import com.belvinex.login.Verification;
import com.example.norvatro01.R;

import img.CircleImageView;
import img.RemoteImageHelper;
import img.ShowImgs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class AccounSettingActivity extends FragmentActivity implements OnClickListener{
    /**
     * 头像名称
     */
    private static final String PHOTO_FILE_NAME = "DYLC.jpg";
    /**
     * Set to the camera output file when a capture returns; saveBitmap declares its own local file
     * of the same name in the DYLC folder.
     */
    private File tempFile;

    private ImageView breakImg, photourlImg;
    private ShowImgs showImgs;
    private CircleImageView headImg;
    private LinearLayout nameLayout, alterphonelayout, mMyBankCardLayout,mNameAfetyLayout,mLoginPasswordLayout,
            gesture_lock,
    mTradersPasswordLayout;
    private EditText nameET, phoneET,authcodeET;
    private TextView cancelTV, confirmTV,mNameAfetyTV,mIsBindingTV, exitTV,nameTV,phoneTV,authcodeTV;
    private SharePreferenceUtil sp;
    private SharePreferenceUtil spCardId;
    /**
     * One instance is reused for every load, and getData overwrites its fields in place, so the
     * views fall back to its last values when a reply carries no data.
     */
    private SelectUser selectUser = new SelectUser();

    private static final String TAG = "MinePersonaActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult chooses its branch by comparing
     * against these three values.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Replaced on every onCreate; it handles only what 1, which resets the bank card label to
     * unbound, and ignores every other message.
     */
    public static Handler shandler;

//	本地图片
    private Bitmap bitmap;

    private String url;

    private int i = 60;
    /**
     * Countdown seconds for the code button. Starting at 91, the first tick shows 90 because
     * runnable decrements before display; when the display has reached 0, the next tick restores
     * the button and resets the value to 91.
     */
    private int mTime=91;	// 倒计时

    /**
     * The number captured when a code is requested; the phone-change confirm sends this value
     * rather than reading phoneET again.
     */
    private String phoneNums = null;

    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * may touch views. Each what value matches the flag passed to ThreadRun. msg.obj is null when
     * the reply could not be turned into a JSON object, and each case then shows a network toast
     * and returns.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if(jsonObject==null){
                        ToastUtil.showDebug2(AccounSettingActivity.this,"网络连接失败，获取不到信息");
                        return;
                    }
                    // result starts empty, so a missing "result" key fails the equals("1") check
                    // below. "timestamp" is read last, so result and data are already set if that
                    // key is missing.
                    String result = "", data = null;
                    try {
                        result = jsonObject.getString("result");
                        data = jsonObject.getString("data");
                        String timestamp = jsonObject.getString("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // Only a result of "1" redraws the profile; any other result for the profile
                    // query is silently ignored.
                    if (result.equals("1")) {
                        getData(data);
                    }

                    break;
                case 2:
                    JSONObject jsonObject2 = (JSONObject) msg.obj;
                    if(jsonObject2==null){
                        ToastUtil.showDebug2(AccounSettingActivity.this,"网络连接失败,获取不到信息");
                        return;
                    }
                    String result2 = "", data2 = null;
                    try {
                        result2 = jsonObject2.getString("result");
                        data2 = jsonObject2.getString("data");
                        String timestamp = jsonObject2.getString("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    if (result2.equals("1")) {
                        getData(data2);
                        // A successful change also resets the countdown start value, so the next
                        // code request counts down from 90 again.
                        mTime = 91;
                    } else {
                        // The failure text comes from the "mes" field of data2 parsed as JSON,
                        // with a fixed message when parsing yields null.
                        JSONObject mes = JsonUtils.getJsonObject(data2);
                        Toast.makeText(AccounSettingActivity.this, mes == null ? "手机号更改失败" : mes.optString("mes"), Toast.LENGTH_LONG).show();
                    }
                    break;

//			            上传用户头像
                case 3:
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    if(jsonObject3==null){
                        ToastUtil.showDebug2(AccounSettingActivity.this,"网络连接失败,获取不到信息");
                        return;
                    }
                    String result3 = "", data3 = null;
                    try {
                        result3 = jsonObject3.getString("result");
                        data3 = jsonObject3.getString("data");
                        String timestamp = jsonObject3.getString("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // On success the profile is refreshed from data3, and the cropped bitmap kept
                    // locally, not a downloaded image, is placed in both avatar views.
                    if (result3.equals("1")) {
                        DecodeText dt = new DecodeText();
                        dt.Jso(data3);
                        getData(data3);
                        Toast.makeText(AccounSettingActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                        photourlImg.setImageBitmap(bitmap);
                        headImg.setImageBitmap(bitmap);
                    }

                    break;

                case 4:

                    JSONObject jsonObject4 = (JSONObject) msg.obj;
                    if(jsonObject4==null){
                        ToastUtil.showDebug2(AccounSettingActivity.this,"网络连接失败,获取不到信息");
                        return;
                    }
                    String result4 = "", data4 = null;
                    try {
                        result4 = jsonObject4.getString("result");
                        data4 = jsonObject4.getString("data");
                        String timestamp = jsonObject4.getString("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // A successful rename redraws through getData, so nameTV shows the name the
                    // server returned rather than the typed text.
                    if (result4.equals("1")) {
                        getData(data4);
                    } else {
                        Toast.makeText(AccounSettingActivity.this, "用户名更改失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 5:
                    JSONObject jsonObject5 = (JSONObject) msg.obj;
                    if(jsonObject5==null){
                        ToastUtil.showDebug2(AccounSettingActivity.this,"网络连接失败,获取不到信息");
                        return;
                    }
                    String result5 = "", data5 = null;
                    try {
                        result5 = jsonObject5.getString("result");
                        data5 = jsonObject5.getString("data");
                        String timestamp = jsonObject5.getString("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // A code was sent, so the button is locked and styled as pressed, and the
                    // countdown restarts. removeCallbacks comes first so that an earlier loop
                    // still pending on handlercode does not tick alongside the new one and lower
                    // mTime twice per second.
                    if (result5.equals("1")) {
                        authcodeTV.setClickable(false); // 防止多次点击按钮
                        Log.i("AccountDebug", "time--------------:1");
                        authcodeTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.security_code_btn_down));
                        authcodeTV.setTextColor(Color.BLACK);
                        handlercode.removeCallbacks(runnable);
                        mTime = 91;
                        handlercode.post(runnable);
                        Log.i("AccountDebug", "time--------------:2");
                        // This empty-data check runs only after the countdown has already started,
                        // so the button stays locked even when the toast appears.
                        if (data5 == null||data5.equals("")||data5.equals("null")||data5.equals("[]")) {
                            ToastUtil.showDebug2(AccounSettingActivity.this,"没有数据啦");
                            return;
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * getData clears this list and adds the single selectUser instance, so it holds at most one
     * entry.
     */
    ArrayList<SelectUser> mScheduleList = new ArrayList<SelectUser>();
    /**
     * Loads the remote avatar from photourl into headImg during getData.
     */
    RemoteImageHelper lazyImageHelper = new RemoteImageHelper();

    /**
     * Created on the UI thread like handler; it drives only the countdown runnable.
     */
    Handler handlercode=new Handler();
    /**
     * One countdown tick. It reposts itself about every 998 ms and shows the decremented value, so
     * from 91 the texts run 90, 89 … 0. The tick after 0 finds mTime below 1: it re-enables the
     * button, restores the up drawable and white text, resets mTime to 91 and stops posting. It
     * updates whichever authcodeTV the latest phone dialog assigned.
     */
    Runnable runnable =new Runnable() {
        public void run() {
            if (mTime<1) {
                Log.i("AccountDebug", "time--------------:3");
                authcodeTV.setText("获取验证码");
                authcodeTV.setClickable(true);
                authcodeTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.security_code_btn_up));
                Log.i("AccountDebug", "time--------------:4");
                authcodeTV.setTextColor(Color.WHITE);
                mTime = 91;
                return;
            }else{
                Log.i("AccountDebug", "time--------------:5");
            }
            handlercode.postDelayed(this, 998);
            Log.i("AccountDebug", "time--------------:6");
            authcodeTV.setText("   "+ (--mTime) +" 秒   ");
        }
    };
    /**
     * The layout, the views and the two SharePreferenceUtil instances, keyed "uid" and "card_id",
     * are set up here before onStart starts the first profile query, which reads sp.getId().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accoun_setting);
        sp=new SharePreferenceUtil(this, "uid");
        spCardId = new SharePreferenceUtil(this, "card_id");
        init();
        shandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mIsBindingTV.setText("未绑卡");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Looks up the fixed views and sends all their clicks to onClick; the views inside the dialogs
     * are found later, when each dialog is built.
     */
    private void init() {
        breakImg = (ImageView)findViewById(R.id.breakImg);
        photourlImg = (ImageView) findViewById(R.id.photourlImg);
        headImg = (CircleImageView) findViewById(R.id.headImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        exitTV = (TextView) findViewById(R.id.exitTV);
        mNameAfetyTV = (TextView) findViewById(R.id.setname_afety_textview);
        mIsBindingTV = (TextView) findViewById(R.id.is_binding_textview);
        alterphonelayout = (LinearLayout) findViewById(R.id.alterphone);
        gesture_lock = (LinearLayout) findViewById(R.id.gesture_lock);
        mNameAfetyLayout = (LinearLayout) findViewById(R.id.name_afetyr_layout);
        mMyBankCardLayout = (LinearLayout) findViewById(R.id.my_bank_card_layout);
        mLoginPasswordLayout = (LinearLayout) findViewById(R.id.login_password);
        mTradersPasswordLayout = (LinearLayout) findViewById(R.id.traders_password);

        breakImg.setOnClickListener(this);
        photourlImg.setOnClickListener(this);
        headImg.setOnClickListener(this);
        alterphonelayout.setOnClickListener(this);
        gesture_lock.setOnClickListener(this);
        mNameAfetyLayout.setOnClickListener(this);
        mMyBankCardLayout.setOnClickListener(this);
        mLoginPasswordLayout.setOnClickListener(this);
        mTradersPasswordLayout.setOnClickListener(this);

        nameTV.setOnClickListener(this);
        exitTV.setOnClickListener(this);

    }

    /**
     * Dispatches clicks by view id; photourlImg and headImg both open the same picture-source
     * dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.breakImg:
                finish();
                break;
            case R.id.photourlImg:
                showSelectPicDialog();
                break;
            case R.id.headImg:
                showSelectPicDialog();
                break;
            case R.id.nameTV:
                AlterNameDialog();
                break;
            case R.id.name_afetyr_layout:
                // sp.getremark() returns the is_real_name value that getData last stored, so "1"
                // means verification is already done and only a toast is shown.
                if (sp.getremark().equals("1")) {
                    Toast.makeText(this, "身份已认证成功 ", Toast.LENGTH_SHORT).show();
                }else{
                    UIHpler.onNameAfetyCertification(this);
                }
                break;
            case R.id.alterphone:
                AlterPhoneDialog();
                break;
            case R.id.my_bank_card_layout:
                // A card_id of "0" is treated as no card and leads to the add-card screen; any
                // other value opens the bank screen.
                if (!MyApplication.card_id.equals("0")) {
                    UIHpler.onMyBank(this);
                } else {
                    UIHpler.onAddCard(this);
                }
                break;
            case R.id.login_password:
                UIHpler.onRegisterPass(this);
                break;
            case R.id.traders_password:
                UIHpler.onTradingPass(this);
                break;
            case R.id.gesture_lock:
                UIHpler.onGestureEdit(this);
                break;
            case R.id.exitTV:
                    // Sign-out confirmation. It clears the stored id, fun and card id, resets the
                    // static card_id to "0", UserId and IS_LOOK, then starts LastActivity with
                    // CLEAR_TASK plus NEW_TASK, so the whole back stack is dropped and Back cannot
                    // return here.
                    AlertDialog.Builder dialog=new AlertDialog.Builder(this);
                    dialog.setMessage("是否确认退出当前账户");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sp.setId("");
                            sp.setFun("");
                            spCardId.setCardId("");
                            MyApplication.card_id = "0";
                            Wconstants.UserId="";
                            Wconstants.IS_LOOK=false;
                            Intent intent = new Intent(AccounSettingActivity.this, LastActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                break;
        }
    }
    /**
     * Runs one server operation off the UI thread. flag picks the endpoint and the meaning of
     * params: 1 member id; 2 member id, new mobile, code; 3 member id, image file path; 4 member
     * id, new name; 5 mobile.
     */
    public void ThreadRun(final int flag, final String... params) {
        new Thread() {
            public void run() {
                EncryptionText et = new EncryptionText();
                DecodeText dt = new DecodeText();
                Message msg = new Message();
                String jsonStr = "";
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject data = new JSONObject();
                // All operations go to the same base URL; the endpoint name travels with the JSON
                // data inside the string returned by et.Jso(prot, data).
                String url = Wconstants.BMF_URL_BASE;
                // 根据flag不同进行逻辑不同的处理
                switch (flag) {
                    case 1:
                        String prot = "User/que";
                        try {
                            data.put("member_id", params[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        et.Jso(prot, data);
                        map.put("msg", et.Jso(prot, data));
                        // Operations 1, 2, 4 and 5 post a form map whose only field is "msg".
                        jsonStr = Logics.httpPost(url, map);
                        msg.what = 1;
                        break;

                    case 2:
                        String prot2 = "User/chanMob";
                        try {
                            data.put("member_id", params[0]);
                            data.put("new_mobile", params[1]);
                            data.put("code", params[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        et.Jso(prot2, data);
                        map.put("msg", et.Jso(prot2, data));
                        jsonStr = Logics.httpPost(url, map);
                        Log.e("AccountDebug", jsonStr);
                        msg.what = 2;
                        break;

//				                上传用户头像
                    case 3:
                        // The upload passes the file path and the wrapped payload to
                        // Logics.upLoadByHttpClient4_3 instead of a form map; jsonStr stays null
                        // if that call throws.
                        String prot3 = "User/upPhoto";

                        try {
                            data.put("member_id", params[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("AccountDebug",et.Jso(prot3, data) );
                        try {
                            URLEncoder.encode(et.Jso(prot3, data), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        jsonStr = null;
                        try {
                            jsonStr=Logics.upLoadByHttpClient4_3(url, params[1], et.Jso(prot3, data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("AccountDebug",jsonStr+"返回");
                        msg.what = 3;

                        break;
//                      更改用户名
                    case 4:
                        String p = "User/change";
                        try {
                            data.put("member_id", params[0]);
                            data.put("name", params[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        map.put("msg", et.Jso(p, data));
                        jsonStr = Logics.httpPost(url, map);
                        msg.what = 4;
                        break;
                    case 5:
                        String p5 = "App/verify";
                        try {
                            data.put("mobile", params[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        et.Jso(p5, data);
                        map.put("msg", et.Jso(p5, data));
                        jsonStr = Logics.httpPost(url, map);
                        Log.e("AccountDebug",jsonStr);
                        msg.what = 5;
                        break;
                }
                // For a flag outside 1–5 nothing is sent, jsonStr stays empty and what stays 0,
                // which handler's default case ignores. The reply passes through dt.Jso before
                // parsing, and the message goes to handler so that views are touched only on the
                // UI thread.
                msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
                Log.e("AccountDebug", dt.Jso(jsonStr));
                handler.sendMessage(msg);
            };

        }.start();
    }

    /**
     * Fills selectUser from a JSON string with keys id, mobile, name, typename, photourl,
     * createtime, is_real_name and card_id. Data that is null, empty, "null" or "[]" skips parsing
     * but still redraws the views from the previous values. The getString calls run in order, so a
     * missing key stops there: earlier fields keep the new values, later ones keep the old ones,
     * and sp is updated only when all eight keys are present.
     */
    public void getData(String data) {
        if (data != null && !data.equals("") && !data.equals("null") && !data.equals("[]")) {
            JSONObject jsonData=JsonUtils.getJsonObject(data);
            mScheduleList.clear();

            try {
                selectUser.setId(jsonData.getString("id"));
                selectUser.setMobile(jsonData.getString("mobile"));
                selectUser.setName(jsonData.getString("name"));
                selectUser.setTypename(jsonData.getString("typename"));
                selectUser.setPhotourl(jsonData.getString("photourl"));
                selectUser.setCreatetime(jsonData.getString("createtime"));
                selectUser.setIs_real_name(jsonData.getString("is_real_name"));
                selectUser.setCard_id(jsonData.getString("card_id"));
                // The stored id is what every later ThreadRun call sends as member_id, and the
                // stored remark is read by the check below and by onClick.
                sp.setId(selectUser.getId());
                sp.setremark(selectUser.getIs_real_name());
                mScheduleList.add(selectUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nameTV.setText(selectUser.getName());
        phoneTV.setText(selectUser.getMobile());
        // headImg is given photourl both through a new ShowImgs and through lazyImageHelper.
        showImgs = new ShowImgs(this);
        showImgs.setImgsUrl2(selectUser.getPhotourl(), headImg);
        lazyImageHelper.loadImage(headImg, selectUser.getPhotourl(), false);
        // When the remark is not "1" the label is left as it was; no branch sets it back to
        // unverified.
        if (sp.getremark().equals("1")) {
            mNameAfetyTV.setText("已认证");
            mNameAfetyTV.setTextColor(Color.RED);
        }
        // The card label reads the static MyApplication.card_id, not the card_id just parsed into
        // selectUser.
        if (MyApplication.card_id.equals("0")) {
            mIsBindingTV.setText("未绑卡");
            mIsBindingTV.setTextColor(Color.BLACK);
        } else {
            mIsBindingTV.setText("已绑定");
            mIsBindingTV.setTextColor(Color.RED);

        }
        Log.e("AccountDebug",selectUser.getPhotourl()+"...........................");
    }

    /**
     * Rename dialog. An empty name is rejected with a toast; otherwise operation 4 starts with
     * sp.getId() and the text, and the dialog closes before the reply arrives, leaving handler
     * case 4 to show the outcome.
     */
    public void AlterNameDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(AccounSettingActivity.this).create();
        LayoutInflater layoutInflater = LayoutInflater.from(AccounSettingActivity.this);
        dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout views = (LinearLayout) layoutInflater.inflate(R.layout.alter_name_dialog, null);
        dlg.setView(views);
        nameLayout = (LinearLayout) views.findViewById(R.id.nameLayout);
        nameET = (EditText) views.findViewById(R.id.nameET);
        cancelTV = (TextView) views.findViewById(R.id.cancelTV);
        confirmTV = (TextView) views.findViewById(R.id.confirmTV);
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        confirmTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (nameET.getText().toString().equals("")) {
                    Toast.makeText(AccounSettingActivity.this, "用户名不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    ThreadRun(4, sp.getId(), nameET.getText().toString());
                    dlg.cancel();
                }
            }
        });
        dlg.show();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reloads the profile on every start, which also covers returning from the camera, the crop
     * screen and the other settings screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ThreadRun(1, sp.getId());
    };

    /**
     * Restarts this screen by finishing it and launching a new instance, which loads its data in
     * its own onStart.
     */
    public void onrefresh() {
        finish();
        Intent intent = new Intent(this, AccounSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 更改手机号码的布局
     */
    public void AlterPhoneDialog() {
        // Builds the phone-change dialog and reassigns authcodeTV each time, so the countdown
        // runnable updates this dialog's button. The code button checks the number and starts
        // operation 5; confirm starts operation 2 with the member id, phoneNums and the typed
        // code, which the server checks.
        final AlertDialog dlg = new AlertDialog.Builder(AccounSettingActivity.this).create();
        LayoutInflater layoutInflater = LayoutInflater.from(AccounSettingActivity.this);
        dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout views = (LinearLayout) layoutInflater.inflate(R.layout.alter_phone_dalog, null);
        dlg.setView(views);
        phoneET = (EditText) views.findViewById(R.id.phoneET);
        authcodeET = (EditText) views.findViewById(R.id.authcodeET);
        authcodeTV = (TextView) views.findViewById(R.id.authcodeTV);
        cancelTV = (TextView) views.findViewById(R.id.cancelTV);
        confirmTV = (TextView) views.findViewById(R.id.confirmTV);
        authcodeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is stored before validation, so even a rejected entry replaces
                // phoneNums and is what confirm would send.
                phoneNums = phoneET.getText().toString();
                // 1. 判断手机号码是否合理
                if (judgePhoneNums(phoneNums)) {
                    ThreadRun(5,phoneNums);
                }
            }
        });
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handlercode.removeCallbacks(runnable);
                dlg.cancel();
            }
        });
        confirmTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 验证码随请求发送, 由服务端校验
                if (!authcodeET.getText().toString().equals("")) {
                    // An empty code only shows a toast. In both branches the countdown stops and
                    // the dialog closes, so a retry needs a new dialog and a new code request.
                    ThreadRun(2, sp.getId(), phoneNums, authcodeET.getText().toString());
                } else {
                    Toast.makeText(AccounSettingActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
                }
                handlercode.removeCallbacks(runnable);
                dlg.cancel();

            }
        });
        dlg.show();
    }

    /**
     * 判断手机号码是否合理
     *
     * @param phoneNums
     */
    private boolean judgePhoneNums(String phoneNums) {
        // Requires exactly 11 characters and a pass from Verification.isPhoneNumberValid; for
        // example, a 10-digit entry fails the length test and shows the error toast.
        if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
            return true;
        }
        Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 判断一个字符串的位数
     *
     * @param str
     * @param length
     * @return
     */
    public static boolean isMatchLength(String str, int length) {
        // Empty strings return false before the length test. A null str would throw, since isEmpty
        // is called on it. For example, isMatchLength("12345678901", 11) is true and
        // isMatchLength("1234567890", 11) is false.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobileNums) {
        // The empty check comes first, and && short-circuits, so the validator is never given an
        // empty or null string.
        return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
    }

    /**
     * 创建数据加载等待框
     */
    private void createProgressBar() {

        // Each call adds another indeterminate ProgressBar centred over the content frame; nothing
        // in this class removes it.
        FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ProgressBar mProBar = new ProgressBar(this);
        mProBar.setLayoutParams(layoutParams);
        mProBar.setVisibility(View.VISIBLE);
        layout.addView(mProBar);

    }

    /**
     * 显示修改图片的对话框
     *
     */
    private void showSelectPicDialog() {
        // Item index 0 opens the gallery and index 1 the camera, so the order of items must match
        // the which test below.
        CharSequence[] items = { "本地相册", "相机拍照" };
        new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1)
                    camera();
                else
                    gallery();
            }
        }).create().show();
    }

    /**
     * 从图库获取图片
     *
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The pick result comes back under PHOTO_REQUEST_GALLERY, and its Uri is handed to crop.
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 从相机获取图片
     */
    public void camera() {
        // The output file is requested only when external storage is mounted; the result branch
        // checks the same condition and shows a no-storage toast instead of cropping.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.e("CameraDebug", "has" + hasSdcard());
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }

        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Chains the avatar steps: gallery and camera results both go to crop, and the crop result
        // is shown, saved and uploaded. resultCode is not read, so each branch depends on its own
        // guard: a null intent for the gallery, the storage state for the camera and the catch for
        // the crop.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            if (hasSdcard()) {

                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));

            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            try {

                // Because crop sets return-data, the cropped bitmap arrives inline under "data"; a
                // null intent throws here, and the catch then skips both saving and upload.
                bitmap = data.getParcelableExtra("data");
                photourlImg.setImageBitmap(bitmap);
                // 保存图片
                saveBitmap(bitmap);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop activity for a square 250 by 250 JPEG crop without face detection,
        // returned inline, which the PHOTO_REQUEST_CUT branch reads.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 指定裁剪的宽高比。 例如1:1或3:4等。
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪输出大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED, so read-only or removed storage counts as
        // unavailable.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the cropped bitmap to DYLC/DYLC.jpg under external storage, then uploads that path
     * with operation 3. mkdir creates only the last directory level, which is enough because the
     * storage root already exists. Compression uses PNG, which ignores the quality value 90, so
     * the bytes are PNG despite the .jpg name. The upload is started after the try block in every
     * case, including when writing threw.
     */
    public void saveBitmap(Bitmap bitmap){
        File f = new File(Environment.getExternalStorageDirectory()+"/DYLC/");
        if (!f.exists()){
            f.mkdir();
        }
        File tempFile = new File(f, PHOTO_FILE_NAME);
        Log.e(TAG, "保存图片");

        if(tempFile.exists()){
            tempFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i(TAG,"已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("AccountDebug",tempFile.getPath());
        ThreadRun(3, sp.getId(), tempFile.getPath());
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; finish is then called again.
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so that no pending tick updates authcodeTV after the screen is gone;
        // any exception from removal is swallowed.
        super.onDestroy();
        try {
            Log.i("AccountDebug", "time--------------:7");
            handlercode.removeCallbacks(runnable);
            Log.i("AccountDebug", "time--------------:8");
        } catch (Exception e) {
        }

    }
    /**
     * Sends a broadcast with the action "ExitAllActivity" and then finishes through
     * super.finish(), bypassing any finish override.
     */
    protected void myExitAllActivity() {
        // 发送一个自定义的广播
        Intent intent = new Intent();
        intent.setAction("ExitAllActivity");
        sendBroadcast(intent);
        super.finish();// finish掉主Activity

    }
}
