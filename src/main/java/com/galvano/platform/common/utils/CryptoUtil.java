/*
 * Offers two ciphers over hex text: AES using the transformation, key and IV of a CryptoInfo, and
 * a repeating-key XOR behind enCrypt and deCrypt. Both write ciphertext as lowercase hex through
 * byteArrayToHex and read it back with hexToByteArray.
 */
package com.galvano.platform.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	private CryptoUtil() {}
	
	/**
	 * cryptoInfo를 사용하여 복호화
	 * @param enStr
	 * @param cryptoInfo
	 * @return
	 */
	public static String AesDecryptWithCryptoInfo(String enStr, CryptoInfo cryptoInfo) throws Exception {
		// Key and IV arrive as hex. A 32-digit key gives 16 bytes, which means AES-128.
		SecretKeySpec keySpec = new SecretKeySpec(CryptoUtil.hexToByteArray(cryptoInfo.getgKey()), "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptoUtil.hexToByteArray(cryptoInfo.getIvkey()));

		// An empty transformation, left by an unknown type code, makes Cipher.getInstance throw.
		Cipher cipher = Cipher.getInstance(cryptoInfo.getEncryptType());
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

		byte[] chiperText = CryptoUtil.hexToByteArray(enStr);
		byte[] chiperTextPlain = cipher.doFinal(chiperText);

		return new String(chiperTextPlain, "UTF-8");
	}

	/**
	 * cryptoInfo를 사용하여 암호화
	 * @param decStr
	 * @param cryptoInfo
	 * @return
	 */
	public static String AesEncryptWithCryptoInfo(String decStr, CryptoInfo cryptoInfo) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(CryptoUtil.hexToByteArray(cryptoInfo.getgKey()), "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptoUtil.hexToByteArray(cryptoInfo.getIvkey()));
		Cipher cipher = Cipher.getInstance(cryptoInfo.getEncryptType());
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
		byte[] cipherText = cipher.doFinal(decStr.getBytes("UTF-8"));
		return CryptoUtil.byteArrayToHex(cipherText);
	}

	/**
	 * XORs each byte with the key character at the same index modulo the key length, so a second
	 * call with the same key restores the input. An empty key throws ArithmeticException once the
	 * input is non-empty.
	 */
	public static byte[] XorCrypt(byte[] bString, String keyString) throws CryptoException {
		int i = 0;
		int j = 0;
		byte[] bResult = new byte[bString.length];

		int cntKey = keyString.length();
		for (i = 0; i < bString.length; i++) {
			bResult[j] = (byte) ((char) bString[i] ^ keyString.charAt(j % cntKey));
			j++;
		}
		return bResult;
	}

	public static String byteArrayToHex(byte[] ba) {
		// Null or empty input gives null, not an empty string.
		if (ba == null || ba.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;
		for (int x = 0; x < ba.length; x++) {
			// Prepending 0 and keeping the last two digits pads single digits. Byte 5 gives "05",
			// and byte -1 masks to 255 and gives "ff".
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

	public static String deCrypt(String string, String keyString) throws Exception {
		if (string == null || keyString == null) {
			throw new CryptoException("string : null or keystring : null");
		}
		return new String(XorCrypt(hexToByteArray(string), keyString), "UTF-8");

	}

	public static String enCrypt(String string, String keyString) throws Exception {
		if (string == null || keyString == null) {
			throw new CryptoException("string : null or keystring : null");
		}
		return byteArrayToHex(XorCrypt(string.getBytes(), keyString));
	}

	public static byte[] hexToByteArray(String hex) {
		if (hex == null || hex.length() == 0) {
			return null;
		}

		// An odd-length string drops its last digit: "abc" gives the single byte 0xab. A non-hex
		// pair throws NumberFormatException.
		byte[] ba = new byte[hex.length() / 2];
		for (int i = 0; i < ba.length; i++) {
			ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return ba;
	}
}
