/*
 * Static helpers that turn null into an empty string and format the current Seoul time with a
 * DateTimeFormatter pattern.
 */
package com.solvirel.kccfbat.common.util;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 공통 유틸
 */
public class CommonUtil {

	private CommonUtil() {
	}

	// null이면 "", 아니면 문자열
	public static String nvl(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	// 한국 현재시각을 pattern 형식으로
	public static String getKST(String strPattern) {
		// The zone is fixed to Asia/Seoul whatever the server default is; an invalid pattern
		// throws IllegalArgumentException.
		return ZonedDateTime.now(ZoneId.of("Asia/Seoul")).format(DateTimeFormatter.ofPattern(strPattern));
	}
}
