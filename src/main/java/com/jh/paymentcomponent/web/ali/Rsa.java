/*
 * Produces a Base64 RSA signature over a UTF-8 string with a PKCS8 private key, and returns null
 * instead of throwing.
 */
package com.jh.paymentcomponent.web.ali;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的RSA签名
 */
public class Rsa {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用PKCS8格式（Base64编码）的私钥对内容做SHA1WithRSA签名
	 * 
	 * @return Base64编码的签名，失败时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64-decoded with DEFAULT, which also tolerates line breaks in it.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a bad key, bad Base64 or null input, ends here, so callers must
		// check for null.
		return null;
	}
}
