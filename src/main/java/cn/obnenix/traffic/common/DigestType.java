/*
 * Digest algorithms; getVal gives the name string sent in request heads and passed to RSA.digest.
 */
package cn.obnenix.traffic.common;

public enum DigestType {
	MD5("MD5"), SHA_1("SHA-1"), SHA_256("SHA-256");

	final String val;

	private DigestType(String val) {
		this.val = val;
	}

	public String getVal() {
		return this.val;
	}
}
