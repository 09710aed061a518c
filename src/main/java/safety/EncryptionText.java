/*
 * Packs a request for sending. Jso wraps a caller's data object with an action name and a
 * timestamp into one JSON object, deflates its text and Base64-encodes the result through
 * compressData. DecodeText.decompressData undoes compressData. InJSOn supplies a fixed sample data
 * object for Jso.
 */
package safety;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class EncryptionText {
	// 压缩后Base64编码
    public static String compressData (String data) {
        // Stays null when writing to or closing the deflater throws.
        String result = null;
        try{
        	  java.io.ByteArrayOutputStream bos=new java.io.ByteArrayOutputStream(); 
              java.util.zip.DeflaterOutputStream zos=new java.util.zip.DeflaterOutputStream(bos); 
              zos.write(data.getBytes()); 
              // Closing writes the deflater's final block, so it must come before toByteArray.
              zos.close(); 
              // Base64 turns the compressed bytes into printable text.
              result = new String(Base64.encodeBase64(bos.toByteArray()));	
        }catch (IOException e){
        	e.printStackTrace();
        }
        return result;
    }
    
    // Base64编码
    public static String encodeStr (String plainText){
        byte [] b = plainText.getBytes();
        Base64 base64 = new Base64();
        b = base64.encode(b);
        String s = new String (b);
        return s;
    }
	public String Jso(String jiekou,JSONObject data){
		
    	Date date = new Date();
    	
    	// Gives 14 digits from year down to second with a 24-hour clock, so the text form sorts in
    	// time order.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    	String timestamp = sdf.format(date);//获取时间截
    	JSONObject jsonOb = new JSONObject();
		try {
			JSONArray dataArr = new JSONArray();
			JSONArray dataArr2 = new JSONArray();
			 // A null data leaves the data key out, since JSONObject.put removes a key when given
			 // null.
			 jsonOb.put("data",data);
			 jsonOb.put("action", jiekou);
			 jsonOb.put("timestamp", timestamp);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String jsonsss=jsonOb.toString();
    	String jsonss=encodeStr(jsonsss);//加密
		String  breakText2 = null;
    		//在压缩
			String	breakText = compressData(jsonsss);
    		//在编码
    		try {
				 breakText2 = URLEncoder.encode(breakText,"utf-8");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		
    	// The value returned is compressData's output, which is null if compressing failed.
    	return breakText;	
		
	}
	public JSONObject InJSOn(){
		// Four fixed string fields, in the shape Jso expects for its data argument.
		JSONObject data=new JSONObject();
		try {
			data.put("name", "testuser");
		    data.put("pwd", "123");
		    data.put("invitationcode", "3609");
		    data.put("mobile", "13800000000");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
		
	}
}
