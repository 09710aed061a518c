/*
 * Holds an income value and a profile picture address as unparsed Strings.
 */
package bean;

public class HomeIndex {
	private String income;// 收益
	private String photourl;// 头像

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

}
