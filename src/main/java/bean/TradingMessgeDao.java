/*
 * Adds a comment String to the top-up fields it inherits.
 */
package bean;

public class TradingMessgeDao extends TopUpMessgeDao {
	private String comment;// 说明

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
