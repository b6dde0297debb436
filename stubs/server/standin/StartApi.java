/* Stand-in server part: start-page and update content, push aliases. */
package standin;

final class StartApi {

	private StartApi() {
	}

	static void register() {
	}
}
