/*
 * Packs request data into encrypted, digested envelopes and unpacks signed responses. buildRequest
 * turns the API, parameters and data into JSON and URL-encodes it. It can encrypt the result under
 * a fresh random IV, which travels RSA-wrapped in the head, then it adds a digest and a timestamp.
 * analyseResponse reverses this: it checks the error code, the echoed timestamp and the RSA
 * signature before it unwraps the IV and decrypts. The caller keeps the request head's ts and
 * passes it to analyseResponse.
 */
package cn.obnenix.traffic.client;

import cn.obnenix.security.AES;
import cn.obnenix.security.Base64;
import cn.obnenix.security.DES;
import cn.obnenix.security.RC4;
import cn.obnenix.security.RSA;
import cn.obnenix.security.URLUtil;
import cn.obnenix.traffic.common.DigestType;
import cn.obnenix.traffic.common.EncryptType;
import cn.obnenix.traffic.common.RequestBodyHeadClient;
import cn.obnenix.traffic.common.RequestHead;
import cn.obnenix.traffic.common.RequestModel;
import cn.obnenix.traffic.common.ResponseHeadClient;
import cn.obnenix.traffic.common.ResponseHeadServer;
import cn.obnenix.traffic.common.ResponseModelServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.security.SecureRandom;
import java.util.Map;

/**
 * NetTraffic客户端
 *
 */
public abstract class NetTrafficClient {

	private NetTrafficClient() {
	}

	/**
	 * 创建请求对象
	 * 
	 * @param api
	 *            请求的API
	 * @param data
	 *            请求的数据
	 * @param version
	 *            请求的版本
	 * @param encryptType
	 *            单选、AES、DES、RC4等常量
	 * @param digestType
	 *            MD5、SHA-1或者SHA-256
	 * @param RSAPublicKey
	 *            RSA公钥 Base64编码
	 * @param isJava
	 *            是否是Java服务 默认 true
	 * @param psMap
	 *            请求的参数数据
	 * @return
	 * @throws Exception
	 */
	public static RequestModel buildRequest(String api, String data, String version, EncryptType encryptType,
			DigestType digestType, String RSAPublicKey, boolean isJava, Map<String, Object> psMap) throws Exception {
		RequestModel requestModel;
		try {
			// The encrypt list is ordered cipher name then digest name, and responses are read the
			// same way with getFirst and getLast.
			RequestHead head = new RequestHead(version, encryptType.name(), digestType.getVal());
			RequestBodyHeadClient bodyHead = new RequestBodyHeadClient();
			if (api == null || api.isEmpty()) {
				throw new Exception("API NOT CAN BE EMPTY");
			}
			bodyHead.setApi(api);
			bodyHead.setPs(psMap);
			RequestBodyClient body = new RequestBodyClient();
			body.setHead(bodyHead);
			body.setBody(data);
			data = formatData2Json(body);
			// Encoding comes before both encryption and the digest, so both cover the URL-encoded
			// JSON rather than the raw text.
			data = URLUtil.encode(data, "UTF-8");
			requestModel = new RequestModel();
			byte[] dataBytes = null;
			if (encryptType.name().equals(EncryptType.NULL.name())) {
				dataBytes = data.getBytes();
			} else {
				byte[] randomIV = null;
				// IV size follows the cipher: 16 bytes for AES, 8 for DES and RC4. NULL skips this
				// block and leaves head.iv unset.
				switch (encryptType) {
				case AES:
					randomIV = createRandomIV(16);
					dataBytes = AES.encrypt(data, randomIV);
					break;
				case DES:
					randomIV = createRandomIV(8);
					dataBytes = DES.encrypt(data.getBytes(), randomIV);
					break;
				case RC4:
					randomIV = createRandomIV(8);
					dataBytes = RC4.HloveyRC4(data.getBytes(), randomIV);
					break;
				}
				// The IV is sent encrypted with the RSA public key and Base64-encoded, and isJava
				// picks which RSA helper wraps it.
				if (isJava) {
					head.setIv(Base64.encode(RSA.encryptPublicJava(randomIV, RSAPublicKey)));
				} else {
					head.setIv(Base64.encode(RSA.encryptPublicAndroid(randomIV, RSAPublicKey)));
				}
			}
			head.setDigest(RSA.digest(data, digestType.getVal()));
			// A response is accepted only if its head echoes this exact value; for example, a
			// request stamped 1000 needs a response ts of 1000.
			head.setTs(System.currentTimeMillis());
			requestModel.setHead(head);
			requestModel.setBody(Base64.encode(dataBytes));
		} catch (Exception e) {
			throw e;
		}
		return requestModel;
	}

	/**
	 * 分析响应对象
	 * 
	 * @param ts
	 *            请求的时间戳
	 * @param response
	 *            响应的数据
	 * @param RSAPublicKey
	 *            RSA公钥 Base64编码
	 * @param isJava
	 *            是否是Java服务 默认 true
	 * @return
	 */
	public static ResponseModelClient analyseResponse(long ts, String response, String RSAPublicKey, boolean isJava) {
		ResponseModelClient responseModelClient = new ResponseModelClient();
		try {
			if (response == null || response.isEmpty()) {
				throw new Exception("result is null");
			}
			response = URLUtil.decode(response, "UTF-8");
			ResponseModelServer responseModelServer = JSON.parseObject(response, ResponseModelServer.class);
			ResponseHeadServer responseHeadServer = responseModelServer.getHead();
			// The head is attached before the checks so that the catch block can write code -1 and
			// the exception message into it.
			responseModelClient.setHead(new ResponseHeadClient(responseHeadServer));
			if (responseHeadServer == null) {
				throw new Exception("HEAD IS NULL");
			}
			if (responseHeadServer.getCode() < 0) {
				throw new Exception(responseHeadServer.getMessage());
			}
			if (ts != responseHeadServer.getTs()) {
				throw new Exception("REQUEST TS IS NOT EQUAL RESPONSE TS");
			}
			// An empty body returns early with body "" and skips the signature check and
			// decryption.
			String data = responseModelServer.getBody();
			if (data == null || data.isEmpty()) {
				responseModelClient.setBody("");
				return responseModelClient;
			}
			// The digest covers the body as received, still encoded, using the algorithm named
			// last in the encrypt list, and the signature is checked against that digest rather
			// than against the body.
			String digest = RSA.digest(data, responseHeadServer.getEncrypt().getLast());
			String sign = responseHeadServer.getSign();
			if (sign == null || sign.isEmpty()) {
				throw new Exception("SIGN IS NULL");
			}
			if (responseModelServer.getBody() == null || responseModelServer.getBody().isEmpty()) {
				throw new Exception("BODY IS NULL");
			}
			if (!RSA.verify(digest.getBytes(), RSAPublicKey, sign)) {
				throw new Exception("BODY RSA VERIFY FAILED");
			}
			// The first encrypt entry names the cipher, and NULL means the body is only
			// URL-encoded.
			String encryptStr = responseHeadServer.getEncrypt().getFirst();
			if (encryptStr.equals(EncryptType.NULL.name())) {
				data = URLUtil.decode(data, "UTF-8");
				responseModelClient.setBody(data);
				return responseModelClient;
			}
			String iv = responseHeadServer.getIv();
			if (iv == null || iv.isEmpty()) {
				throw new Exception("iv is null");
			}
			byte[] ivs = null;
			if (isJava) {
				ivs = RSA.decryptPublicJava(iv, RSAPublicKey);
			} else {
				ivs = RSA.decryptPublicAndroid(iv, RSAPublicKey);
			}
			EncryptType encryptType = EncryptType.valueOf(encryptStr);
			byte[] biz = null;
			// AES and RC4 are given the Base64-decoded body, while DES.decrypt receives the body
			// string unchanged.
			switch (encryptType) {
			case AES:
				biz = AES.decrypt(Base64.decode(data), ivs);
				break;
			case DES:
				biz = DES.decrypt(data, ivs);
				break;
			case RC4:
				biz = RC4.HloveyRC4(Base64.decode(data), ivs);
				break;
			default:
				break;
			}
			// Decrypted bytes are read in the platform charset and then URL-decoded, undoing the
			// encode-then-encrypt order of buildRequest.
			data = URLUtil.decode(new String(biz), "UTF-8");
			responseModelClient.setBody(data);
		} catch (Exception e) {
			responseModelClient.getHead().setCode(-1);
			responseModelClient.getHead().setMessage(e.getMessage());
		}
		return responseModelClient;
	}

	/**
	 * A new SecureRandom fills each IV, so every request gets its own.
	 */
	private static byte[] createRandomIV(int size) {
		byte[] randomIV = new byte[size];
		SecureRandom randomGenerator = new SecureRandom();
		randomGenerator.nextBytes(randomIV);
		return randomIV;
	}

	private static String formatData2Json(Object o) {
		return JSON.toJSONStringWithDateFormat(o, "yyyy-MM-dd HH:mm:ss", SerializerFeature.WriteMapNullValue,
				SerializerFeature.WriteNullBooleanAsFalse, SerializerFeature.WriteNullNumberAsZero,
				SerializerFeature.WriteNullStringAsEmpty);
	}
}
