/*
 * Moves multimedia assets read through ncmsDataService into record rows written through
 * iamsDataService, one asset at a time, and writes each asset's outcome back through
 * updateResultMultimediaAssets. For each asset it checks for an earlier transfer, loads the
 * asset's culture resource and media rows, then builds one master map, one storage map and two
 * parallel lists of per-file maps that processIams receives together. The configured base folders
 * and copy flag are shared by the path helpers: getFixPath locates media sources, while
 * getFileName and getFileExt shape stored names and targets. A per-asset sequence starting at 1
 * runs through the two thumbnails and then the media rows, so file_seq, f_index and the f_id
 * suffix always agree.
 */
package com.solvirel.kccfbat.service;

import com.solvirel.kccfbat.common.util.CommonUtil;
import com.solvirel.kccfbat.common.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Class Name : NcmsToIamsDataTransService.java
 * @Description : NCMS 멀티미디어 자료를 IAMS 기록물로 이관한다.
 *
 */
@Service
public class NcmsToIamsDataTransService{
	
	private static final Logger log = LoggerFactory.getLogger(NcmsToIamsDataTransService.class);
	
	/**
	 * Source of assets, culture resources, media rows and code lookups; also receives the
	 * per-asset result update.
	 */
	@Autowired
	NcmsDataService ncmsDataService;
	
	@Autowired
	IamsDataService iamsDataService;
	
	/**
	 * Root that thumbnail paths from the asset row and every path built by getFixPath are resolved
	 * against.
	 */
	@Value("${file.ncms.basefolder}") 
	private String strNcmsBaseFolder;
	
	/**
	 * Root under which the dated target directories for copied files are created.
	 */
	@Value("${file.iams.basefolder}") 
	private String strIamsBaseFolder;
	
	/**
	 * Only the exact text "Y" enables reading thumbnail sizes from disk; any other value leaves
	 * those sizes at 0.
	 */
	@Value("${file.fileCpYn}") 
	private String strFileCpYn;
	
	/**
	 * NCMS 데이터를 IAMS로 전송한다.
	 * @throws Exception
	 */
    public void processNcmsToIamsDataTrans() throws Exception {
    	// Every asset finished without an exception gets exactly one result update: "Y" for
    	// already-transferred, missing-resource or successful assets, "X" for a failed insert.
    	log.info(" >>>>> processNcmsToIamsDataTrans <<<<< ");
    	int iNcmsTransAllCnt = 0;
    	int iNcmsTransSkipCnt = 0;
    	
    	List<LinkedHashMap<String, Object>> nCmsList;
    	
    	nCmsList = ncmsDataService.selectMultimediaAssets();
    
    	// A null or empty list ends the run at once, before the closing log line.
    	if (nCmsList == null || nCmsList.size() == 0) {
			return;
		}
    	
    	// 전체 건수
    	iNcmsTransAllCnt = iNcmsTransAllCnt + nCmsList.size();
    	
    	for (LinkedHashMap<String, Object> ncmsDataMap : nCmsList)
		{
    		LinkedHashMap<String, Object> inMultiResultMap;
    		inMultiResultMap = new LinkedHashMap<String, Object>();
    		String strMultiId = "";
    		// The string form of the id is reused for the existence check, every result update,
    		// set_no and each f_id.
    		strMultiId = ncmsDataMap.get("id") + "";  // multimedia_asset_id(ID)값이 null은 상정하지 않음
    		
    		String strRgYn = "";
    		
    		// 기존 이관되 자료가 기록물에 있는지 확인한다. 
    		strRgYn = iamsDataService.selectExistMaster(strMultiId);
    		
    		log.info(" 기존이관여부 확인 [{}] ", strRgYn);
    		
    		// equals is called on the returned value, so selectExistMaster has to return non-null;
    		// "Y" marks the asset done without building any new records.
    		if ( strRgYn.equals("Y") ) {
    			// 이관대상자료 Update
    			inMultiResultMap.put("iams_tran_yn", "Y");   		// 이관여부
    			inMultiResultMap.put("iams_tran_remark", "이미 이관처리 완료된 자료"); // 이관비고
    			inMultiResultMap.put("id", strMultiId);   				// NCMS의 code
    			ncmsDataService.updateResultMultimediaAssets(inMultiResultMap);
    			
    			continue;
    		}

    		
    		// NCMS 자료에 대한 정보를 읽는다.
    		// Culter Resources 조회
    		String strCulterResourceId = "";
    		// Converted with string concatenation only for this lookup; interface_id below casts
    		// the same value to a primitive long instead.
    		strCulterResourceId = ncmsDataMap.get("culture_resource_id") + "";
    		
    		LinkedHashMap<String, Object> mapCulterResources;
    		mapCulterResources = ncmsDataService.selectCulterResource(strCulterResourceId);
    		
    		// Master Media 조회
    		List<LinkedHashMap<String, Object>> listMedia;
    		
    		// Fetched before the resource check, so the query runs even for assets that are then
    		// skipped.
    		listMedia = ncmsDataService.selectMedia(strMultiId);
    		
    		// NCMS의 culter_resources에 자료가 존재하는냐?
    		
    		if (mapCulterResources == null || 
    				mapCulterResources.get("id") == null ||
    				mapCulterResources.get("id").equals("") ) {
    			//IAMS 데이터 생성 skip
    			
    			// 이관대상자료 Update
    			inMultiResultMap.put("iams_tran_yn", "Y");   		// 이관여부
    			// A missing resource, a null id or an empty-string id is flagged with the same "Y"
    			// as a real transfer; only the remark tells them apart.
    			inMultiResultMap.put("iams_tran_remark", "CulterResources 자료없음"); // 이관비고
    			inMultiResultMap.put("id", strMultiId);     // NCMS의 code
    			ncmsDataService.updateResultMultimediaAssets(inMultiResultMap);
    			
    			continue;
    		}
    		
    		// 정상 IAMS Insert
			LinkedHashMap<String, Object> inRgMaster = new LinkedHashMap<String, Object>();
			// The storage row shares strMasterId with the master row, so both describe one record.
			LinkedHashMap<String, Object> inUacRecord = new LinkedHashMap<String, Object>();
			
			// Both lists grow in lockstep, one map each per attachment, so index i in each list
			// describes the same file.
			List<LinkedHashMap<String, Object>> inJFile = new ArrayList<LinkedHashMap<String, Object>>();
			List<LinkedHashMap<String, Object>> inUareMaster = new ArrayList<LinkedHashMap<String, Object>>();
			
			// nCms 데이터를 통해, IAMS의 값을 만들어 낸다.
			
			// 기록물 페이지수 :  	total_page_count
			// Rg_master
			// 기록물 MASTER ID 생성
			String strMasterId = CommonUtils.getUUID("UR");
			// The keyword text loses every double quote and square bracket, so ["a","b"] becomes
			// a,b; the result fills both keyword and tag.
			String keyword = CommonUtil.nvl(mapCulterResources.get("keywords"));
			
			String type_div_cd = ""; 
			
			// 이부분 삭제 " [ ]
			keyword = keyword.replaceAll("\"", "");
			keyword = keyword.replaceAll("\\[", "");
			keyword = keyword.replaceAll("\\]", "");
			
			// 제작년도
			String creat_yyyy = "";
			// A genyear that Long.parseLong accepts gets "0101" appended, so 1998 becomes
			// 19980101; anything else leaves creat_yyyy empty.
			if (isLong(CommonUtil.nvl(mapCulterResources.get("genyear")))) {
				creat_yyyy = CommonUtil.nvl(mapCulterResources.get("genyear")) + "0101";
			}
			
			// council_id must be a Long here; it is narrowed to int and used for both the
			// management-organization code and name lookups.
			int iCouncilId = ((Long) mapCulterResources.get("council_id")).intValue();
			
			// 이관대상의 미디어 유형에따라 기록물 유형을 변경한다.
			type_div_cd = ncmsDataService.selectTypeDivCd((Integer) ncmsDataMap.get("major_category_id"));
			
			// RG_MASTER
			inRgMaster.put("master_id", strMasterId);
			// Apart from the ids, title, keyword and tag, type code, publisher, year, page count
			// and the two looked-up organization values, every entry in this map is a constant.
			inRgMaster.put("use_flag", "Y");
			inRgMaster.put("set_id", CommonUtils.getUUID("SE"));
			inRgMaster.put("reg_status", "REG_ING");
			inRgMaster.put("title", ncmsDataMap.get("title"));
			inRgMaster.put("keyword", keyword);
			inRgMaster.put("type_div_cd", type_div_cd);
			inRgMaster.put("erecord_flag", "2");
			inRgMaster.put("org_nm", ncmsDataMap.get("publisher"));
			inRgMaster.put("creat_yyyy", creat_yyyy);
			inRgMaster.put("presv_term_cd", "10");
			inRgMaster.put("expt_disuse_yyyy", "2031");
			inRgMaster.put("oper_read_range_cd", "01");
			inRgMaster.put("open_div_cd", "1");
			inRgMaster.put("reg_id", "U1000000000");
			inRgMaster.put("mod_id", "U1000000000");
			inRgMaster.put("mng_org_cd", ncmsDataService.selectMngOrgCd(iCouncilId));
			
			// Multi Media에서 페이지수 읽는다.
			inRgMaster.put("page_cnt", ncmsDataMap.get("total_page_count") + "");
			inRgMaster.put("series_id", "0");
			inRgMaster.put("digital_yn", "N");
			inRgMaster.put("oper_out_range_cd", "01");
			inRgMaster.put("mng_org_nm", ncmsDataService.selectMngOrgNm(iCouncilId));
			inRgMaster.put("asset_type", "문화원소장");
			inRgMaster.put("tag", keyword);
			inRgMaster.put("management_code", "KCCF");
			// The cast requires culture_resource_id to arrive as a Long; a different numeric type
			// fails with ClassCastException.
			inRgMaster.put("interface_id", ((long) ncmsDataMap.get("culture_resource_id")) + "");
			// set_no stores the NCMS asset id, linking the new record back to its source row.
			inRgMaster.put("set_no", strMultiId);
			inRgMaster.put("digital_read_yn", "Y");
			inRgMaster.put("prsvn_proc_trgt_yn", "N");
			

			// UAC_RECORD_STORAGE
			inUacRecord.put("record_id", strMasterId);   // MASTER ID
			inUacRecord.put("type_div_cd", type_div_cd);

			
			String orgThumbnail2 = "";
			String orgThumbnail_manual = "";
			String thumbnail2 = "";
			String thumbnail_manual = "";
					
			// The raw values keep their relative paths for finding the source file; getFileName
			// reduces them to bare names, for example thumbs/x/b.png to b.png, for file_name and
			// org_name.
			orgThumbnail2 = CommonUtil.nvl(ncmsDataMap.get("thumbnail2"));
			orgThumbnail_manual = CommonUtil.nvl(ncmsDataMap.get("thumbnail_manual"));
			
			// Thumbnail2
			thumbnail2 = getFileName(orgThumbnail2);
			thumbnail_manual = getFileName(orgThumbnail_manual);
			
			log.info(" orgThumbnail2       [{}]", orgThumbnail2);
			log.info(" orgThumbnail_manual [{}]", orgThumbnail_manual);
			
			log.info(" thumbnail2          [{}]", thumbnail2);
			log.info(" thumbnail_manual    [{}]", thumbnail_manual);
			
			
			// These are reassigned for each attachment, so after all loops mapUareMaster holds the
			// last storage map built, or this empty map if the asset had no files.
			LinkedHashMap<String, Object> mapJFile = new LinkedHashMap<String, Object>();
			LinkedHashMap<String, Object> mapUareMaster = new LinkedHashMap<String, Object>();
			int iSeq = 1;
			
			// thumbnail2 is handled first, so when present it always takes sequence 1.
			if (!orgThumbnail2.equals("")) {
				String strNcmsFileFullPath = "";
				String strIamsFileFullPath = "";
				
				// A fresh mask per attachment, stored as file_mask in the file map and file_key in
				// the storage map, pairing the two rows.
				String strFileMask = CommonUtils.getFileMask();
				long lFileSize = 0L;
				
				String strIamsFileFullDir = "";
				String strFid = "";
				
				// The thumbnail value is treated as a path relative to the NCMS base folder.
				strNcmsFileFullPath = strNcmsBaseFolder + "/" + orgThumbnail2;
				Path path = Paths.get(strNcmsFileFullPath); 
				
				// 파일복사 여부가 Y일 때만 원본 파일 크기를 읽는다. 원본이 없으면 processIams의 복사가 실패하여 이관실패로 남는다.
				if (strFileCpYn.equals("Y") && Files.exists(path)) {
					lFileSize = Files.size(path);
				}
				
				// JFile
				mapJFile = new LinkedHashMap<String, Object>();
				mapJFile.put("file_mask", strFileMask);
				mapJFile.put("file_id", strMasterId);   
				mapJFile.put("file_seq", iSeq);   
				mapJFile.put("file_name", thumbnail2);
				mapJFile.put("file_size", lFileSize + "");
				mapJFile.put("download_count", "0");
				mapJFile.put("atch_type_cd", "image");  //  파일유형코드
				mapJFile.put("digital_read_yn", "Y"); 
				
				// UareMaster
				String strCurFullTime = "";   // yyyyMMddHHmmss
				String strCurDate = "";
				String strCurTime = "";
				
				// The full timestamp builds the target directory, while the separate date and time
				// reads fill org_date, reg_date and reg_time.
				strCurFullTime = CommonUtil.getKST("yyyyMMddHHmmss");
				strCurDate = CommonUtil.getKST("yyyyMMdd");
				strCurTime = CommonUtil.getKST("HHmmss");
				
				// f_id is the current year, asset id and sequence joined by dashes; for asset 57
				// at sequence 1 it ends in -57-1 and also names the target file.
				strFid = CommonUtil.getKST("yyyy") + "-" + strMultiId + "-" + iSeq;
				mapUareMaster = new LinkedHashMap<String, Object>();
				mapUareMaster.put("f_id", strFid);
				mapUareMaster.put("org_name", thumbnail2);
				mapUareMaster.put("volume_id", "VOL001");
				mapUareMaster.put("v_seq", "0000");
				mapUareMaster.put("length", lFileSize + "");
				mapUareMaster.put("comp_yn", "N");
				mapUareMaster.put("encrypt_yn", "N");
				mapUareMaster.put("org_date", strCurDate);
				mapUareMaster.put("reg_date", strCurDate);
				mapUareMaster.put("reg_time", strCurTime);
				mapUareMaster.put("commit_stat", "1");
				mapUareMaster.put("session_key", "473640583");  
				mapUareMaster.put("reg_user_id", "uac");
				mapUareMaster.put("file_key", strFileMask);
				mapUareMaster.put("f_group", "1");
				mapUareMaster.put("f_index", iSeq);
				mapUareMaster.put("bef_commit_stat", "0");
				
				
				
				// Substrings 0-4, 4-6, 6-8 and 8-10 of yyyyMMddHHmmss give year, month, day and
				// hour, so files land in base/yyyy/MM/dd/HH/0000.
				strIamsFileFullDir = strIamsBaseFolder + "/" 
									+ strCurFullTime.substring(0, 4) + "/"
									+ strCurFullTime.substring(4, 6) + "/"
									+ strCurFullTime.substring(6, 8) + "/"
									+ strCurFullTime.substring(8, 10) + "/"
									+ "0000";
				
				// The target keeps the source extension; a source without a dot yields a name
				// ending in a bare dot.
				strIamsFileFullPath = strIamsFileFullDir + "/" + strFid + "." + getFileExt(orgThumbnail2);
				
				// 디랙토리 존재하지 않을경우 디랙토리 생성
			    File file = new File(strIamsFileFullDir);
			    // createDirectories makes any missing parents and does nothing if the directory
			    // already exists, so the directory exists before processIams runs.
			    Files.createDirectories(file.toPath());
			    
			    // Both absolute paths travel inside the storage map so processIams receives source
			    // and target alongside the row data.
			    mapUareMaster.put("ncms_full_file_path", strNcmsFileFullPath);
				mapUareMaster.put("iams_full_file_path", strIamsFileFullPath);
			    
				// List에 저장
				log.info(" lFileSize [{}]", lFileSize);
				log.info(" strNcmsFileFullPath [{}]", strNcmsFileFullPath);
				log.info(" strIamsFileFullPath [{}]", strIamsFileFullPath);
				
				inJFile.add(mapJFile);
				inUareMaster.add(mapUareMaster);
				
				iSeq++;
			}
			
			// The manual thumbnail takes sequence 2 when thumbnail2 was present, otherwise 1.
			if (!orgThumbnail_manual.equals("")) {
				
				String strNcmsFileFullPath = "";
				String strIamsFileFullPath = "";
				
				String strFileMask = CommonUtils.getFileMask();
				long lFileSize = 0L;
				
				String strIamsFileFullDir = "";
				String strFid = "";
				
				// Resolved against the same NCMS base folder as thumbnail2, with the same size
				// rule.
				strNcmsFileFullPath = strNcmsBaseFolder + "/" + orgThumbnail_manual;
				Path path = Paths.get(strNcmsFileFullPath); 
				
				// 파일복사 여부가 Y일 때만 원본 파일 크기를 읽는다. 원본이 없으면 processIams의 복사가 실패하여 이관실패로 남는다.
				if (strFileCpYn.equals("Y") && Files.exists(path)) {
					lFileSize = Files.size(path);
				}
				
				// JFile
				mapJFile = new LinkedHashMap<String, Object>();
				mapJFile.put("file_mask", strFileMask);
				mapJFile.put("file_id", strMasterId);
				mapJFile.put("file_seq", iSeq);
				mapJFile.put("file_name", thumbnail_manual);
				mapJFile.put("file_size", lFileSize + "");
				mapJFile.put("download_count", "0");
				mapJFile.put("atch_type_cd", "image");  //  파일유형코드 
				mapJFile.put("digital_read_yn", "Y");
				
				// UareMaster
				String strCurFullTime = "";   // yyyyMMddHHmmss
				String strCurDate = "";
				String strCurTime = "";
				
				strCurFullTime = CommonUtil.getKST("yyyyMMddHHmmss");
				strCurDate = CommonUtil.getKST("yyyyMMdd");
				strCurTime = CommonUtil.getKST("HHmmss");
				
				strFid = CommonUtil.getKST("yyyy") + "-" + strMultiId + "-" + iSeq;
				mapUareMaster = new LinkedHashMap<String, Object>();
				mapUareMaster.put("f_id", strFid);
				mapUareMaster.put("org_name", thumbnail_manual);
				mapUareMaster.put("volume_id", "VOL001");
				mapUareMaster.put("v_seq", "0000");
				mapUareMaster.put("length", lFileSize + "");
				mapUareMaster.put("comp_yn", "N");
				mapUareMaster.put("encrypt_yn", "N");
				mapUareMaster.put("org_date", strCurDate);
				mapUareMaster.put("reg_date", strCurDate);
				mapUareMaster.put("reg_time", strCurTime);
				mapUareMaster.put("commit_stat", "1");
				mapUareMaster.put("session_key", "473640583");  
				mapUareMaster.put("reg_user_id", "uac");
				mapUareMaster.put("file_key", strFileMask);
				mapUareMaster.put("f_group", "1");
				mapUareMaster.put("f_index", iSeq);
				mapUareMaster.put("bef_commit_stat", "0");
				
				strIamsFileFullDir = strIamsBaseFolder + "/" 
									+ strCurFullTime.substring(0, 4) + "/"
									+ strCurFullTime.substring(4, 6) + "/"
									+ strCurFullTime.substring(6, 8) + "/"
									+ strCurFullTime.substring(8, 10) + "/"
									+ "0000";
				
				strIamsFileFullPath = strIamsFileFullDir + "/" + strFid + "." + getFileExt(orgThumbnail_manual);
				
				// 디랙토리 존재하지 않을경우 디랙토리 생성
			    File file = new File(strIamsFileFullDir);
			    Files.createDirectories(file.toPath());
			    
			    mapUareMaster.put("ncms_full_file_path", strNcmsFileFullPath);
				mapUareMaster.put("iams_full_file_path", strIamsFileFullPath);
			    
				// List에 저장
				inJFile.add(mapJFile);
				inUareMaster.add(mapUareMaster);
				
				iSeq++;
			}
			
			// ===================== Multi Media의 화일정보를 셋팅한다.
			for (LinkedHashMap<String, Object> mapMedia : listMedia)
			{
				// JFile
				String strNcmsFileFullPath = "";
				String strIamsFileFullPath = "";
				
				// All three ids must be Longs; they choose the bucket, asset folder and, for
				// images, the media folder in getFixPath.
				long lCulter = (long) mapCulterResources.get("id");
				long lMulti = (long) ncmsDataMap.get("id");
				long lMediaId = (long) mapMedia.get("id");
				
				String strFileMask = CommonUtils.getFileMask();

				String strIamsFileFullDir = "";
				String strFid = "";
				
				// Media sources are located by getFixPath rather than a stored path; Paths.get
				// below only checks the result and throws InvalidPathException if it is malformed.
				strNcmsFileFullPath = getFixPath(lCulter, lMulti, lMediaId, (String) mapMedia.get("collection_name")) + "/" + mapMedia.get("file_name");

				// 경로 형식 검증
				Paths.get(strNcmsFileFullPath);
				
				mapJFile = new LinkedHashMap<String, Object>();
				mapJFile.put("file_mask", strFileMask);
				mapJFile.put("file_id", strMasterId);
				mapJFile.put("file_seq", iSeq);
				mapJFile.put("file_name", mapMedia.get("file_name"));
				// Media sizes come from the row's size column, not from disk, and the copy flag is
				// not consulted.
				mapJFile.put("file_size", mapMedia.get("size") + "");
				mapJFile.put("download_count", "0");
				// An unrecognized collection yields an empty type code.
				mapJFile.put("atch_type_cd", getAtchTypeCd((String) mapMedia.get("collection_name")));  //  파일유형코드 
				mapJFile.put("digital_read_yn", "Y");
				
				// UareMaster
				String strCurFullTime = "";   // yyyyMMddHHmmss
				String strCurDate = "";
				String strCurTime = "";
				
				strCurFullTime = CommonUtil.getKST("yyyyMMddHHmmss");
				strCurDate = CommonUtil.getKST("yyyyMMdd");
				strCurTime = CommonUtil.getKST("HHmmss");
				
				strFid = CommonUtil.getKST("yyyy") + "-" + strMultiId + "-" + iSeq;
				mapUareMaster = new LinkedHashMap<String, Object>();
				mapUareMaster.put("f_id", strFid);
				mapUareMaster.put("org_name", mapMedia.get("file_name"));
				mapUareMaster.put("volume_id", "VOL001");
				mapUareMaster.put("v_seq", "0000");
				mapUareMaster.put("length", mapMedia.get("size") + "");
				mapUareMaster.put("comp_yn", "N");
				mapUareMaster.put("encrypt_yn", "N");
				mapUareMaster.put("org_date", strCurDate);
				mapUareMaster.put("reg_date", strCurDate);
				mapUareMaster.put("reg_time", strCurTime);
				mapUareMaster.put("commit_stat", "1");
				mapUareMaster.put("session_key", "473640583");  
				mapUareMaster.put("reg_user_id", "uac");
				mapUareMaster.put("file_key", strFileMask);
				mapUareMaster.put("f_group", "1");
				mapUareMaster.put("f_index", iSeq);
				mapUareMaster.put("bef_commit_stat", "0");
				
				// Media storage maps carry these three extra keys, which the thumbnail maps lack.
				mapUareMaster.put("repository", "");   
				mapUareMaster.put("clipid", "");  
				mapUareMaster.put("offset", "0");
				
				strIamsFileFullDir = strIamsBaseFolder + "/" 
									+ strCurFullTime.substring(0, 4) + "/"
									+ strCurFullTime.substring(4, 6) + "/"
									+ strCurFullTime.substring(6, 8) + "/"
									+ strCurFullTime.substring(8, 10) + "/"
									+ "0000";
				
				strIamsFileFullPath = strIamsFileFullDir + "/" + strFid + "." + getFileExt((String) mapMedia.get("file_name"));
				
				// 디랙토리 존재하지 않을경우 디랙토리 생성
			    File file = new File(strIamsFileFullDir);
			    Files.createDirectories(file.toPath());
			    
			    mapUareMaster.put("ncms_full_file_path", strNcmsFileFullPath);
				mapUareMaster.put("iams_full_file_path", strIamsFileFullPath);
			    
				// List에 저장
				inJFile.add(mapJFile);
				inUareMaster.add(mapUareMaster);
				
				iSeq++;
			}
			
			// Only the last storage map built is logged.
			log.info(" mapUareMaster [{}]", mapUareMaster.toString());

			// Insert all
			int iSucc = 0;
			// Only IOException is caught here; any other exception leaves this method, stopping
			// the remaining assets before their flags are written.
			try {
				iSucc = iamsDataService.processIams(inRgMaster, inUacRecord, inJFile, inUareMaster);
			} catch (IOException e) {
				// 원본 파일 복사 실패: 이 자료만 이관실패로 표시하고 다음 자료를 계속 처리한다.
				log.error(" 원본파일 복사 실패 [{}]", strMultiId, e);
			}
			
			// A positive return is the only success case; zero, a negative value or a caught
			// IOException all lead to "X", and only success records the new master id.
			if (iSucc > 0 ) {
				inMultiResultMap.put("iams_tran_yn", "Y");   	// 이관여부
				inMultiResultMap.put("iams_tran_remark", "이관완료"); // 이관비고
				inMultiResultMap.put("id", strMultiId);   // NCMS의 code
				inMultiResultMap.put("iams_tran_master_id", strMasterId);   // IAMS의 Code
			} else {
				inMultiResultMap.put("iams_tran_yn", "X");   	// 이관실패
				inMultiResultMap.put("iams_tran_remark", "이관실패"); // 이관비고
				inMultiResultMap.put("id", strMultiId);   // NCMS의 code
			}
			// 이관대상자료 Update
			ncmsDataService.updateResultMultimediaAssets(inMultiResultMap);
			
		}
    	
    	log.info(" <<<<< processNcmsToIamsDataTrans >>>>> ");
  		return;
    }
    
    
    /**
     * Returns a new map holding only MASTER_ID, a fresh id from CommonUtils.getUUID with the UR
     * prefix; the argument is not read.
     */
    public LinkedHashMap<String, Object> iamsDataSetting(LinkedHashMap<String, Object> ncmsDataMap) throws Exception {
    	
    	LinkedHashMap<String, Object> returnMap = new LinkedHashMap<String, Object>();
    
    	returnMap.put("MASTER_ID", CommonUtils.getUUID("UR"));
    	
    	
    	return returnMap;
    }
    
    // getFileName
    public String getFileName(String strOrgFileName) {
    	// Splits on the last forward slash only: a/b.png gives b.png, a name without a slash is
    	// returned unchanged, and a trailing slash gives an empty string.
    	String strReFileName = "";
    	
    	int iLastIndex = strOrgFileName.lastIndexOf("/");
    	
    	if (iLastIndex < 0) {
    		strReFileName = strOrgFileName;
    	} else {
    		strReFileName = strOrgFileName.substring(iLastIndex + 1);
    	}
    	
    	return strReFileName;
    	
    }
    
    // getFileExt
    public String getFileExt(String strOrgFileName) {
    	// Takes the text after the last dot anywhere in the string: clip.final.mp4 gives mp4, and
    	// no dot gives an empty string.
    	String strReFileExt = "";
    	
    	int iLastIndex = strOrgFileName.lastIndexOf(".");
    	
    	if (iLastIndex < 0) {
    		strReFileExt = "";
    	} else {
    		strReFileExt = strOrgFileName.substring(iLastIndex + 1);
    	}
    	
    	return strReFileExt;
    }
    
    // getAtchTypeCd
    public String getAtchTypeCd(String collection_name) {
    	// Matching is exact and case-sensitive; any other collection name returns an empty string.
    	String strReAtchTypeCd = "";
    	
    	if (collection_name.equals("media_images")) {
    		// 이미지
    		strReAtchTypeCd = "image";
        } else if (collection_name.equals("media_videos")) {
        	// 비디오
        	strReAtchTypeCd = "videos";
        } else if (collection_name.equals("media_audios")) {
        	// 오디오
        	strReAtchTypeCd = "audios";
        } else if (collection_name.equals("media_pdfs")) {
        	// PDF
        	strReAtchTypeCd = "doc";
        } else if (collection_name.equals("media_3ds")) {
        	// 3D
        	strReAtchTypeCd = "3d";
        }
    	
    	return strReAtchTypeCd;
    }
    
    // getFixPath
    public String getFixPath(long lCulterResourceId, 
    		 		 long lMaId, 
    		 		 long lMediaId, 
    		 		 String collection_name) {
    	
    	String strFixPath = "";
    	String strFullFixPath = "";
    	
    	// Java's remainder keeps the dividend's sign, so id 1234 gives bucket 234 while a negative
    	// id would give a negative bucket.
    	long lBucketFolder = lCulterResourceId % 250;
    	
    	// An unmatched collection leaves strFixPath empty, producing base//bucket/asset.
    	if (collection_name.equals("media_images")) {
    		strFixPath = "multimedia_assets";
        } else if (collection_name.equals("media_videos")) {
        	strFixPath = "videos";
        } else if (collection_name.equals("media_audios")) {
        	strFixPath = "audios";
        } else if (collection_name.equals("media_pdfs")) {
        	// PDF
        	strFixPath = "pdfs";
        } else if (collection_name.equals("media_3ds")) {
        	// 3D
        	strFixPath = "3ds";
        }
    	
    	// Only images get a per-media level: resource 1234, asset 57, media 9 gives
    	// base/multimedia_assets/234/57/9, while a video gives base/videos/234/57.
    	if (collection_name.equals("media_images")) {
    		strFullFixPath = strNcmsBaseFolder + "/" + strFixPath + "/" 
   				 		+ lBucketFolder + "/" 
   				 		+ lMaId + "/" 
   				 		+ lMediaId; 
    	} else {
    		strFullFixPath = strNcmsBaseFolder + "/" + strFixPath + "/" 
	 				+ lBucketFolder + "/" 
	 				+ lMaId;
    	}
    	
    	return strFullFixPath;
    }
    
 	
 	/**
 	 * Long.parseLong accepts an optional sign, so -5 counts as a long; blanks, spaces, decimals,
 	 * null and values beyond the long range all return false.
 	 */
 	public static boolean isLong(String strValue) {
        try {
            Long.parseLong(strValue);
            return true;
        } catch(NumberFormatException ex) {
            return false;
        }
    }
}
