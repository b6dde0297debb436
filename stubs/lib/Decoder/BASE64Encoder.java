/*
 * Stand-in for Decoder.BASE64Encoder (a Base64 encoder from a jar outside Maven):
 * hands on to java.util.Base64's MIME encoder, 76-character lines as the old encoder wrote.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data);
	}
}
