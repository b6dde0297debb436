/* Stand-in server part: cameras (binding, lists, settings, sharing) and the camera side of pairing. */
package standin;

final class DeviceApi {

	private DeviceApi() {
	}

	static void register() {
	}
}
