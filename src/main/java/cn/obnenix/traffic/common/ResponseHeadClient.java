/*
 * Status holder. isSuccess compares code with zero, so a fresh instance with default fields
 * already counts as success.
 */
package cn.obnenix.traffic.common;

/**
 * 客户端响应头，code 为 0 表示成功
 */
public class ResponseHeadClient {

	private int code;

	private String message;

	private long ts;

	public ResponseHeadClient() {
	}

	/**
	 * Copies all three fields. A null source leaves code 0, so the copy reports success.
	 */
	public ResponseHeadClient(ResponseHeadClient head) {
		if (head != null) {
			this.code = head.code;
			this.message = head.message;
			this.ts = head.ts;
		}
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
