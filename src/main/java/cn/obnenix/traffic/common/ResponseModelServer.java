/*
 * Plain holder for a server response, with a ResponseHeadServer and body text. Both are null until
 * set and nothing is checked.
 */
package cn.obnenix.traffic.common;

/**
 * 服务端返回的响应外层
 */
public class ResponseModelServer {

	private ResponseHeadServer head;

	private String body;

	public ResponseHeadServer getHead() {
		return head;
	}

	public void setHead(ResponseHeadServer head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
