/*
 * Holds two strings, content and fanhui, each readable and replaceable through its accessors
 * without checks.
 */
package bean;

public class SuggestF {
	  private String content;
	  private String fanhui;
	  
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFanhui() {
		return fanhui;
	}
	public void setFanhui(String fanhui) {
		this.fanhui = fanhui;
	}
	
}
