/*
 * Holds one investment record as Strings set through setters, covering ids, amount, rate, income,
 * dates and term. Nothing is parsed or checked, so numbers and dates stay text, and any field left
 * unset reads as null.
 */
package bean;

public class MyFinancialDao {
	private String member_id;// 用户ID
	private String product_id;// 宝箱ID
	/**
	 * Kept as text; callers must parse it before doing arithmetic with it.
	 */
	private String money;// 投资金额
	private String name;// 宝箱名称
	private String returnrate;// 预期回报率
	private String day_income;// 每日收益
	private String enddate;// 截止时间
	private String day;// 投资期限
	private String acceptance;// 接受度

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReturnrate() {
		return returnrate;
	}

	public void setReturnrate(String returnrate) {
		this.returnrate = returnrate;
	}

	public String getDay_income() {
		return day_income;
	}

	public void setDay_income(String day_income) {
		this.day_income = day_income;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getAcceptance() {
		return acceptance;
	}

}
