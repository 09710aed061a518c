/*
 * Holds one user's profile fields as Strings, stored exactly as given with no checks. The
 * real-name flag is text too, so callers compare its value instead of treating it as a boolean.
 * Level, registration time and ID card have setters but no getters in this class, so they can be
 * written but not read back through it.
 */
package bean;

public class SelectUser {
	private String id;// 用户ID
	private String mobile;// 手机号
	private String name;// 姓名
	private String typename;// 等级
	private String photourl;// 头像
	private String createtime;// 注册时间
	private String is_real_name;// 是否实名认证
	private String card_id;// 身份证
	private String invitationcode;// 邀请码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIs_real_name() {
		return is_real_name;
	}

	public void setIs_real_name(String is_real_name) {
		this.is_real_name = is_real_name;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getInvitationcode() {
		return invitationcode;
	}

	public void setInvitationcode(String invitationcode) {
		this.invitationcode = invitationcode;
	}

}
