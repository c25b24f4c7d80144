package cn.obnenix.traffic.client;

import cn.obnenix.traffic.common.RequestBodyHeadClient;

/**
 * Plaintext of the encrypted request: head (api, ps) and the business JSON
 */
public class RequestBodyClient {

	private RequestBodyHeadClient head;

	private String body;

	public RequestBodyHeadClient getHead() {
		return head;
	}

	public void setHead(RequestBodyHeadClient head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
