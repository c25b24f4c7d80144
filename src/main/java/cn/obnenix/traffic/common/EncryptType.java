/*
 * Body ciphers; NULL means the body is sent unencrypted and without an IV.
 */
package cn.obnenix.traffic.common;

public enum EncryptType {
	AES, DES, RC4, NULL
}
