/*
 * Plain holder. The ps map is stored by reference, so later changes by the caller show through
 * getPs.
 */
package cn.obnenix.traffic.common;

import java.util.Map;

/**
 * 加密请求体的头：API 名称和公共参数
 */
public class RequestBodyHeadClient {

	private String api;

	private Map<String, Object> ps;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public Map<String, Object> getPs() {
		return ps;
	}

	public void setPs(Map<String, Object> ps) {
		this.ps = ps;
	}

}
