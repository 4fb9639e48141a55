/*
 * Decrypts configuration values with an AES key loaded once from the classpath. The constructor
 * reads and hex-decodes the key into a SecretKeySpec that every decrypt call reuses, while each
 * ciphertext carries its own IV in its first 16 bytes.
 */
package com.solvirel.kccfbat.common.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.springframework.core.io.ClassPathResource;

/**
 * AES-256 복호화
 * 키는 classpath의 aes256.key 파일(16진수 64자리)에서 읽는다.
 * 암호문은 Base64( IV 16바이트 + AES/CBC/PKCS5Padding 암호문 ) 이다.
 */
public class Aes256Cipher {

	private static final String KEY_FILE = "aes256.key";

	private final SecretKeySpec keySpec;

	public Aes256Cipher() throws IOException, DecoderException {
		try (InputStream in = new ClassPathResource(KEY_FILE).getInputStream()) {
			// trim drops a trailing newline or spaces from the key file so Hex.decodeHex sees only
			// hex digits; an odd digit count or a non-hex character throws DecoderException.
			String strHexKey = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
			keySpec = new SecretKeySpec(Hex.decodeHex(strHexKey), "AES");
		}
	}

	// 복호화
	public String decrypt(String strEncText) throws GeneralSecurityException {
		byte[] bEnc = Base64.getDecoder().decode(strEncText);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is the first 16 bytes, so a decoded input shorter than 16 bytes fails here with
		// IllegalArgumentException.
		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(bEnc, 0, 16));
		// Only the bytes after the IV are decrypted; a wrong key or damaged input normally fails
		// the padding check with BadPaddingException, which is a GeneralSecurityException.
		return new String(cipher.doFinal(bEnc, 16, bEnc.length - 16), StandardCharsets.UTF_8);
	}
}
