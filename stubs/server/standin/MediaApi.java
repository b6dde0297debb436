/* Stand-in server part: events, recordings, snapshots and media shares. */
package standin;

final class MediaApi {

	private MediaApi() {
	}

	static void register() {
	}
}
