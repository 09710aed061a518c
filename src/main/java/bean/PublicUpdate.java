/*
 * Holds update details as Strings set one by one; only the version and the download address have
 * getters, so the description and release time can be stored but not read back here.
 */
package bean;

public class PublicUpdate {
	private String version;// 版本号
	private String description;// 更新说明
	private String releasetime;// 发布时间
	private String url;// 下载地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
