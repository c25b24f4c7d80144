/*
 * Wraps java.net URL form encoding and decoding with a caller-chosen charset, and falls back to
 * the platform-default overloads when that charset name is unsupported.
 */
package cn.obnenix.security;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLUtil {

	public static String encode(String url, String encodeType) {
		try {
			url = URLEncoder.encode(url, encodeType);
		} catch (UnsupportedEncodingException ex) {
			url = URLEncoder.encode(url);
		}
		return url;
	}

	public static String decode(String url, String decodeType) {
		try {
			url = URLDecoder.decode(url, decodeType);
		} catch (UnsupportedEncodingException ex) {
			url = URLDecoder.decode(url);
		}
		return url;
	}
}
