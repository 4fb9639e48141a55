/*
 * Integration tests for the NCMS-to-IAMS transfer against both databases and folders under target.
 * Each test inserts NCMS rows with ids in the 990000 range, writes source files under the NCMS
 * base folder, calls processNcmsToIamsDataTrans directly, then reads the transfer flags on
 * multimedia_assets and the rows and copied files in IAMS. Cleanup runs before and after each
 * test, and the tests fix the field mapping, per-asset failure marking, rollback of a failed IAMS
 * insert and the path helpers.
 */
package com.solvirel.kccfbat.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.solvirel.kccfbat.common.util.CommonUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.util.FileSystemUtils;

/**
 * Both file roots point at folders under target so the copies the service makes are kept apart and
 * can be deleted by cleanUp.
 */
@SpringBootTest(properties = { "file.ncms.basefolder=target/test-ncms", "file.iams.basefolder=target/test-iams" })
class NcmsToIamsDataTransServiceTest {

	// These must match the properties above; source files are written under NCMS_BASE and copies
	// are searched under IAMS_BASE.
	private static final Path NCMS_BASE = Path.of("target/test-ncms");
	private static final Path IAMS_BASE = Path.of("target/test-iams");

	// 테스트 중에 스케줄(cron)이 같은 자료를 처리하지 않게 한다.
	@MockBean
	TaskScheduler taskScheduler;

	@Autowired
	NcmsToIamsDataTransService ncmsToIamsDataTransService;

	@Autowired
	IamsDataService iamsDataService;

	JdbcTemplate ncms;
	JdbcTemplate iams;

	// Setter injection wraps the two qualified DataSources once in JdbcTemplates for direct SQL
	// setup and checks.
	@Autowired
	void setDataSources(@Qualifier("ncmsDataSource") DataSource ncmsDataSource,
			@Qualifier("iamsDataSource") DataSource iamsDataSource) {
		ncms = new JdbcTemplate(ncmsDataSource);
		iams = new JdbcTemplate(iamsDataSource);
	}

	@BeforeEach
	void setUp() {
		// Cleaning first also removes rows left by a run that stopped before @AfterEach ran.
		cleanUp();
		ncms.update("INSERT INTO councils VALUES (990001, '시험문화원', 'ORG990')");
		ncms.update("INSERT INTO major_categories VALUES (990001, '사진', 'TST')");
		// Culture resource 990234 holds its keywords as a JSON array and its year as 1998; the
		// first test expects them in rg_master as a comma list and as 19980101.
		ncms.update("INSERT INTO culture_resources VALUES (990234, '[\"민속\",\"축제\"]', '1998', 990001)");
	}

	// 시험 자료는 id 990000번대만 쓰고, 끝나면 지운다.
	@AfterEach
	void cleanUp() {
		for (String strTable : List.of("multimedia_assets", "culture_resources", "media", "councils", "major_categories")) {
			// Deletes are limited to ids 990000 to 990999, so rows outside that range are left
			// alone.
			ncms.update("DELETE FROM " + strTable + " WHERE id BETWEEN 990000 AND 990999");
		}
		// IAMS rows are found through rg_master.set_no, which holds the NCMS asset id; attachment
		// and storage rows must be deleted before rg_master because they are selected by its
		// master_id.
		String strMasterIds = "(SELECT master_id FROM rg_master WHERE set_no LIKE '990___')";
		iams.update("DELETE FROM j_attchfile WHERE file_id IN " + strMasterIds);
		iams.update("DELETE FROM uac_record_storage WHERE record_id IN " + strMasterIds);
		iams.update("DELETE FROM rg_master WHERE set_no LIKE '990___'");
		// f_id has the form year-assetId-sequence, so this pattern matches only test assets.
		iams.update("DELETE FROM uare_master WHERE f_id LIKE '%-990___-%'");
		// Only the IAMS copy folder is removed; source files written by the tests stay under
		// target/test-ncms.
		FileSystemUtils.deleteRecursively(IAMS_BASE.toFile());
	}

	// Null thumbnails add no attachment: the retry test has none, and its single video becomes
	// sequence 1.
	private void insertAsset(long lId, long lCulterResourceId, String strThumbnail2, String strThumbnailManual) {
		ncms.update("INSERT INTO multimedia_assets (id, culture_resource_id, major_category_id, title, publisher, "
				+ "total_page_count, thumbnail2, thumbnail_manual) VALUES (?, ?, 990001, '마을 축제', '시험문화원', 12, ?, ?)",
				lId, lCulterResourceId, strThumbnail2, strThumbnailManual);
	}

	// 원본 파일을 NCMS 폴더에 만들고 그 경로를 돌려준다.
	private Path writeNcmsFile(String strPath, String strContent) throws Exception {
		// strPath already includes the NCMS base, and missing parent folders are created first.
		Path path = Path.of(strPath);
		Files.createDirectories(path.getParent());
		return Files.writeString(path, strContent);
	}

	private Map<String, Object> asset(long lId) {
		// iams_tran_yn is Y for transferred or skipped assets, X for a failed copy, and stays null
		// while the asset is untouched.
		return ncms.queryForMap("SELECT iams_tran_yn, iams_tran_remark, iams_tran_master_id FROM multimedia_assets WHERE id = ?", lId);
	}

	@Test
	void transfersNewAssetsAndMarksSkippedOnes() throws Exception {
		// 신규: 썸네일 2개 + 이미지, PDF 미디어
		insertAsset(990001, 990234, "thumbs/990001/t2.jpg", "thumbs/990001/manual.png");
		// The last value becomes file_size in j_attchfile (photo.jpg 5, doc.pdf 6).
		ncms.update("INSERT INTO media VALUES (990101, 990001, 'media_images', 'photo.jpg', 5), (990102, 990001, 'media_pdfs', 'doc.pdf', 6)");
		writeNcmsFile(NCMS_BASE + "/thumbs/990001/t2.jpg", "thumb");
		writeNcmsFile(NCMS_BASE + "/thumbs/990001/manual.png", "manual");
		// Images sit under multimedia_assets/234/assetId/mediaId, with 234 taken from 990234,
		// while pdfs stop at the asset folder.
		writeNcmsFile(NCMS_BASE + "/multimedia_assets/234/990001/990101/photo.jpg", "photo");
		writeNcmsFile(NCMS_BASE + "/pdfs/234/990001/doc.pdf", "pdfdoc");
		// 이미 IAMS 에 있는 자료
		insertAsset(990002, 990234, null, null);
		// An rg_master row with set_no 990002 marks that asset as already transferred, so the
		// service skips it.
		LinkedHashMap<String, Object> inRgMaster = new LinkedHashMap<>();
		inRgMaster.put("master_id", "UR-990002");
		inRgMaster.put("set_no", "990002");
		iamsDataService.insertRgMaster(inRgMaster);
		// 문화자원이 없는 자료
		insertAsset(990003, 990099, null, null);

		// One run handles all three assets, and each ends with its own flag and remark as checked
		// below.
		ncmsToIamsDataTransService.processNcmsToIamsDataTrans();

		Map<String, Object> mapAsset = asset(990001);
		assertThat(mapAsset).containsEntry("iams_tran_yn", "Y").containsEntry("iams_tran_remark", "이관완료");
		String strMasterId = (String) mapAsset.get("iams_tran_master_id");
		// containsExactly also checks column order: keyword joins the JSON array with commas, the
		// year gets 0101 appended, the codes come from the major category and the council,
		// interface_id is the culture resource id and page_cnt the page count as text.
		assertThat(iams.queryForMap("SELECT set_no, keyword, creat_yyyy, type_div_cd, mng_org_cd, mng_org_nm, interface_id, page_cnt "
				+ "FROM rg_master WHERE master_id = ?", strMasterId)).containsExactly(Map.entry("set_no", "990001"),
				Map.entry("keyword", "민속,축제"), Map.entry("creat_yyyy", "19980101"), Map.entry("type_div_cd", "TST"),
				Map.entry("mng_org_cd", "ORG990"), Map.entry("mng_org_nm", "시험문화원"), Map.entry("interface_id", "990234"),
				Map.entry("page_cnt", "12"));
		assertThat(iams.queryForObject("SELECT type_div_cd FROM uac_record_storage WHERE record_id = ?", String.class, strMasterId))
				.isEqualTo("TST");
		// Thumbnails take sequences 1 and 2 before the media rows; thumbnail sizes are the byte
		// lengths of the files written (thumb 5, manual 6), and atch_type_cd is image for
		// thumbnails and images and doc for pdfs.
		assertThat(iams.queryForList("SELECT CONCAT(file_seq, ':', file_name, ':', file_size, ':', atch_type_cd) FROM j_attchfile "
				+ "WHERE file_id = ? ORDER BY file_seq", String.class, strMasterId))
				.containsExactly("1:t2.jpg:5:image", "2:manual.png:6:image", "3:photo.jpg:5:image", "4:doc.pdf:6:doc");
		// f_id embeds the current Seoul year, so the expected ids are built the same way.
		String strYear = CommonUtil.getKST("yyyy");
		assertThat(iams.queryForList("SELECT CONCAT(f_id, ':', org_name, ':', f_index) FROM uare_master WHERE f_id LIKE '%-990001-%' "
				+ "ORDER BY f_index", String.class)).containsExactly(strYear + "-990001-1:t2.jpg:1",
				strYear + "-990001-2:manual.png:2", strYear + "-990001-3:photo.jpg:3", strYear + "-990001-4:doc.pdf:4");
		// 복사된 파일은 IAMS 날짜 폴더에 f_id 이름으로 있다.
		Map<String, String> mapCopied;
		// The regex strips the date folder prefix, a four-digit folder then three two-digit
		// folders and 0000, so only the file name is compared.
		try (Stream<Path> files = Files.walk(IAMS_BASE)) {
			mapCopied = files.filter(path -> path.getFileName().toString().contains("-990001-"))
					.collect(Collectors.toMap(path -> IAMS_BASE.relativize(path).toString().replaceAll("^\\d{4}/\\d\\d/\\d\\d/\\d\\d/0000/", ""),
							path -> readString(path)));
		}
		// Each copy is named by its f_id plus the source extension and keeps the source content
		// unchanged.
		assertThat(mapCopied).containsOnly(Map.entry(strYear + "-990001-1.jpg", "thumb"), Map.entry(strYear + "-990001-2.png", "manual"),
				Map.entry(strYear + "-990001-3.jpg", "photo"), Map.entry(strYear + "-990001-4.pdf", "pdfdoc"));

		assertThat(asset(990002)).containsEntry("iams_tran_yn", "Y").containsEntry("iams_tran_remark", "이미 이관처리 완료된 자료");
		assertThat(asset(990003)).containsEntry("iams_tran_yn", "Y").containsEntry("iams_tran_remark", "CulterResources 자료없음");
		// The count of 1 is the pre-inserted 990002 row, so neither skipped asset got a new
		// rg_master row.
		assertThat(iams.queryForObject("SELECT COUNT(*) FROM rg_master WHERE set_no IN ('990002', '990003')", Integer.class)).isEqualTo(1);
	}

	@Test
	void failedIamsInsertRollsBackAndIsRetried() throws Exception {
		// The asset has one video and no thumbnails, so its file becomes f_id year-990004-1.
		insertAsset(990004, 990234, null, null);
		ncms.update("INSERT INTO media VALUES (990401, 990004, 'media_videos', 'clip.mp4', 9)");
		writeNcmsFile(NCMS_BASE + "/videos/234/990004/clip.mp4", "clip");
		// 마지막 insert(uare_master)가 중복키로 실패하게 한다.
		String strFid = CommonUtil.getKST("yyyy") + "-990004-1";
		iams.update("INSERT INTO uare_master (f_id) VALUES (?)", strFid);

		// Unlike a missing file, a database error escapes the run as Spring's
		// DuplicateKeyException.
		assertThatThrownBy(() -> ncmsToIamsDataTransService.processNcmsToIamsDataTrans()).isInstanceOf(DuplicateKeyException.class);

		// The rg_master and j_attchfile rows inserted earlier in the same transfer are rolled
		// back, and no uac_record_storage row is left without its master.
		assertThat(iams.queryForObject("SELECT COUNT(*) FROM rg_master WHERE set_no = '990004'", Integer.class)).isZero();
		assertThat(iams.queryForObject("SELECT COUNT(*) FROM j_attchfile WHERE file_name = 'clip.mp4'", Integer.class)).isZero();
		assertThat(iams.queryForObject("SELECT COUNT(*) FROM uac_record_storage WHERE record_id NOT IN (SELECT master_id FROM rg_master)",
				Integer.class)).isZero();
		// The flag stays null, so the asset is picked up again on the next run.
		assertThat(asset(990004).get("iams_tran_yn")).isNull();

		// 원인이 없어지면 다음 실행에서 이관된다.
		iams.update("DELETE FROM uare_master WHERE f_id = ?", strFid);
		ncmsToIamsDataTransService.processNcmsToIamsDataTrans();
		assertThat(asset(990004)).containsEntry("iams_tran_remark", "이관완료");
		// media_videos maps to atch_type_cd videos.
		assertThat(iams.queryForObject("SELECT COUNT(*) FROM j_attchfile WHERE file_name = 'clip.mp4' AND atch_type_cd = 'videos'",
				Integer.class)).isEqualTo(1);
	}

	@Test
	void missingSourceFileMarksOnlyThatAssetFailed() throws Exception {
		// 썸네일 원본이 없는 자료 뒤에 정상 자료가 있다.
		insertAsset(990005, 990234, "thumbs/990005/gone.jpg", null);
		insertAsset(990006, 990234, "thumbs/990006/t2.jpg", null);
		writeNcmsFile(NCMS_BASE + "/thumbs/990006/t2.jpg", "thumb");

		// A missing source file must fail only its own asset, and the run goes on to 990006.
		ncmsToIamsDataTransService.processNcmsToIamsDataTrans();

		// X marks the failed copy, and no rg_master row is left for it.
		assertThat(asset(990005)).containsEntry("iams_tran_yn", "X").containsEntry("iams_tran_remark", "이관실패");
		assertThat(asset(990006)).containsEntry("iams_tran_yn", "Y").containsEntry("iams_tran_remark", "이관완료");
		assertThat(iams.queryForObject("SELECT COUNT(*) FROM rg_master WHERE set_no = '990005'", Integer.class)).isZero();
	}

	@Test
	void pathAndTypeRules() {
		// With arguments 1234, 57 and 501 the first id gives folder 234; images keep 501 as a last
		// folder, and 3ds stop at 57.
		assertThat(ncmsToIamsDataTransService.getFixPath(1234, 57, 501, "media_images")).isEqualTo("target/test-ncms/multimedia_assets/234/57/501");
		assertThat(ncmsToIamsDataTransService.getFixPath(1234, 57, 501, "media_3ds")).isEqualTo("target/test-ncms/3ds/234/57");
		assertThat(ncmsToIamsDataTransService.getAtchTypeCd("media_audios")).isEqualTo("audios");
		// An unknown type gives an empty code, not null or an exception.
		assertThat(ncmsToIamsDataTransService.getAtchTypeCd("media_unknown")).isEmpty();
		// Only the text after the last dot counts, so dots in folder names are ignored.
		assertThat(ncmsToIamsDataTransService.getFileExt("a/b.c/photo.tar.gz")).isEqualTo("gz");
		assertThat(ncmsToIamsDataTransService.getFileExt("noext")).isEmpty();
		assertThat(ncmsToIamsDataTransService.getFileName("thumbs/57/t2.jpg")).isEqualTo("t2.jpg");
		assertThat(NcmsToIamsDataTransService.isLong("1998")).isTrue();
		// A leading space or empty text is rejected, so isLong does not trim its input.
		assertThat(NcmsToIamsDataTransService.isLong(" 1998")).isFalse();
		assertThat(NcmsToIamsDataTransService.isLong("")).isFalse();
	}

	private static String readString(Path path) {
		try {
			return Files.readString(path);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
