/*
 * getDate ignores taskId and always returns null, so it never yields a score list.
 */
package com.melvelia.data;

import com.melvelia.model.Score;

import java.util.List;

public class Http {
	public List<Score> getDate(int taskId){
		return null;
	}
}
