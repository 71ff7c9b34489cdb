package elderix.talk.guide.util;

public final class AesTables {
	// the controller protocol's key (AES-128); the controller decrypts with the same one
	static byte[] key = null;
	private final byte[] sboxTable = new byte[256];
	private final byte[] invSboxTable = new byte[256];

	public static void initKey() {
		// The key is set only once, and later calls keep the same bytes.
		if (key == null)
			key = "TalkGuide-CP-key".getBytes();
	}

	public AesTables() {
		for (int i = 0; i < 256; i++) {
			// the multiplicative inverse in GF(2^8) (0 for 0), then the affine transform
			int inv = 0;
			// A trial search over 1 to 255. Every nonzero element has an inverse, so the loop
			// always ends.
			if (i != 0)
				for (inv = 1; multiply((byte) i, (byte) inv) != 1; inv++)
					;
			int s = inv;
			// The inverse rotated left by 1 to 4 bits is XORed in. For i = 0 the inverse is 0, so
			// sbox(0) is 0x63.
			for (int k = 1; k < 5; k++)
				s ^= ((inv << k) | (inv >> (8 - k))) & 0xff;
			s ^= 0x63;
			sboxTable[i] = (byte) s;
			// The S-box is a permutation, so each s is hit exactly once and the inverse table is
			// filled completely.
			invSboxTable[s] = (byte) i;
		}
	}

	public byte sbox(byte b) {
		return sboxTable[b & 0xff];
	}

	public byte invSbox(byte b) {
		return invSboxTable[b & 0xff];
	}

	// x^(i-1) in GF(2^8): 1, 2, 4, ... for the key expansion's word i * keyWords
	public byte rcon(int i) {
		int r = 1;
		// For example rcon(1) is 1, rcon(4) is 8, and rcon(9) reduces to 0x1b.
		for (; i > 1; i--)
			r = multiply((byte) r, (byte) 2);
		return (byte) r;
	}

	// product in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1
	public int multiply(byte a, byte b) {
		int x = a & 0xff;
		int y = b & 0xff;
		int p = 0;
		while (y != 0) {
			if ((y & 1) != 0)
				p ^= x;
			x <<= 1;
			if ((x & 0x100) != 0)
				x ^= 0x11b;
			y >>= 1;
		}
		return p;
	}
}
