package cn.obnenix.traffic.client;

import cn.obnenix.traffic.common.ResponseHeadClient;

/**
 * Checked and decrypted response: head and the business JSON
 */
public class ResponseModelClient {

	private ResponseHeadClient head = new ResponseHeadClient();

	private String body;

	public ResponseHeadClient getHead() {
		return head;
	}

	public void setHead(ResponseHeadClient head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
