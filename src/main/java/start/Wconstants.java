/*
 * Global values shared through static fields: the API base address, a time string, the current
 * user id, several flags and three parallel bank lookup arrays. Every field except the arrays can
 * be reassigned, so any code that writes one changes it for all readers.
 */
package start;

import android.annotation.SuppressLint;

import com.example.norvatro01.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This only silences the lint warning about a SimpleDateFormat made without an explicit Locale,
 * and formatting still uses the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class Wconstants {

	/** 接口地址 **/
	public static String BMF_URL_BASE = "https://app.example/api/";

	/**
	 * SimpleDateFormat is not thread-safe, so this one shared instance must not be used by several
	 * threads at once.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

	/** 当前时间 **/
	public static String NOW_TIME = df.format(new Date());

	/**
	 * Null until some code assigns it, so readers must handle null.
	 */
	public static String UserId = null;

	/** 记录cell选中的ID **/
	public static String type_id = null;


	public static boolean IS_LOOK = false;

	public static ArrayList<String> arrl = new ArrayList<String>();

	public static boolean isDebug = false;

	public static boolean isDebug2 = true;

	public static boolean isDebugShow = false;

	public static String mBankPhone = "";

	/**
	 * 100 is past the last index, 34, of the 35-entry bank arrays, so using it unchanged as an
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	public static int mBankPosition = 100;

	/** 首页银行icon显示常量**/
	public static final String[] mBankNames = {
		"农业银行", "广州市农信社 ", "北京银行", "广州市商业银行",
		"北京农商行 ", "杭州银行 ", "中国银行", "汉口银行",
		"上海银行", "徽商银行", "渤海银行", "华夏银行",
		"建设银行 ", "工商银行 ", "重庆三峡银行", "宁波银行",
		"光大银行", "南京银行", "兴业银行", "中国邮储银行",
		"中信银行", "上海农村商业银行 ", "招商银行", "深圳农村商业银行",
		"民生银行", "浦东发展银行", "交通银行", "晋城市商业银行",
		"长沙银行", "平安银行", "浙商银行", "银联在线支付",
		"浙江稠州商业银行", "温州市商业银行", "广东发展银行"
	};
	/**
	 * Parallel to mBankNames and mBankLogos: index i means the same bank in all three, each array
	 * holds 35 entries, and adding, removing or reordering an entry needs the same change in the
	 * other two. Several entries in mBankNames end with a space, so an exact equals lookup must
	 * include that space.
	 */
	public static final String[] mBankForShorts={"ABC","GNXS","BCCB","GZCB",
		                                         "BJRCB","HCCB","BOC","HKBCHINA",
		                                         "BOS","HSBANK","CBHB","HXB",
		                                         "CCB","ICBC","CCQTGB","NBCB",
		                                         "CEB","NJCB","CIB","PSBC",
		                                         "CITIC","SHRCB","CMB","SNXS",
		                                         "CMBC","SPDB","COMM","SXJS",
		                                         "CSCB","SZPAB","CZB","UPOP",
		                                         "CZCB","WZCB","GDB"};
	/**
	 * Index 23 is the only entry taken from com.melvelia.data.R, the launcher icon, and all the
	 * other entries use this module's R.
	 */
	public static final int[] mBankLogos = {
		R.drawable.icon_zgny,R.drawable.icon_gznx,
		R.drawable.icon_beijing,R.drawable.icon_gzsy,
		R.drawable.icon_bjns,R.drawable.icon_hangzhou,
		R.drawable.icon_zhongguo,R.drawable.icon_hankou,
		R.drawable.icon_shanghai,R.drawable.icon_huishang,
		R.drawable.icon_bohai,R.drawable.icon_huaxia,
		R.drawable.icon_zgjs,R.drawable.icon_gongshang,
		R.drawable.icon_cqsx,R.drawable.icon_nb,
		R.drawable.icon_guangda,R.drawable.icon_nanjing,
		R.drawable.icon_xinye,R.drawable.icon_zgyz,
		R.drawable.icon_zhongxin,R.drawable.icon_shns,
		R.drawable.icon_zhsh,com.melvelia.data.R.drawable.ic_launcher,
		R.drawable.icon_mingsheng,R.drawable.icon_pufa,
		R.drawable.icon_jiaotong,R.drawable.icon_jincheng,
		R.drawable.icon_changsha,R.drawable.icon_pa,
		R.drawable.icon_zheshang,R.drawable.icon_yinlian,
		R.drawable.icon_zscz,R.drawable.icon_wzms,
		R.drawable.icon_gf};
  
  
}
