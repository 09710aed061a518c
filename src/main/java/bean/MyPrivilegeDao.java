/*
 * Holds one record of an amount with its expiry, remark and time received, all as unparsed
 * Strings; the id can be set but has no getter here.
 */
package bean;

public class MyPrivilegeDao {
	private String id;// 特权金ID
	private String money;// 金额
	private String enddate;// 到期时间
	private String remark;// 说明
	private String createtime;// 获得时间

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
