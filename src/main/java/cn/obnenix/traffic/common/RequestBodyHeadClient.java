package cn.obnenix.traffic.common;

import java.util.Map;

/**
 * Head of the encrypted request: the API name and the common parameters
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
