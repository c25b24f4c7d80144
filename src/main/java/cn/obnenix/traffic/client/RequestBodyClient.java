/*
 * Plain mutable holder with no checks. Both fields stay null until set, and the body string is
 * kept exactly as given.
 */
package cn.obnenix.traffic.client;

import cn.obnenix.traffic.common.RequestBodyHeadClient;

/**
 * 加密前的请求体：head（api、ps）和业务 JSON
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
