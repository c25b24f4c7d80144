/*
 * Converts bytes to Base64 text and back using one 64-character table. encode packs three bytes
 * into four characters and pads a short final group with '=', so 4 bytes become 8 characters
 * ending in "=="; empty input gives empty output.
 */
package cn.obnenix.security;

/**
 * 标准 Base64 编解码（带填充，不换行）
 */
public class Base64 {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			sb.append(CHARS.charAt(n >> 18 & 63)).append(CHARS.charAt(n >> 12 & 63));
			sb.append(i + 1 < data.length ? CHARS.charAt(n >> 6 & 63) : '=');
			sb.append(i + 2 < data.length ? CHARS.charAt(n & 63) : '=');
		}
		return sb.toString();
	}

	public static byte[] decode(String data) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(data.length() * 3 / 4);
		int n = 0, bits = 0;
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			// Decoding stops at the first '='. Leftover bits under 8 are dropped, and whitespace
			// or line breaks throw.
			if (c == '=') {
				break;
			}
			int v = CHARS.indexOf(c);
			if (v < 0) {
				throw new IllegalArgumentException("Illegal base64 character " + c);
			}
			// n is never reset. Old bits shift off the top of the int, and only the low bits are
			// read.
			n = n << 6 | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write(n >> bits & 0xff);
			}
		}
		return out.toByteArray();
	}
}
