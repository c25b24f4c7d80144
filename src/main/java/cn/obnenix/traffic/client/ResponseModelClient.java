/*
 * The head starts as an empty ResponseHeadClient whose code 0 counts as success. An untouched
 * response therefore reads as successful, though setHead may store null.
 */
package cn.obnenix.traffic.client;

import cn.obnenix.traffic.common.ResponseHeadClient;

/**
 * 校验并解密后的响应：head 和业务 JSON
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
