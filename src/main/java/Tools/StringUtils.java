/*
 * Passes the emptiness check unchanged to Verification.strIsEmpty.
 */
package Tools;

import com.belvinex.login.Verification;

public class StringUtils {

	/** null, "", "null", "[]" 都算空 */
	public static boolean isEmptyNull(String str) {
		return Verification.strIsEmpty(str);
	}
}
