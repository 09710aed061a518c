/*
 * Checks the newer feedback screen against the server's stored suggestions list. Sent text must
 * arrive tagged with the member id, while an empty send must only toast and post nothing.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.norvatro01.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import start.AppTestCase;

/** The feedback screen: the typed text reaches the server; empty text is refused on the screen. */
public class SuggestionFeedNewActivityTest extends AppTestCase {

	@Test
	public void sendStoresTextAndCloses() throws Exception {
		JSONObject member = register("13600000011", "");
		storeLogin(member);
		SuggestionFeedNewActivity a = open(SuggestionFeedNewActivity.class);
		type(a, R.id.content_edittext, "希望增加更多产品");
		click(a, R.id.send_textview);
		// Finishing is the visible sign that the server reply was handled.
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功", toast());
		JSONArray all = server.suggestions();
		// New suggestions are appended, so the last entry is the one just sent.
		JSONObject last = all.getJSONObject(all.length() - 1);
		assertEquals("希望增加更多产品", last.getString("content"));
		assertEquals(member.getString("id"), last.getString("member_id"));
	}

	@Test
	public void emptyTextIsRefused() throws Exception {
		storeLogin(register("13600000012", ""));
		SuggestionFeedNewActivity a = open(SuggestionFeedNewActivity.class);
		// The count taken before the click is compared afterwards, proving that nothing was
		// posted.
		int before = server.suggestions().length();
		click(a, R.id.send_textview);
		settle();
		assertEquals("反馈意见不能为空", toast());
		assertFalse(a.isFinishing());
		assertEquals(before, server.suggestions().length());
	}
}
