/*
 * Builds unique ids from random UUIDs: getFileMask gives 32 hex characters without hyphens, and
 * getUUID puts the prefix in front.
 */
package com.solvirel.kccfbat.common.util;

import java.util.UUID;

/**
 * 고유키 생성 유틸
 */
public class CommonUtils {

	private CommonUtils() {
	}

	// prefix + 고유아이디
	public static String getUUID(String strPrefix) {
		return strPrefix + getFileMask();
	}

	// 저장파일 고유키
	public static String getFileMask() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
