package com.solvirel.kccfbat.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.util.List;

/**
 * 토큰에 담는 사용자 정보
 * Unknown JSON properties are ignored, so extra claims deserialize without error.
 * Every field is a String and serialized only when non-null, so an unset field is left out of
 * the token rather than written as null.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenInfo {
    /* 기본 토큰 정보 */
    private String userName;            // 사용자 Id
    private String clientId;            // 클라이언트 Id

    /* 사용자 정보 */
    private String strMEM_ID;           // 회원아이디
    private String strPWD;              // 비밀번호
    private String strPWD_HINT;         // 비밀번호 힌트
    private String strPWD_RANS;         // 비밀번호 정답
    private String strRRNO;             // 주민번호
    private String strMEM_NM;           // 이름
    private String strZIP_NO;           // 우편번호
    private String strADDR;             // 주소
    private String strREGN_NO;          // 지역번호
    private String strMEM_STACD;        // 회원상태코드
    private String strADDR2;            // 주소2
    private String strEND_TELNO;        // 앞국번
    private String strMOVE_TELNO;       // 뒷국번
    private String strGRP_ID;           // 그룹아이디
    private String strMEM_FAX_NO;       // 팩스번호
    private String strMEM_EML_ADDR;     // 이메일주소
    private String strMDL_TELNO;        // 모바일전화번호
    private String strJOIN_DTM;         // 가입일시
    private String strSEX_CD;           // 성별코드
    private String strESNTL_ID;         // 고유아이디
    private String strLOCK_AT;          // 잠금여부
    /**
     * The lock count is text; numeric checks must parse it and handle null or non-numeric values.
     */
    private String strLOCK_NCNT;        // 잠금횟수
    private String strLAST_CHG_DTM;     // 마지막수정일시
    private String strLAST_PWD_CHG_DTM; // 마지막 비밀번호 수정일시

    /* 기타 사용자 정보 필드 */
    private String userSe;              // 사용자 유형
    private String orgnztId;            // 조직Id


    /* 인증/인가 */
    private List<String> authorities;   // 사용자 권한
}
