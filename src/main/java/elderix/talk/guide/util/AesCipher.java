/*
 * Decrypts AES data with the key held in AesTables. The constructor expands that key into a
 * round-key schedule, and the static decrypt runs the inverse cipher over each 16-byte block,
 * removes trailing padding and returns the text as a String. The S-box, inverse S-box, round
 * constants and field multiply come from one static AesTables instance shared by every cipher.
 * Round keys are read backwards through keyIndex, so decrypt resets it before each block.
 */
package elderix.talk.guide.util;

import java.lang.reflect.Array;

public final class AesCipher {
	public final int blockWords = 4;
	public int keyWords;
	public int rounds;
	private int keyIndex;
	byte[] roundKeys;
	private static AesTables tables = null;

	public AesCipher() {
		AesTables.initKey();
		keyWords = AesTables.key.length / 4;
		// A 16-byte key gives 4 words and 10 rounds, and a 32-byte key gives 8 words and 14
		// rounds.
		rounds = keyWords + 6;
		if (tables == null)
			tables = new AesTables();
		// There is one 16-byte round key per round plus the initial one, so 10 rounds need 176
		// bytes.
		roundKeys = new byte[(rounds + 1) * 16];
		expandKey(AesTables.key, roundKeys);
	}

	/**
	 * Shifts row r right by r places and leaves row 0 alone, so row 1 [a,b,c,d] becomes [d,a,b,c].
	 */
	private static void invShiftRows(byte[][] state) {
		byte[] temp = new byte[4];
		for (int r = 1; r < 4; r++) {
			for (int c = 0; c < 4; c++)
				temp[(c + r) % 4] = state[r][c];
			for (int c = 0; c < 4; c++)
				state[r][c] = temp[c];
		}
	}

	/**
	 * Works on byte index i. The first keyWords words are the key itself, and each later word is
	 * the word keyWords back XORed with the previous word after it is transformed. For example,
	 * with keyWords 4 and i=16, word 4 is rotated, substituted and XORed with rcon(1).
	 */
	private void expandKey(byte[] cipherKey, byte[] roundKeys) {
		byte[] temp = new byte[4];
		int i;
		for (i = 0; i < keyWords * 4; i++)
			roundKeys[i] = cipherKey[i];
		while (i < (rounds + 1) * 16) {
			int word = i / 4;
			for (int j = 0; j < 4; j++)
				temp[j] = roundKeys[i - 4 + j];
			if (word % keyWords == 0) {
				// rotate the word, substitute each byte and add the round constant to the first one
				byte t = temp[0];
				for (int j = 0; j < 4; j++) {
					byte rotated = (j == 3) ? t : temp[j + 1];
					byte rc = (j == 0) ? tables.rcon(word / keyWords) : 0;
					byte t2 = tables.sbox(rotated);
					temp[j] = (byte) (t2 ^ rc);
				}
			} else if (keyWords > 6 && word % keyWords == 4) {
				for (int j = 0; j < 4; j++)
					temp[j] = tables.sbox(temp[j]);
			}
			for (int j = 0; j < 4; j++)
				roundKeys[i + j] = (byte) (roundKeys[i - 4 * keyWords + j] ^ temp[j]);
			i += 4;
		}
	}

	private static void invSubBytes(byte[][] state) {
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				state[r][c] = tables.invSbox(state[r][c]);
	}

	// round keys are consumed backwards, so keyIndex must be reset before each block
	private void addRoundKey(byte[][] state) {
		// The 16 bytes just below keyIndex are XORed in column-major order: state[r][c] gets
		// roundKeys[keyIndex-16+4c+r], and keyIndex ends 16 lower.
		for (int c = 3; c >= 0; c--)
			for (int r = 3; r >= 0; r--)
				state[r][c] = (byte) (state[r][c] ^ roundKeys[--keyIndex]);
	}

	public static String decrypt(byte[] in) {
		if (in == null)
			return null;
		if (in.length == 0)
			return "";
		AesCipher cipher = new AesCipher();
		byte[] output = new byte[in.length];
		byte[] input = new byte[16];
		byte[] outBlock = new byte[16];
		// Only whole 16-byte blocks are counted here.
		int nBlocks = output.length / 16;
		for (int b = 0; b < nBlocks; b++) {
			for (int i = 0; i < 16; i++)
				input[i] = in[b * 16 + i];
			// addRoundKey runs rounds+1 times (once before the loop, rounds-1 times inside it,
			// once after), which uses the whole schedule. For 10 rounds that is 11×16=176 bytes,
			// so keyIndex comes back to 0.
			cipher.keyIndex = (cipher.rounds + 1) * 16;
			byte[][] state = (byte[][]) Array.newInstance(byte.class, new int[] { 4, 4 });
			AesBlockOps.toState(state, input);
			cipher.addRoundKey(state);
			for (int round = cipher.rounds - 1; round > 0; round--) {
				invShiftRows(state);
				invSubBytes(state);
				cipher.addRoundKey(state);
				// inverse MixColumns
				int[] a = new int[4];
				byte b0, b1, b2, b3;
				// Each column is multiplied by the inverse MixColumns matrix. b0..b3 are read
				// before any write, so the column can be overwritten in place.
				for (int i = 0; i < 4; i++) {
					b0 = state[0][i];
					b1 = state[1][i];
					b2 = state[2][i];
					b3 = state[3][i];
					a[0] = tables.multiply((byte) 14, b0) ^ tables.multiply((byte) 11, b1)
							^ tables.multiply((byte) 13, b2) ^ tables.multiply((byte) 9, b3);
					a[1] = tables.multiply((byte) 9, b0) ^ tables.multiply((byte) 14, b1)
							^ tables.multiply((byte) 11, b2) ^ tables.multiply((byte) 13, b3);
					a[2] = tables.multiply((byte) 13, b0) ^ tables.multiply((byte) 9, b1)
							^ tables.multiply((byte) 14, b2) ^ tables.multiply((byte) 11, b3);
					a[3] = tables.multiply((byte) 11, b0) ^ tables.multiply((byte) 13, b1)
							^ tables.multiply((byte) 9, b2) ^ tables.multiply((byte) 14, b3);
					for (int j = 0; j < 4; j++)
						state[j][i] = (byte) a[j];
				}
			}
			invShiftRows(state);
			invSubBytes(state);
			cipher.addRoundKey(state);
			AesBlockOps.fromState(outBlock, state);
			for (int i = 0; i < 16; i++)
				output[b * 16 + i] = outBlock[i];
		}
		// the last byte holds the padding length
		int padding = output[output.length - 1];
		// The count in the last byte is removed from the end, so 32 decrypted bytes ending in 5
		// give 27 bytes.
		byte[] result = new byte[output.length - padding];
		for (int i = 0; i < result.length; i++)
			result[i] = output[i];
		// The bytes are decoded with the platform default charset.
		return new String(result);
	}
}
