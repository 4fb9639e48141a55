-- NCMS / IAMS 스키마와 배치 접속 계정 (다시 실행해도 된다)
-- 사용법: mariadb -u root < src/main/resources/db/setup.sql
CREATE DATABASE IF NOT EXISTS ncms DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS iams DEFAULT CHARACTER SET utf8mb4;

-- 배치 접속 계정: 비밀번호는 application.yml에 암호화되어 있다 (README 참조)
CREATE USER IF NOT EXISTS 'kccfbat'@'127.0.0.1' IDENTIFIED BY PASSWORD '*776B7169283ECF0A7C18EB72CF334251E9271ADC';
GRANT SELECT, INSERT, UPDATE, DELETE ON ncms.* TO 'kccfbat'@'127.0.0.1';
GRANT SELECT, INSERT, UPDATE, DELETE ON iams.* TO 'kccfbat'@'127.0.0.1';

USE ncms;

-- 문화자원
CREATE TABLE IF NOT EXISTS culture_resources (
    id          BIGINT       NOT NULL PRIMARY KEY,
    keywords    VARCHAR(1000),
    genyear     VARCHAR(20),
    council_id  BIGINT
);

-- 멀티미디어 자료 (이관 대상)
CREATE TABLE IF NOT EXISTS multimedia_assets (
    id                   BIGINT       NOT NULL PRIMARY KEY,
    culture_resource_id  BIGINT,
    major_category_id    INT,
    title                VARCHAR(500),
    publisher            VARCHAR(200),
    total_page_count     INT,
    thumbnail2           VARCHAR(500),
    thumbnail_manual     VARCHAR(500),
    iams_tran_yn         CHAR(1),
    iams_tran_remark     VARCHAR(200),
    iams_tran_master_id  VARCHAR(50)
);

-- 멀티미디어 자료의 파일 (model_id = multimedia_assets.id)
CREATE TABLE IF NOT EXISTS media (
    id               BIGINT       NOT NULL PRIMARY KEY,
    model_id         BIGINT       NOT NULL,
    collection_name  VARCHAR(50)  NOT NULL,
    file_name        VARCHAR(255) NOT NULL,
    size             BIGINT,
    KEY ix_media_model (model_id)
);

-- 대분류 -> IAMS 기록물 유형코드
CREATE TABLE IF NOT EXISTS major_categories (
    id           INT          NOT NULL PRIMARY KEY,
    name         VARCHAR(100),
    type_div_cd  VARCHAR(10)
);

-- 문화원 -> IAMS 관리기관
CREATE TABLE IF NOT EXISTS councils (
    id          BIGINT       NOT NULL PRIMARY KEY,
    name        VARCHAR(200),
    mng_org_cd  VARCHAR(20)
);

USE iams;

-- 기록물 마스터
CREATE TABLE IF NOT EXISTS rg_master (
    master_id           VARCHAR(50)  NOT NULL PRIMARY KEY,
    use_flag            CHAR(1),
    set_id              VARCHAR(50),
    reg_status          VARCHAR(20),
    title               VARCHAR(500),
    keyword             VARCHAR(1000),
    type_div_cd         VARCHAR(10),
    erecord_flag        VARCHAR(2),
    org_nm              VARCHAR(200),
    creat_yyyy          VARCHAR(20),
    presv_term_cd       VARCHAR(4),
    expt_disuse_yyyy    VARCHAR(4),
    oper_read_range_cd  VARCHAR(4),
    open_div_cd         VARCHAR(2),
    reg_id              VARCHAR(20),
    mod_id              VARCHAR(20),
    mng_org_cd          VARCHAR(20),
    page_cnt            VARCHAR(20),
    series_id           VARCHAR(50),
    digital_yn          CHAR(1),
    oper_out_range_cd   VARCHAR(4),
    mng_org_nm          VARCHAR(200),
    asset_type          VARCHAR(50),
    tag                 VARCHAR(1000),
    management_code     VARCHAR(20),
    interface_id        VARCHAR(50),
    set_no              VARCHAR(50),
    digital_read_yn     CHAR(1),
    prsvn_proc_trgt_yn  CHAR(1),
    KEY ix_rg_master_set_no (set_no)
);

-- 기록물 감사(저장) 정보
CREATE TABLE IF NOT EXISTS uac_record_storage (
    record_id    VARCHAR(50)  NOT NULL PRIMARY KEY,
    type_div_cd  VARCHAR(10)
);

-- 첨부파일 (file_id = rg_master.master_id)
CREATE TABLE IF NOT EXISTS j_attchfile (
    file_mask        VARCHAR(50)  NOT NULL PRIMARY KEY,
    file_id          VARCHAR(50)  NOT NULL,
    file_seq         INT          NOT NULL,
    file_name        VARCHAR(255),
    file_size        VARCHAR(20),
    download_count   VARCHAR(10),
    atch_type_cd     VARCHAR(20),
    digital_read_yn  CHAR(1),
    KEY ix_j_attchfile_file_id (file_id)
);

-- 저장파일 (f_id 가 저장 파일명)
CREATE TABLE IF NOT EXISTS uare_master (
    f_id             VARCHAR(100) NOT NULL PRIMARY KEY,
    org_name         VARCHAR(255),
    volume_id        VARCHAR(20),
    v_seq            VARCHAR(10),
    length           VARCHAR(20),
    comp_yn          CHAR(1),
    encrypt_yn       CHAR(1),
    org_date         VARCHAR(8),
    reg_date         VARCHAR(8),
    reg_time         VARCHAR(6),
    commit_stat      VARCHAR(2),
    session_key      VARCHAR(20),
    reg_user_id      VARCHAR(20),
    file_key         VARCHAR(50),
    f_group          VARCHAR(10),
    f_index          INT,
    bef_commit_stat  VARCHAR(2),
    repository       VARCHAR(100),
    clipid           VARCHAR(100),
    `offset`         VARCHAR(20)
);
