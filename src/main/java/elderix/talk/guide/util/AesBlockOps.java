/*
 * Encrypts a string with AES in ECB mode. encrypt pads the text and loads each 16-byte block into
 * a 4x4 state with toState. It runs the rounds using AesCipher's round keys and writes the block
 * back with fromState. One AesTables, held in a static field and built on the first encrypt call,
 * serves subBytes and mixColumns.
 */
package elderix.talk.guide.util;

import java.lang.reflect.Array;

public final class AesBlockOps {
	private static AesTables tables = null;

	// column-major: byte 4 * c + r goes to row r, column c
	public static void toState(byte[][] state, byte[] in) {
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				state[r][c] = in[4 * c + r];
	}

	public static void fromState(byte[] out, byte[][] state) {
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				out[4 * c + r] = state[r][c];
	}

	private static void addRoundKey(byte[][] state, byte[] roundKeys, int round) {
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				state[r][c] = (byte) (state[r][c] ^ roundKeys[round * 16 + 4 * c + r]);
	}

	private static void subBytes(byte[][] state) {
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				state[r][c] = tables.sbox(state[r][c]);
	}

	// row r moves r places to the left (AesCipher moves it back to the right)
	private static void shiftRows(byte[][] state) {
		byte[] temp = new byte[4];
		for (int r = 1; r < 4; r++) {
			for (int c = 0; c < 4; c++)
				temp[c] = state[r][(c + r) % 4];
			for (int c = 0; c < 4; c++)
				state[r][c] = temp[c];
		}
	}

	private static void mixColumns(byte[][] state) {
		int[] a = new int[4];
		byte b0, b1, b2, b3;
		for (int i = 0; i < 4; i++) {
			b0 = state[0][i];
			b1 = state[1][i];
			b2 = state[2][i];
			b3 = state[3][i];
			// Each column is multiplied by the matrix whose rows are 2 3 1 1, rotated one place
			// per row. The plain terms are masked with 0xff so that a negative byte's sign bits
			// stay out of the int before the cast back.
			a[0] = tables.multiply((byte) 2, b0) ^ tables.multiply((byte) 3, b1) ^ (b2 & 0xff) ^ (b3 & 0xff);
			a[1] = (b0 & 0xff) ^ tables.multiply((byte) 2, b1) ^ tables.multiply((byte) 3, b2) ^ (b3 & 0xff);
			a[2] = (b0 & 0xff) ^ (b1 & 0xff) ^ tables.multiply((byte) 2, b2) ^ tables.multiply((byte) 3, b3);
			a[3] = tables.multiply((byte) 3, b0) ^ (b1 & 0xff) ^ (b2 & 0xff) ^ tables.multiply((byte) 2, b3);
			for (int j = 0; j < 4; j++)
				state[j][i] = (byte) a[j];
		}
	}

	/**
	 * AES in ECB over 16-byte blocks. The text is padded to whole blocks, each padding byte
	 * holding the padding length (1 to 16), which AesCipher.decrypt strips again.
	 */
	public static byte[] encrypt(String s) {
		if (tables == null)
			tables = new AesTables();
		AesCipher cipher = new AesCipher();
		byte[] data = s.getBytes();
		// A 20-byte text gets 12 padding bytes of value 12, making 32 in all. An empty text, or
		// one that is a whole number of blocks, gets a full extra block of 16.
		int padding = 16 - data.length % 16;
		byte[] input = new byte[data.length + padding];
		for (int i = 0; i < input.length; i++)
			input[i] = i < data.length ? data[i] : (byte) padding;
		byte[] output = new byte[input.length];
		byte[] inBlock = new byte[16];
		byte[] outBlock = new byte[16];
		for (int b = 0; b < input.length / 16; b++) {
			for (int i = 0; i < 16; i++)
				inBlock[i] = input[b * 16 + i];
			byte[][] state = (byte[][]) Array.newInstance(byte.class, new int[] { 4, 4 });
			toState(state, inBlock);
			addRoundKey(state, cipher.roundKeys, 0);
			// Rounds 1 to rounds - 1 apply all four steps, and the last round skips mixColumns.
			// Round keys 0 to rounds are used, so roundKeys must hold (rounds + 1) * 16 bytes.
			for (int round = 1; round < cipher.rounds; round++) {
				subBytes(state);
				shiftRows(state);
				mixColumns(state);
				addRoundKey(state, cipher.roundKeys, round);
			}
			subBytes(state);
			shiftRows(state);
			addRoundKey(state, cipher.roundKeys, cipher.rounds);
			fromState(outBlock, state);
			for (int i = 0; i < 16; i++)
				output[b * 16 + i] = outBlock[i];
		}
		return output;
	}
}
