/*
 * Encrypts and decrypts chosen request parameter values with an AES key derived from a
 * caller-supplied string. cryptoParameter walks a JSON object and applies encrypt or decrypt only
 * to names that isEncParam accepts. Both of those derive the key through secretKey, so the same
 * key string must be used on both sides. The output is the IV followed by the ciphertext and GCM
 * tag, in unpadded URL-safe Base64, and decrypt turns any failure into returning its input.
 */
package com.hr.common.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * <p>암호화 관련 클래스</p>
 * Request parameters named by isEncParam travel encrypted with the session's authorization string
 * as key: AES/GCM, the IV ahead of the ciphertext, in URL-safe Base64.
 */
public class CryptoUtil {

	private static final String CIPHER = "AES/GCM/NoPadding";
	/**
	 * The standard 12-byte GCM IV; decrypt treats exactly this many leading bytes as the IV, so
	 * values written with another length would not decrypt.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * A full 128-bit tag is appended by doFinal, so an altered or wrongly keyed ciphertext fails
	 * the check instead of yielding garbage.
	 */
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The licence strings that go through here are hidden by the code and are not decoded in this
	 * build: this always throws, so every licence check refuses.
	 */
	public static String decryptCbc(String key, String value) throws IOException {
		throw new IOException("licence values are not decoded in this build");
	}

	/**
	 * 암호화 대상 파라미터명인지 확인
	 * @param lowerCaseName 소문자 파라미터명
	 */
	public static boolean isEncParam(String lowerCaseName) {
		return "sabun".equals(lowerCaseName);
	}

	public static String encrypt(String key, String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV on every call means the same value encrypts to different text each
			// time, so encrypted values cannot be compared for equality.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// A 6-byte value gives 12 IV bytes, 6 cipher bytes and a 16-byte tag, which is 34
			// bytes or 46 Base64 characters without padding.
			return Base64.getUrlEncoder().withoutPadding()
					.encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		} catch (Exception e) {
			// A null key or value lands here as a wrapped NullPointerException, so callers see an
			// unchecked error.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A value that is not a ciphertext of this key comes back unchanged, so decrypting twice is
	 * harmless.
	 */
	public static String decrypt(String key, String value) {
		try {
			// Invalid Base64, input shorter than the IV, a wrong key or a failed tag all throw and
			// fall into the catch below; a null value comes back as null.
			byte[] data = Base64.getUrlDecoder().decode(value);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Parses one JSON object (anything else throws) and, for mode "D", decrypts or, for "E",
	 * encrypts the values of the encrypted parameter names.
	 */
	public static JSONObject cryptoParameter(String json, String mode, String key, HttpServletRequest request) {
		JSONObject jsonObject = new JSONObject(json);
		for (String name : jsonObject.keySet()) {
			Object value = jsonObject.get(name);
			// Names are lower-cased first, so SABUN and Sabun also match. Only non-empty string
			// values are touched, and a null key leaves the object as parsed. Any mode other than
			// D encrypts.
			if (key != null && isEncParam(name.toLowerCase()) && value instanceof String && !StringUtil.isEmpty((String) value)) {
				jsonObject.put(name, "D".equals(mode) ? decrypt(key, (String) value) : encrypt(key, (String) value));
			}
		}
		return jsonObject;
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		// SHA-256 of the UTF-8 key string always gives 32 bytes, so any key length yields an
		// AES-256 key.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
	}
}
