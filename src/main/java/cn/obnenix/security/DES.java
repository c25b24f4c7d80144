/*
 * Encrypts raw bytes with DES-CBC and returns raw bytes. decrypt instead takes Base64 text and
 * decodes it with this package's Base64 before the cipher runs.
 */
package cn.obnenix.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding 加解密，8 字节随机密钥同时作 IV，decrypt 传入 Base64 文本
 */
public class DES {

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	public static byte[] decrypt(String data, byte[] key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data));
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// A DES IV must be 8 bytes, and the key doubles as the IV, so other key lengths fail at
		// init.
		cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return cipher;
	}
}
