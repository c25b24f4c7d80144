/*
 * Encrypts UTF-8 text to raw AES-CBC bytes and decrypts raw bytes back. Both go through one cipher
 * helper, so neither method uses Base64.
 */
package cn.obnenix.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，16 字节随机密钥同时作 IV
 */
public class AES {

	public static byte[] encrypt(String data, byte[] key) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The same bytes act as key and IV, and an AES IV must be 16 bytes, so only a 16-byte key
		// passes init.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return cipher;
	}
}
