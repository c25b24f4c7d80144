/*
 * Response head that adds to the client head the encrypt list (cipher first, digest last), the
 * RSA-wrapped IV and the signature over the body digest, all read by
 * NetTrafficClient.analyseResponse.
 */
package cn.obnenix.traffic.common;

import java.util.LinkedList;

public class ResponseHeadServer extends ResponseHeadClient {

	private LinkedList<String> encrypt;

	private String iv;

	private String sign;

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}

	public LinkedList<String> getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(LinkedList<String> encrypt) {
		this.encrypt = encrypt;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
