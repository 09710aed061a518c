/*
 * Opens the help center, its question page and its glossary page, and the about page, and checks
 * what each shows and that its back button finishes it. assertRows builds, for every list
 * position, the expected row as its number followed by the two arrays' entries, and compares that
 * with rowTexts. rowTexts walks a row's views depth first and joins each TextView's text, ending
 * every piece with '|'.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;

import org.junit.Test;

import start.AppTestCase;

/** Help center with its Q&A and glossary pages, and the about page. */
public class HelpCenterActivityTest extends AppTestCase {

	/** Every row shows its number and the two arrays' entries at that position. */
	private static void assertRows(Activity page, int firstArray, int secondArray) {
		String[] first = page.getResources().getStringArray(firstArray);
		String[] second = page.getResources().getStringArray(secondArray);
		ListView list = (ListView) page.findViewById(R.id.listview);
		// The row count is checked against the second array only; the loop then indexes the first
		// array at the same positions.
		assertEquals(second.length, list.getAdapter().getCount());
		for (int i = 0; i < second.length; i++) {
			// For position 0 the expected row reads "1|entry|entry|", with the first and second
			// arrays' first entries.
			assertEquals((i + 1) + "|" + first[i] + "|" + second[i] + "|",
					rowTexts(list.getAdapter().getView(i, null, list)));
		}
	}

	/** The texts of a row not yet on screen, in layout order. */
	private static String rowTexts(View v) {
		// A TextView is a leaf; its text gets the separator appended so adjacent texts stay apart.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		// Views that are neither text nor groups add nothing; the loop condition checks the type
		// before the cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(rowTexts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void rowsOpenQuestionsAndGlossary() throws Exception {
		HelpCenterActivity help = open(HelpCenterActivity.class);
		click(help, R.id.fund_account_layout);
		FundAccountActivity qa = follow(help, FundAccountActivity.class);
		assertEquals("资金账户", text(qa, R.id.title_textview));
		assertRows(qa, R.array.ask_arrays, R.array.answer_arrays);
		// The help center is still the current screen, so a second tap on it starts the glossary
		// page, which follow then opens.
		click(help, R.id.explanation_of_nouns_layout);
		NounExplanationActivity nouns = follow(help, NounExplanationActivity.class);
		assertEquals("名词解释", text(nouns, R.id.title_textview));
		assertRows(nouns, R.array.noun_arrays, R.array.explain_arrays);
		click(nouns, R.id.breakImg);
		assertTrue(nouns.isFinishing());
	}

	@Test
	public void aboutUsShowsAppAndBackCloses() throws Exception {
		AboutUsActivity about = open(AboutUsActivity.class);
		// The whole decor text doubles as the failure message, so a failing run shows what the
		// page did show.
		assertTrue(texts(about.getWindow().getDecorView()),
				texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));
		click(about, R.id.breakImg);
		assertTrue(about.isFinishing());
	}
}
