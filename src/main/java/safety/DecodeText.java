/*
 * Reverses the packing done by EncryptionText. decompressData Base64-decodes the text and inflates
 * it back to a string, and decodeStr only Base64-decodes. Jso hands a reply string to
 * decompressData and returns that result, which is null when decoding or inflating throws.
 */
package safety;

import android.annotation.SuppressLint;
import android.util.Log;

import java.net.URLDecoder;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DecodeText {
	 /*
     * 解压缩
     */
    public static String decompressData (String encdata) {
        // Stays null if Base64 decoding or inflating throws, so callers must check for null.
        String result = null;
        try{
        	  java.io.ByteArrayOutputStream bos=new java.io.ByteArrayOutputStream(); 
              java.util.zip.InflaterOutputStream zos=new java.util.zip.InflaterOutputStream(bos); 
              zos.write(Base64.decodeBase64(encdata.getBytes()));
              // Closing finishes the inflater and flushes the last bytes into bos, so bos must be
              // read only after this.
              zos.close(); 
              // Bytes become text in the platform default charset, matching getBytes in
              // EncryptionText.compressData.
              result = new String(bos.toByteArray());	
        }catch (Exception e){
        	e.printStackTrace();
        }
        return result;
    }
    
    
    
    
    // 解码
    public static String decodeStr (String encodeStr){
        // Plain Base64 decoding with no inflating, so a value from EncryptionText.encodeStr comes
        // back unchanged.
        byte [] b = encodeStr.getBytes();
        Base64 base64 = new Base64();
        b = base64.decode(b);
        String decodeStr = new String (b);
        return decodeStr;
    }
    public String Jso(String fanhui){
    	JSONObject jsonOb = new JSONObject();
		try {
			JSONObject data1 =new JSONObject();
			JSONObject  data2 = new JSONObject();
			JSONArray dataArr1 = new JSONArray();
			
			JSONArray dataArr = new JSONArray();

			/***data里面的第2级别数据************************/
		   dataArr.put("1");
			dataArr.put("2");
		   dataArr.put("3");
		
			 data1.put("favId",dataArr);
			 data1.put("uid", "1");
			/********************************************/
			 jsonOb.put("data",data1);
			 jsonOb.put("action", "Test/test");
			 jsonOb.put("timestamp", "1435132366");
             System.out.println(jsonOb.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String jsonsss=jsonOb.toString();
		String  result = null;
    		//解压缩返回的数据
    		try {
				String breakText2 = URLDecoder.decode(fanhui,"utf-8");
				// decompressData receives the argument as passed, and the URL-decoded copy is only
				// printed.
				result=decompressData(fanhui);
				System.out.println(breakText2);
    		} catch (Exception e) {
    			e.printStackTrace();
    			Log.e("DecodeText",e.getMessage()+" //");
    		}
		
    	return result;	
		
	}
}
