/*
 * Holds a product id, title and picture address as plain Strings, each with a getter and setter
 * and no validation.
 */
package bean;

public class HomeAB {
	private String product_id;// 宝箱ID
	private String title;// 标题
	private String picurl;// 图片地址

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
