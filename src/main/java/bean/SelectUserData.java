package bean;

import java.util.List;

/**
 * Wraps a data string together with a list of SelectUser entries, each read and replaced through
 * its accessors.
 */
public class SelectUserData {
	private String data;
/**
 * This field is static, so a single value is shared by every instance and by any code that assigns
 * it.
 */
public static SelectUser s;
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<SelectUser> getUserList() {
		return userList;
	}

	public void setUserList(List<SelectUser> userList) {
		this.userList = userList;
	}

	/**
	 * This stays null until setUserList is called.
	 */
	private List<SelectUser> userList;
}
