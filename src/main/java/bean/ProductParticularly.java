/*
 * Holds a product's details along with its privilege amount, term, accumulated and pending income
 * and expected return rate. Each value is a String stored and returned unchanged, so callers parse
 * any figure before computing with it, and unset fields read as null.
 */
package bean;

public class ProductParticularly {
	private String gold;// 特权金
	private String id;// 宝箱ID
	private String name;// 宝箱名称
	private String day;// 投资期限
	private String totalincome;// 累计收益
	private String waitincome;// 待收收益
	private String returnrate;// 预期回报率

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTotalincome() {
		return totalincome;
	}

	public void setTotalincome(String totalincome) {
		this.totalincome = totalincome;
	}

	public String getWaitincome() {
		return waitincome;
	}

	public void setWaitincome(String waitincome) {
		this.waitincome = waitincome;
	}

	public String getReturnrate() {
		return returnrate;
	}

	public void setReturnrate(String returnrate) {
		this.returnrate = returnrate;
	}

}
