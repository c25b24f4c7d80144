/*
 * Plain holder pairing a RequestHead with body text. Neither field is checked, and both are null
 * until set.
 */
package cn.obnenix.traffic.common;

/**
 * 请求外层：明文 head，Base64 密文 body
 */
public class RequestModel {

	private RequestHead head;

	private String body;

	public RequestHead getHead() {
		return head;
	}

	public void setHead(RequestHead head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
