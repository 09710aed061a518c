/*
 * Static helpers that turn text into transport strings: AES encryption, deflate compression and
 * plain Base64, each giving Base64 text, plus an instance method that builds a sample JSON request
 * and passes it through these helpers. encrypt, compressData and decompressData catch their own
 * exceptions, print the stack trace and return null, so callers must check for null; encodeStr and
 * decodeStr let exceptions through. decompressData reverses compressData, and decodeStr reverses
 * encodeStr.
 */
package widget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextData {
	// 密钥
	private static final String password = "DES_KEY_PLACEHOLDER";
	
	public static void main(String[] args) {
	}
	
	/**
	 * 加密实现
	 * @param datasource 以字节数组的形式将信息传入
	 * @return encrptedString 返回加密后的字符串
	 */
	public static String encrypt(byte[] datasource) {  
        // Stays null if any step fails, since every Throwable is caught below.
        String encrptedString = null; 
        try { 
        	// 生成一个可信任的随机数
            SecureRandom random = new SecureRandom(); 
            // 由密钥字符串经SHA-256生成256位AES密钥，这个密钥用于加密
            SecretKey securekey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes()), "AES");  
            // 获取加密用的工具类Cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");  
            // 用密钥和随机数初始化Cipher对象，建立明文与密文的联系
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);  
            // 随机生成的16字节IV放在密文之前，解密时从前16字节取回
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Example: a 10-byte input pads to one 16-byte block, so the output is 16 IV bytes
            // plus 16 cipher bytes, 32 bytes or 44 Base64 characters.
            bos.write(cipher.getIV());
            bos.write(cipher.doFinal(datasource));
            // 加密数据并以Base64字符串保存
            encrptedString = new String(Base64.encodeBase64(bos.toByteArray()));  
        } catch (Throwable e) {
            e.printStackTrace();  
        }  
        return encrptedString;  
    } 
	
	/**
	 * 数据压缩处理
	 * @param data 待压缩的字符串
	 * @return encData 压缩并经Base64转码后的数据
	 */
	public static String compressData(String data){
		String encData = null;
		try {
			// 创建一个ByteArrayOutputStream
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Text becomes bytes in the platform default charset, as in decompressData, so a round
			// trip only matches when both sides share that charset.
			DeflaterOutputStream zos = new DeflaterOutputStream(bos);
			zos.write(data.getBytes());
			// close finishes the deflate stream and writes its last bytes into bos, so bos must be
			// read only after this.
			zos.close();
			// new String(Base64.encodeBase64(bos.toByteArray()))：new 一个新的String对象，并对压缩后的数据进行Base64转码
			encData = new String(Base64.encodeBase64(bos.toByteArray()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return encData;
	}
	
	/**
	 * 对Base64转码的压缩数据进行解压
	 * @param encdata 待解压的数据
	 */
	public static String decompressData(String encdata){
		String data = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InflaterOutputStream zos = new InflaterOutputStream(bos);
			// Malformed compressed data raises an exception here or at close, which leads to a
			// null result.
			zos.write(Base64.decodeBase64(encdata.getBytes()));
			zos.close();
			data = new String(bos.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 对字符串进行Base64
	 */
	public static String encodeStr(String plainText){
		// 获取字符串的字节数组
		byte[] b = plainText.getBytes();
		// 创建Base64对象
		Base64 base64 = new Base64();
		// 将获取的字节数组经Base64转换
		b = base64.encode(b);
		// 将转换后的内容以字符串的形式返回
		String s = new String(b);
		return s;
	}
	
	/**
	 * 处理json串的方法
	 */
	public String Jso(){
		
		// Builds a request with keys data (holding the favId array "1","2","3" and uid "1"),
		// action and timestamp.
		JSONObject jsonOb = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			JSONObject jsonOb1 = new JSONObject();
			JSONArray jsonArr1 = new JSONArray();
			JSONArray dataArr = new JSONArray();
			dataArr.put("1");
			dataArr.put("2");
			dataArr.put("3");
			data1.put("favId", dataArr);
			data1.put("uid", "1");
			jsonOb.put("data", data1);
			jsonOb.put("action", "Test/test");
			jsonOb.put("timestamp", "1435132366");
			System.out.println(jsonOb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String str = jsonOb.toString();
		// 将字符串转换为Base64
		encodeStr(str);
		String breakText = null;
		try {
			// Base64 can contain +, / and =, which URLEncoder turns into %2B, %2F and %3D before
			// printing.
			String breakText1 = compressData(str);
			String wod = "eJyrVirJzE0tLknMLVCyUjI0MTY1NDYyNjNT0lFKTC7JzM8DioYA5WP0S4AkUDQlsSRRyapaqTQzBaQBKJKWWOYJZEeDOUZAbKwUW1sLAKpEGV8=";
			// The returned text comes from this fixed string, not from the request built above,
			// and is null if decompression fails.
			breakText = decompressData(wod);
			// Throws NullPointerException when compressData returned null, which the catch below
			// absorbs.
			String breakText2 = URLEncoder.encode(breakText1, "utf-8");
			System.out.println(breakText2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	// Null if decompressing the fixed string failed.
	return breakText;
	}	

	/**
	 * 对Base64字符串进行解码
	 */
	public static String decodeStr(String encodeStr){
		// 获取字符串的字节数组
		byte[] b = encodeStr.getBytes();
		// 创建Base64对象
		Base64 base64 = new Base64();
		// 将获取的字节数组经Base64解码
		b = base64.decode(b);
		// 将转换后的内容以字符串的形式返回
		String s = new String(b);
		// Example: "YWJj" decodes back to "abc", the reverse of encodeStr.
		return s;
	}
}
