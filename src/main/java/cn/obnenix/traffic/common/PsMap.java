/*
 * Request parameter map whose add returns the map itself, so that calls can be chained.
 */
package cn.obnenix.traffic.common;

import java.util.HashMap;

public class PsMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public PsMap add(String key, Object value) {
		super.put(key, value);
		return this;
	}
}
