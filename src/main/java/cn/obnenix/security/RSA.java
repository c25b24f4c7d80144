/*
 * Public-key RSA helpers. A Base64 X.509 key string becomes a PublicKey, which drives either a
 * cipher under one of two transformation names or an MD5withRSA verifier. Decrypt and verify take
 * Base64 text; encrypt returns raw bytes. digest hashes UTF-8 text with any named algorithm.
 */
package cn.obnenix.security;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 服务端 RSA 公钥（X.509，Base64）加解密随机密钥，签名校验 MD5withRSA
 */
public class RSA {

	/**
	 * Both names choose PKCS#1 padding and differ only in the mode name, ECB or None. Which one is
	 * accepted depends on the security provider.
	 */
	private static final String JAVA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String ANDROID_TRANSFORMATION = "RSA/None/PKCS1Padding";

	public static byte[] encryptPublicJava(byte[] data, String publicKey) throws Exception {
		return cipher(JAVA_TRANSFORMATION, Cipher.ENCRYPT_MODE, publicKey).doFinal(data);
	}

	public static byte[] encryptPublicAndroid(byte[] data, String publicKey) throws Exception {
		return cipher(ANDROID_TRANSFORMATION, Cipher.ENCRYPT_MODE, publicKey).doFinal(data);
	}

	public static byte[] decryptPublicJava(String data, String publicKey) throws Exception {
		return cipher(JAVA_TRANSFORMATION, Cipher.DECRYPT_MODE, publicKey).doFinal(Base64.decode(data));
	}

	public static byte[] decryptPublicAndroid(String data, String publicKey) throws Exception {
		return cipher(ANDROID_TRANSFORMATION, Cipher.DECRYPT_MODE, publicKey).doFinal(Base64.decode(data));
	}

	public static String digest(String data, String algorithm) throws Exception {
		byte[] hash = MessageDigest.getInstance(algorithm).digest(data.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Each byte gives two lowercase hex digits, high nibble first. The & 0xf strips sign
			// bits, so byte 0xab (-85) gives "ab".
			sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initVerify(publicKey(publicKey));
		signature.update(data);
		// The signature arrives as Base64 text. A mismatch returns false, while malformed Base64
		// throws.
		return signature.verify(Base64.decode(sign));
	}

	private static Cipher cipher(String transformation, int mode, String publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(mode, publicKey(publicKey));
		return cipher;
	}

	private static PublicKey publicKey(String publicKey) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
	}
}
