/*
 * Opens the older feedback list through UIHpler from the about screen. Opening the list alone must
 * post nothing; sending must add the text to the server and to the list.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.norvatro01.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import start.AppTestCase;
import start.UIHpler;

/** The older feedback list: each text sent is posted and shown in the list. */
public class SuggestionFeedbackTest extends AppTestCase {

	@Test
	public void sentTextIsPostedAndListed() throws Exception {
		JSONObject member = register("13600000021", "");
		storeLogin(member);
		AboutUsActivity from = open(AboutUsActivity.class);
		// UIHpler starts the feedback screen from the about screen; follow then opens it with that
		// intent.
		UIHpler.onSuggestion(from);
		int before = server.suggestions().length();
		SuggestionFeedback a = follow(from, SuggestionFeedback.class);
		settle();
		assertEquals(before, server.suggestions().length());
		type(a, R.id.contentET, "提现能否更快到账");
		click(a, R.id.sendTV);
		// The server is polled until its newest suggestion is this text.
		waitFor(() -> {
			try {
				JSONArray all = server.suggestions();
				return all.getJSONObject(all.length() - 1).getString("content").equals("提现能否更快到账");
			} catch (Exception e) {
				// On an empty array, index -1 throws, which counts as "not yet".
				return false;
			}
		});
		settle();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The list's texts are used as the failure message, so a miss shows what was listed.
		assertTrue(texts(list), texts(list).contains("提现能否更快到账"));
		JSONArray all = server.suggestions();
		assertEquals(member.getString("id"), all.getJSONObject(all.length() - 1).getString("member_id"));
	}
}
