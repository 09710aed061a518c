/*
 * Console entry point that only prints the string "1".
 */
package widget;

public class Text1 {

	public static void main(String[] args) {
		String str = "1";
		System.out.println(str);
	}
}
