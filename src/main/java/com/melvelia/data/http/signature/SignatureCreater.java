/*
 * Builds SHA1 API signatures. getRandomString produces the random part, sortAppend joins it with a
 * token in order of their first characters, and getSignature reads the token from the http_token
 * string resource, falling back to DEFAULT_TOKEN.
 */
package com.melvelia.data.http.signature;

import android.content.Context;

import com.melvelia.utils.CipherUtils;
import com.melvelia.utils.StringUtils;

import java.security.SecureRandom;

/**
 * 生成API签名
 * 类型基于sha1方式
 *
 */
public class SignatureCreater {

    /**
     * 默认的密钥 DEFAULT_TOKEN
     */
    private static final String DEFAULT_TOKEN = "YOUR_HTTP_TOKEN";

    /**
     * 按照首字母顺序拼接随机串与token后，用CipherUtils.SHA1加密
     *
     * @param random
     * @return Signature
     * <p/>
     * 当http_token存在时使用该token,否则使用默认。
     */
    public static String getSignature(Context context, String random) {
        // getIdentifier returns 0 when no such string exists in that package. The blank fallback
        // below only covers a resource that exists but that StringUtils reports as blank.
        int id = context.getResources().getIdentifier("http_token", "string", "com.melvelia");
        String token = context.getString(id);
        if (StringUtils.isBlank(token)) {
            token = DEFAULT_TOKEN;
        }
        return CipherUtils.SHA1(sortAppend(random, token));
    }

    public static String sortAppend(String a, String b) {
        // Only the first characters are compared. For example, a = "k3" and b = "abc" give 'k' >
        // 'a', so the result is "abck3". Equal first characters also put b first, and an empty
        // string makes charAt(0) throw.
        Character a0 = a.charAt(0);
        Character b0 = b.charAt(0);
        return a0.compareTo(b0) < 0 ? a + b : b + a;
    }

    /**
     * 随机字符串
     *
     * @param lenth
     * @return
     */
    public static String getRandomString(int lenth) {
        // The alphabet has 36 characters, lowercase letters then digits.
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lenth; i++) {
            // nextInt(36) gives an index from 0 to 35, so each character is picked uniformly. A
            // length of zero or less returns an empty string.
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

}
