package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import safety.DecodeText;
import safety.EncryptionText;
import standin.BackendServer;
import start.Wconstants;

/** The app's transport (EncryptionText, Logics.httpPost, DecodeText, JSONObjectTool) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	private BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start();
		Wconstants.BMF_URL_BASE = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static JSONObject post(String action, String... keyValues) throws Exception {
		JSONObject data = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.put(keyValues[i], keyValues[i + 1]);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msg", new EncryptionText().Jso(action, data));
		String body = Logics.httpPost(Wconstants.BMF_URL_BASE, params);
		return JSONObjectTool.getJsonObject(new DecodeText().Jso(body));
	}

	@Test
	public void registerThenLogin() throws Exception {
		JSONObject verify = post("App/verify", "mobile", "13800138000");
		assertEquals("1", verify.getString("result"));
		String code = JSONObjectTool.getJsonObject(verify.getString("data")).getString("code");
		assertEquals(server.lastCode("13800138000"), code);

		JSONObject reg = post("User/register", "name", "测试用户", "pwd", "abc12345", "invitationcode", "", "mobile",
				"13800138000", "pwd_trade", "123456");
		assertEquals("1", reg.getString("result"));

		JSONObject login = post("User/login", "mobile", "13800138000", "pwd", "abc12345");
		assertEquals("1", login.getString("result"));
		JSONObject m = JSONObjectTool.getJsonObject(login.getString("data"));
		assertEquals(JSONObjectTool.getJsonObject(reg.getString("data")).getString("id"), m.getString("id"));
		assertEquals("13800138000", m.getString("mobile"));
		assertEquals("测试用户", m.getString("name"));
		assertEquals("0", m.getString("is_real_name"));
		assertEquals("0", m.getString("card_id"));
		for (String key : new String[] { "typename", "photourl", "createtime", "invitationcode" }) {
			assertFalse(key, m.getString(key).isEmpty());
		}
		assertEquals(14, login.getString("timestamp").length());

		JSONObject wrong = post("User/login", "mobile", "13800138000", "pwd", "wrong");
		assertEquals("1000", wrong.getString("result"));
		assertEquals("手机号或密码错误", JSONObjectTool.getJsonObject(wrong.getString("data")).getString("mes"));
	}
}
