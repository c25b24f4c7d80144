/*
 * Preset entry points to NetTrafficClient that fix the protocol version to the release constant.
 * RC4 is paired with SHA-1, DES with MD5 and AES with SHA-256, while buildVRelease20200219 lets
 * the caller choose both cipher and digest. Every method passes true as the isJava flag, so IV
 * wrapping and unwrapping both go through the Java RSA helpers.
 */
package cn.obnenix.traffic.client;

import cn.obnenix.traffic.common.DigestType;
import cn.obnenix.traffic.common.EncryptType;
import cn.obnenix.traffic.common.NetTrafficConfig;
import cn.obnenix.traffic.common.PsMap;
import cn.obnenix.traffic.common.RequestModel;

public class NetTrafficClient4Android {

	public static RequestModel buildByRC4(String api, String data, String RSAPublicKey, PsMap psMap) throws Exception {
		return NetTrafficClient.buildRequest(api, data, NetTrafficConfig.V_RELEASE_20200219, EncryptType.RC4,
				DigestType.SHA_1, RSAPublicKey, true, psMap);
	}

	public static RequestModel buildByDES(String api, String data, String RSAPublicKey, PsMap psMap) throws Exception {
		return NetTrafficClient.buildRequest(api, data, NetTrafficConfig.V_RELEASE_20200219, EncryptType.DES,
				DigestType.MD5, RSAPublicKey, true, psMap);
	}

	public static RequestModel buildByAES(String api, String data, String RSAPublicKey, PsMap psMap) throws Exception {
		return NetTrafficClient.buildRequest(api, data, NetTrafficConfig.V_RELEASE_20200219, EncryptType.AES,
				DigestType.SHA_256, RSAPublicKey, true, psMap);
	}

	public static RequestModel buildVRelease20200219(String api, String data, EncryptType encryptType,
			DigestType digestType, String RSAPublicKey, PsMap psMap) throws Exception {
		return NetTrafficClient.buildRequest(api, data, NetTrafficConfig.V_RELEASE_20200219, encryptType, digestType,
				RSAPublicKey, true, psMap);
	}

	/**
	 * ts must be the head ts of the request model that was sent. Failures come back in the
	 * returned head as code -1 with a message.
	 */
	public static ResponseModelClient analyseResponse(long ts, String response, String RSAPublicKey) throws Exception {
		return NetTrafficClient.analyseResponse(ts, response, RSAPublicKey, true);
	}
}
