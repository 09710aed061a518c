package com.belvinex.login;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Verification {
		// 判断电话号码是否正确
		public static boolean isPhoneNumberValid(String phoneNumber){
			// The whole string must be 11 digits starting with 1, then 3 to 9, for example
			// 13812345678.
			Pattern p = Pattern.compile("[1]{1}[3-9]{1}[0-9]{9}");

			  Matcher m = p.matcher(phoneNumber);

			  System.out.println(m.matches() + "---");
			  return m.matches();
		}
	
		public static void verificationLoginInfo(String phone){
			strIsEmpty(phone);
		}
		// 字符串判空
		public static boolean strIsEmpty(String str){
			boolean bool = false;
			// The literal strings "null" and "[]" also count as empty, because the server sends
			// them for missing data.
			if(str == null||str.equals("")||str.equals("null")||str.equals("[]")){
				bool = true;
			}
			return bool;
		}
}
