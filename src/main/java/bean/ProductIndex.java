/*
 * Plain data holder for one product entry. It has sixteen private String fields, and each has a
 * getter/setter pair that returns or replaces the field with no checks or conversion.
 */
package bean;

/**
 * Every value is kept as text, including amounts, rates, terms and dates, so any parsing,
 * formatting or comparison is left to the callers that fill or read this object.
 */
public class ProductIndex {
	private String purchasable;// 是否可以立即加入
	private String balance;// 可投金额
	private String enddate;// 截止时间
	private String id;// 宝箱ID
	private String name;// 宝箱名称
	private String acceptance;// 接受度
	private String introduction;// 项目简介内容
	private String returnrate;// 预期回报率
	private String day;// 投资期限
	private String lowpurchase;// 最低投标金额
	private String buyrate;// 购买宝箱的回报率
	private String risk;// 风险控制
	private String repay;// 还款方式
	/**
	 * The down flag is a String, not a boolean, so which text means "taken down" is decided
	 * entirely by the code that sets and reads it.
	 */
	private String is_down;// 是否下架
	private String duedate;// 宝箱到期时间
	private String expirydate;// 过期时间
	
	public String getPurchasable() {
		return purchasable;
	}

	public void setPurchasable(String purchasable) {
		this.purchasable = purchasable;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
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

	public String getAcceptance() {
		return acceptance;
	}

	public void setAcceptance(String acceptance) {
		this.acceptance = acceptance;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getReturnrate() {
		return returnrate;
	}

	public void setReturnrate(String returnrate) {
		this.returnrate = returnrate;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getLowpurchase() {
		return lowpurchase;
	}

	public void setLowpurchase(String lowpurchase) {
		this.lowpurchase = lowpurchase;
	}

	public String getBuyrate() {
		return buyrate;
	}

	public void setBuyrate(String buyrate) {
		this.buyrate = buyrate;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getRepay() {
		return repay;
	}

	public void setRepay(String repay) {
		this.repay = repay;
	}

	/**
	 * The underscore in the field name is kept in the accessor names, so reflection-based binding
	 * sees the property as is_down.
	 */
	public String getIs_down() {
		return is_down;
	}

	public void setIs_down(String is_down) {
		this.is_down = is_down;
	}

	public String getDuedate() {
		return duedate;
	}

	public void setDuedate(String duedate) {
		this.duedate = duedate;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

}
