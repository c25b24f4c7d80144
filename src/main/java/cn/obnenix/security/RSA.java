package cn.obnenix.security;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (X.509, Base64): the client encrypts its random key with it, and decrypts
 * the key the server encrypted with its private key. "Java" ciphers use RSA/ECB/PKCS1Padding as a Java
 * server does; "Android" ciphers the same padding under the Android provider's name. Signatures are
 * MD5withRSA; digests are lowercase hex.
 */
public class RSA {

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
			sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initVerify(publicKey(publicKey));
		signature.update(data);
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
