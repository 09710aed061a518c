/*
 * Runs register and login through the app's request path and checks the JSON replies field by
 * field.
 */
package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

import start.AppTestCase;

/** The app's transport (EncryptionText, Logics.httpPost, DecodeText, JSONObjectTool) against the stand-in. */
public class TransportTest extends AppTestCase {

	@Test
	public void registerThenLogin() throws Exception {
		// Requesting a code first lets the registration use server.lastCode for that mobile.
		JSONObject verify = call("App/verify", "mobile", "13800138000");
		assertEquals("1", verify.getString("result"));

		JSONObject reg = call("User/register", "name", "测试用户", "pwd", "abc12345", "invitationcode", "", "mobile",
				"13800138000", "pwd_trade", "123456", "code", server.lastCode("13800138000"));
		assertEquals("1", reg.getString("result"));

		JSONObject login = call("User/login", "mobile", "13800138000", "pwd", "abc12345");
		assertEquals("1", login.getString("result"));
		// data is a JSON string and needs JSONObjectTool to parse.
		JSONObject m = JSONObjectTool.getJsonObject(login.getString("data"));
		assertEquals(JSONObjectTool.getJsonObject(reg.getString("data")).getString("id"), m.getString("id"));
		assertEquals("13800138000", m.getString("mobile"));
		assertEquals("测试用户", m.getString("name"));
		// A new member is neither verified nor bound to a card: both flags read "0".
		assertEquals("0", m.getString("is_real_name"));
		assertEquals("0", m.getString("card_id"));
		for (String key : new String[] { "typename", "photourl", "createtime", "invitationcode" }) {
			assertFalse(key, m.getString(key).isEmpty());
		}
		assertEquals(14, login.getString("timestamp").length());

		JSONObject wrong = call("User/login", "mobile", "13800138000", "pwd", "wrong");
		// A wrong password gives result "1000" with the reason in data.mes.
		assertEquals("1000", wrong.getString("result"));
		assertEquals("手机号或密码错误", JSONObjectTool.getJsonObject(wrong.getString("data")).getString("mes"));
	}
}
