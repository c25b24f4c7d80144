package cn.obnenix.traffic.common;

/**
 * Outer request envelope: plain head, Base64 ciphertext body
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
