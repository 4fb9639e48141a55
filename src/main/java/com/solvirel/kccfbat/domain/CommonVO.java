/*
 * Holds the single string returned by a connection-check query; Lombok generates the accessors.
 */
package com.solvirel.kccfbat.domain;

import lombok.Data;

/**
 * 접속 확인용 조회 결과
 */
@Data
public class CommonVO {
    private String str;     // 조회한 값
}
