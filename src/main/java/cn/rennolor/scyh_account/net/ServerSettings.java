/*
 * Supplies the account server's base address and RSA public key as static lookups, letting a
 * system property override each built-in default.
 */
package cn.rennolor.scyh_account.net;

/**
 * 账号服务地址和 RSA 公钥: 取系统属性 scyh.account.baseUrl / scyh.account.rsaPublicKey, 未设置时用内置值
 */
public final class ServerSettings {
    /**
     * These are property names, not values. Each call reads the property again, so a property set
     * before the next call takes effect.
     */
    public static final String BASE_URL = "scyh.account.baseUrl";
    public static final String RSA_PUBLIC_KEY = "scyh.account.rsaPublicKey";

    private ServerSettings() {
    }

    public static String baseUrl() {
        return System.getProperty(BASE_URL, "http://203.0.113.10:8080");
    }

    public static String rsaPublicKey() {
        return System.getProperty(RSA_PUBLIC_KEY, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiTXJSNgdjXjQ5U/p2g//etNQ7izg6rAgvoQ8XilhvxGoSZi55Usb1f+VIlbtVavKUNd3m19ZBjwU8HLHxKIuML5Ci07b420TFY69AaJEq6VFTGKBa/FSK7hZh9Sjmrl6LzSHZberuBxtO24Mt2XoAM275XNAo4kqun8zbkHg6sQIDAQAB");
    }
}
