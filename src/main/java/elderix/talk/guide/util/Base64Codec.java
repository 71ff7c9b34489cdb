package elderix.talk.guide.util;

import java.util.Base64;

public final class Base64Codec {
	// standard alphabet with padding, on one line
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String s) {
		// The basic decoder throws IllegalArgumentException on any character outside the standard
		// alphabet, line breaks included.
		return Base64.getDecoder().decode(s);
	}
}
