// 인증(로그인) 서버 대역(stand-in): 실제 인증 서버는 다시 만들지 않는다.
// GET /oauth/token_key 에 {"alg":"SHA256withRSA","value":"<PEM 공개키>"} 로 stubs/public.pem 을 내준다.
// 토큰 발급은 하지 않는다: 토큰은 stubs/private.pem 으로 직접 서명한다 (README 참조).
// 실행: java stubs/SignInServerStub.java [포트, 기본 8090]   (프로젝트 최상위에서)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SignInServerStub {

	public static void main(String[] args) throws Exception {
		int iPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		String strPem = Files.readString(Path.of("stubs", "public.pem")).trim();
		byte[] bBody = ("{\"alg\":\"SHA256withRSA\",\"value\":\"" + strPem.replace("\n", "\\n") + "\"}")
				.getBytes(StandardCharsets.UTF_8);

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", iPort), 0);
		server.createContext("/oauth/token_key", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bBody.length);
			exchange.getResponseBody().write(bBody);
			exchange.close();
		});
		server.start();
		System.out.println("SignInServerStub: http://localhost:" + iPort + "/oauth/token_key");
	}
}
