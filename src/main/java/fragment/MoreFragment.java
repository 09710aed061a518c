/*
 * "More" screen whose rows each open another screen through UIHpler. The check-update row starts a
 * background thread that posts platform "android" to the "Public/update" route. A main-thread
 * Handler then parses the reply into pu and compares its version with the installed versionName
 * prefixed by "v". A different string opens a dialog whose confirm button views pu's URL, and an
 * equal string shows a toast instead.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.PublicUpdate;
import bean.SelectUser;
import bean.SelectUserData;

import com.example.norvatro01.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;

import start.UIHpler;
import start.Wconstants;

public class MoreFragment extends Fragment implements View.OnClickListener {

	private LinearLayout mAccoun;
	private LinearLayout mRecommend;
	private LinearLayout mAbout;
	private LinearLayout joinus;
	private LinearLayout mHelpCenterLayout;
	private LinearLayout mSuggestionfeedback;
	private LinearLayout checkUpdate;
	private ImageView breakImg;
	/**
	 * Holds the last parsed update reply; getData writes it, the handler reads its version, and
	 * the dialog's confirm button reads its URL.
	 */
	private PublicUpdate pu = new PublicUpdate();
	SelectUser selectUser = new SelectUser();
	SelectUserData userData = new SelectUserData();
	/**
	 * Same flow as the home screen: it returns early once detached, treats a null object as a
	 * connection failure, and acts only on result "1".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
			} else {
				String result = "";
				String data = "";
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("zhangsan", "333333333333333333333333333");
				}

				if (msg.what == 1 && result.equals("1")) {
					getData(data);
					// The check is exact string equality. With versionName "1.0.3", getVersion
					// returns "v1.0.3": a server version of "v1.0.3" gives the toast, while
					// "v1.0.4" or "1.0.3" opens the dialog.
					if (!pu.getVersion().equals(getVersion())) {
						UpdateDialog();
					} else {
						Toast.makeText(getActivity(), "当前已为最新版本",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.more_fragment, container, false);
		mAccoun = (LinearLayout) view.findViewById(R.id.accountsetting);
		mRecommend = (LinearLayout) view.findViewById(R.id.myrecommend);
		mAbout = (LinearLayout) view.findViewById(R.id.aboutus);
		joinus = (LinearLayout) view.findViewById(R.id.joinus);
		joinus = (LinearLayout) view.findViewById(R.id.joinus);
		mHelpCenterLayout = (LinearLayout) view
				.findViewById(R.id.help_center_layout);
		mSuggestionfeedback = (LinearLayout) view
				.findViewById(R.id.suggestionfeedback);
		checkUpdate = (LinearLayout) view.findViewById(R.id.checkUpdate);
		breakImg = (ImageView) view.findViewById(R.id.breakImg);
		mAccoun.setOnClickListener(this);
		mRecommend.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		joinus.setOnClickListener(this);
		mHelpCenterLayout.setOnClickListener(this);
		mSuggestionfeedback.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
		breakImg.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each row opens a screen synchronously; only checkUpdate goes to the network, and its
		// outcome appears later through the handler.
		case R.id.breakImg:
			UIHpler.onHomel(getActivity());
			break;
		case R.id.accountsetting:
			UIHpler.onAccounSetting(getActivity());
			break;
		case R.id.myrecommend:
			UIHpler.onMyRecommend(getActivity());
			break;
		case R.id.aboutus:
			UIHpler.onAboutUs(getActivity());
			break;
		case R.id.joinus:
			UIHpler.onAboutUs(getActivity());
			break;
		case R.id.help_center_layout:
			UIHpler.onHelpCenter(getActivity());
			break;
		case R.id.suggestionfeedback:
			UIHpler.onSuggestionNew(getActivity());
			break;
		case R.id.checkUpdate:
			ThreadRun("android");
			break;
		default:
			break;
		}

	}

	/**
	 * params[0] becomes the "platform" field. Encryption, posting and decoding work as in the home
	 * fragment's ThreadRun, and the result always goes to this fragment's handler with what set to
	 * 1.
	 */
	public void ThreadRun(final String... params) {
		Thread t = new Thread() {
			@Override
			public void run() {
				EncryptionText et = new EncryptionText();
				String prot = "Public/update";
				Message msg = new Message();
				// 访问网络
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				try {
					data.put("platform", params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				et.Jso(prot, data);
				map.put("msg", et.Jso(prot, data));
				String jsonStr = Logics.httpPost(url, map);
				msg.what = 1;
				DecodeText dt = new DecodeText();
				Log.e("zhangsan", dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			}
		};
		t.start();
	};

	/**
	 * The four keys are read in order, and the first missing one stops the rest. For example, a
	 * reply without "releasetime" updates version and description but leaves url at its earlier
	 * value.
	 */
	public void getData(String data) {
		if (data != null && !data.equals("") && !data.equals("null")
				&& !data.equals("[]")) {

			JSONObject jsonData = JsonUtils.getJsonObject(data);
			try {
				pu.setVersion(jsonData.getString("version"));
				pu.setDescription(jsonData.getString("description"));
				pu.setReleasetime(jsonData.getString("releasetime"));
				pu.setUrl(jsonData.getString("url"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" if the package lookup fails, and "v" plus versionName otherwise, to match the
	 * format the handler compares against.
	 */
	public String getVersion() {
		String mVersion = "";
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			String version = info.versionName;
			mVersion = "v" + version;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mVersion;
	}

	/**
	 * The dialog shows the update layout. Cancel only dismisses it; confirm starts a VIEW intent
	 * on pu's URL and then dismisses.
	 */
	public void UpdateDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout views = (LinearLayout) layoutInflater.inflate(
				R.layout.update, null);
		dlg.setView(views);
		TextView cancelTV = (TextView) views.findViewById(R.id.cancelTV);
		TextView confirmTV = (TextView) views.findViewById(R.id.confirmTV);
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		confirmTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"android.intent.action.VIEW", Uri.parse(pu.getUrl()));
				startActivity(intent);
				dlg.cancel();
			}
		});
		dlg.show();
	}
	
	
	
}
