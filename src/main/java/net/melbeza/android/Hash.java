/*
 * Computes HMAC-SHA1 and MD5 digests of strings, integers, byte arrays and input streams,
 * returning raw bytes or, through toString, lowercase hex text. Each md5String overload passes its
 * md5 counterpart's result to toString, and the int overloads hash the number's decimal text.
 * Algorithm lookup, key and read failures are logged and give null.
 */
package net.melbeza.android;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.melbeza.android.io.StreamUtil;

public class Hash {

	/**
	 * HMAC-SHA1
	 * @param str
	 * @param key
	 * @return
	 */
	public static byte[] HmacSHA1(String str, String key) {
	    byte[] result = null;
	    // The key string's bytes, in the platform default charset, become the MAC key; mac.init
	    // must receive it before doFinal.
	    SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "HmacSHA1");
	    Mac mac;
		try {
			mac = Mac.getInstance("HmacSHA1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.error(String.format("[%s::%s] failed to Mac.getInstance().", Hash.class, "HmacSHA1"));
			return result;
		}
		try {
			mac.init(sks);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			Logger.error(String.format("[%s::%s] failed to mac.init().", Hash.class, "HmacSHA1"));
			return result;
		}
	    // The message is also encoded in the default charset, and the 20-byte HMAC-SHA1 result is
	    // returned.
	    result = mac.doFinal(str.getBytes());
	    return result;
	}

	public static byte[] md5(int num) {
		// For example, 42 is hashed as the two-character string "42".
		return md5(String.format("%d", num));
	}

	/**
	 * md5 hashing for string
	 * @param input
	 */
	public static byte[] md5(String input) {
		
		byte[] result = null;

		// A null or empty string is logged and yields null instead of a digest.
		if (input == null || input.length() == 0) {
			Logger.error(Hash.class, "md5", "input stream is null or zero length.");
		} else {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				Logger.error(Hash.class, "md5", "no such algorithm 'MD5'.");
				return result;
			}
			md.update(input.getBytes());
			result = md.digest();
		}

		return result;
	}

	/**
	 * md5 hashing for byte array
	 * @param raw
	 * @return
	 */
	public static byte[] md5(byte[] raw) {

		byte[] result = null;

		// Unlike the string form, null or empty bytes throw instead of returning null.
		if (raw == null || raw.length == 0) {
			throw new IllegalArgumentException("bytes to encript cannot be null or zero length");
		}

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.error(Hash.class, "md5", "no such algorithm 'MD5'.");
			return result;
		}
		result = digest.digest(raw);

		return result;
	}

	/**
	 * md5 hashing for stream
	 * @param in
	 */
	public static byte[] md5(InputStream in) {
		
		byte[] result = null;

		if (in != null) {
			if (StreamUtil.isAvailable(in)) {
				MessageDigest md;
				try {
					md = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					Logger.error(Hash.class, "md5", "no such algorithm 'MD5'.");
					return result;
				}
				int size = 0;
				byte[] b = new byte[4096];
				try {
					// The loop ends when read returns -1 at end of stream; each chunk of up to
					// 4096 bytes is added to the digest.
					while((size = in.read(b, 0, b.length)) >= 0) {
						md.update(b, 0, size);
					}
				} catch (IOException e) {
					Logger.error(Hash.class, "md5", "failed to digest.update.");
					return result;
				}
				result = md.digest();
			}
		}

		return result;
	}

	public static String toString(byte[] digest) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < digest.length; i ++) {
			// Masking turns a signed byte into 0..255, so -1 becomes 255 and "ff"; values below 16
			// get a leading zero, so 10 becomes "0a". Each byte therefore yields two characters,
			// and a 16-byte MD5 yields 32.
			if ((digest[i] & 0xff) < 0x10) {
				result.append("0" + Integer.toHexString(digest[i] & 0xFF));
			} else {
				result.append(Integer.toHexString(digest[i] & 0xFF));
			}
		}
		return result.toString();
	}

	public static String md5String(int num) {
		return toString(md5(num));
	}

	/**
	 * md5 hashing for stream
	 * @param in
	 * @return
	 */
	public static String md5String(InputStream in) {
		return toString(md5(in));
	}

	/**
	 * md5 hashing for byte array
	 * @param bytes
	 * @return
	 */
	public static String md5String(byte[] bytes) {
		return toString(md5(bytes));
	}

	/**
	 * md5 hashing for string
	 * @param str
	 * @return
	 */
	public static String md5String(String str) {
		return toString(md5(str));
	}

}
