/*
 * Holds one top-up record as Strings; the order number and state can be set, but only money and
 * time have getters here.
 */
package bean;

public class TopUpMessgeDao {
	private String money;// 金额
	private String order_id;// 订单号
	private String state;// 状态
	private String time;// 时间

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
