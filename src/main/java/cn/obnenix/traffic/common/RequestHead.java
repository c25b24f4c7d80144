/*
 * Head of a request envelope, carrying the timestamp, the body digest, the protocol version and
 * the RSA-wrapped IV. The varargs constructor copies its names in order into the encrypt list, so
 * NetTrafficClient passes the cipher name first and the digest name second. The no-arg constructor
 * leaves encrypt null.
 */
package cn.obnenix.traffic.common;

import java.util.LinkedList;

public class RequestHead {

	private long ts;

	private String digest;

	private LinkedList<String> encrypt;

	private String version;

	private String iv;

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public LinkedList<String> getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(LinkedList<String> encrypt) {
		this.encrypt = encrypt;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}

	public RequestHead(String version, String... encrypt) {
		super();
		this.version = version;
		this.encrypt = new LinkedList<String>();
		for (String en : encrypt) {
			this.encrypt.add(en);
		}
	}

	public RequestHead() {

	}

}
