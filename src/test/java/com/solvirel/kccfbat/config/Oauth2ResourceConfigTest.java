/*
 * Checks the resource-server security rules with MockMvc. Before the context starts, a local HTTP
 * server on a free port serves this test's RSA public key as a token_key response, and its URI is
 * registered as a property so the application loads that key at startup. Requests without a token,
 * or with one signed by another key, get 401, while a token signed with the served key passes and
 * /api paths need no token.
 */
package com.solvirel.kccfbat.config;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.RsaSigner;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class Oauth2ResourceConfigTest {

	/**
	 * Two independent 2048-bit pairs: one is served as the verification key, the other signs a
	 * token that must be rejected.
	 */
	private static final KeyPair SERVED_KEY = newKeyPair();
	private static final KeyPair OTHER_KEY = newKeyPair();

	private static HttpServer keyServer;

	@MockBean
	TaskScheduler taskScheduler;

	@Autowired
	MockMvc mockMvc;

	// 기동시 검증키를 받아갈 token_key 응답을 이 테스트의 키로 준비한다.
	@DynamicPropertySource
	static void tokenKeyUri(DynamicPropertyRegistry registry) throws IOException {
		// In Java source "\\n" is a backslash followed by n, so the JSON body carries an escaped
		// newline that a JSON parser turns back into a real line break in the PEM.
		String strPem = "-----BEGIN PUBLIC KEY-----\\n" + Base64.getEncoder().encodeToString(SERVED_KEY.getPublic().getEncoded())
				+ "\\n-----END PUBLIC KEY-----";
		byte[] bBody = ("{\"alg\":\"SHA256withRSA\",\"value\":\"" + strPem + "\"}").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port; the real port is read from getAddress when
		// the registered supplier is resolved.
		keyServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		keyServer.createContext("/oauth/token_key", exchange -> {
			exchange.sendResponseHeaders(200, bBody.length);
			exchange.getResponseBody().write(bBody);
			exchange.close();
		});
		keyServer.start();
		registry.add("spring.security.oauth2.resourceserver.jwt.jwk-set-uri",
				() -> "http://localhost:" + keyServer.getAddress().getPort() + "/oauth/token_key");
	}

	@AfterAll
	static void stopKeyServer() {
		keyServer.stop(0);
	}

	@Test
	void listedPathsAreOpenAndOthersNeedATokenSignedWithTheServedKey() throws Exception {
		// 404 instead of 401 shows that /api/x passed security and only found no handler.
		mockMvc.perform(get("/api/x")).andExpect(status().isNotFound());
		mockMvc.perform(get("/other")).andExpect(status().isUnauthorized());
		mockMvc.perform(get("/other").header("Authorization", "Bearer " + token(OTHER_KEY))).andExpect(status().isUnauthorized());
		// The same path gives 404 once the token verifies with the served key, so the signing key
		// is the only difference from the request above.
		mockMvc.perform(get("/other").header("Authorization", "Bearer " + token(SERVED_KEY))).andExpect(status().isNotFound());
	}

	private static String token(KeyPair keyPair) {
		// RsaSigner signs with SHA256withRSA, and the claims carry only user_name with no expiry.
		return JwtHelper.encode("{\"user_name\":\"tester\"}", new RsaSigner((RSAPrivateKey) keyPair.getPrivate())).getEncoded();
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
