/*
 * Maps the JSON body of a token_key response; Lombok @Data supplies getters and setters.
 */
package com.solvirel.kccfbat.domain;

import lombok.Data;

/**
 * 인증서버 token_key 응답 (검증키)
 */
@Data
public class JWTKey {
    private String alg;     // 서명 알고리즘
    private String value;   // 공개키(PEM)
}
