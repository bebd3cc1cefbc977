package com.galrovel.android.sdk.promo.utils;

import com.galrovel.android.sdk.promo.constants.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypter {

	/**
	 * MD5 of the text's UTF-8 bytes, as 32 lowercase hex digits.
	 */
	public static String doMD5EncodeWithLowercase(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app secret is valid when it is present and Constants.SECRET_LENGTH characters long.
	 */
	public static boolean isSecretValid(String secret) {
		return Utils.isNotNull(secret) && secret.length() == Constants.SECRET_LENGTH;
	}
}
