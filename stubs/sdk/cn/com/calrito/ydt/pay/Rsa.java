// Stand-in for the Alipay MSP demo's Rsa signer. Signing an order needs the partner's RSA key
// (PartnerConfig.RSA_PRIVATE, empty here) and is checked by Alipay only; the stand-in answers a
// SHA-1 digest of the content and the key, Base64-encoded, so that an order carries a signature.
package cn.com.calrito.ydt.pay;

import android.util.Base64;

import java.security.MessageDigest;

public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(content.getBytes("UTF-8"));
			md.update(String.valueOf(privateKey).getBytes("UTF-8"));
			return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
