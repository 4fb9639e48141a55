/*
 * Stores one registration in the IAMS database together with its audit record, attachment rows and
 * per-file rows, and can first copy each source file to its target path. processIams does these
 * steps in a fixed order: it copies every file, then inserts the master row, the audit row, the
 * attachment rows and the file rows. It returns only the master insert count. selectExistMaster
 * and insertRgMaster are thin passes to the DAO.
 */
package com.solvirel.kccfbat.service;

import com.solvirel.kccfbat.iams.dao.IamsDataDao;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IamsDataService {
	
	private static final Logger log = LoggerFactory.getLogger(IamsDataService.class) ;
	
    @Autowired 
    IamsDataDao iamsDataDao;

    /**
     * Only the exact value Y turns copying on. Any other value, including lowercase y, skips the
     * copy.
     */
    @Value("${file.fileCpYn}")
    private  String strFileCpYn ;	
    
    public String selectExistMaster(String iamsMgCk) throws Exception {
    	return iamsDataDao.selectExistMaster(iamsMgCk);
    }
    
    /**
     * All inserts share one iamsTxManager transaction. A failed copy throws before any insert
     * runs, but files already copied stay on disk even if the transaction later rolls back.
     */
    @Transactional(value="iamsTxManager")   
	public int processIams(
			LinkedHashMap<String, Object> inRgMaster, 
			LinkedHashMap<String, Object> inUacRecord,  
			List<LinkedHashMap<String, Object>> inJFile, 
			List<LinkedHashMap<String, Object>> inUareMaster
			) throws Exception {

		// =========================================================================
		// 원본파일 복사
		// =========================================================================
		for(LinkedHashMap<String, Object> mapUare : inUareMaster) {
			log.info(" ncms_full_file_path [{}]",   mapUare.get("ncms_full_file_path")) ;  						
			log.info(" iams_full_file_path [{}]",   mapUare.get("iams_full_file_path")) ;  						
			
		    if(strFileCpYn.equals("Y")) {
		        File file    = new File((String)mapUare.get("ncms_full_file_path"));
		        File newFile = new File((String)mapUare.get("iams_full_file_path"));
		        // REPLACE_EXISTING overwrites a file already at the target path, so a rerun for
		        // the same record does not fail here. A missing source file still throws.
		        Files.copy(file.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		    }
		}
				
		// =========================================================================
		// DB 처리
		// =========================================================================	
		
		 // Master 정보 insert
		int iRgRet = iamsDataDao.insertRgMaster(inRgMaster) ;
		
		 // Master 감사 정보 insert
		iamsDataDao.insertUacRecord(inUacRecord) ;

		// 파일정보 확인
		for(LinkedHashMap<String, Object> mapUare : inUareMaster) {
			log.info(" f_id                [{}]",   mapUare.get("f_id")) ;  						
			log.info(" length              [{}]",   mapUare.get("length")) ;  						
			log.info(" ncms_full_file_path [{}]",   mapUare.get("ncms_full_file_path")) ;  						
			log.info(" iams_full_file_path [{}]",   mapUare.get("iams_full_file_path")) ;  						
		}
		
		 // 파일 정보 insert
		 for (LinkedHashMap<String, Object> inMap  : inJFile) {
			 iamsDataDao.insertJattchfile(inMap) ;  
		 }		
		
		// 파일 작업 resource_tb_id 등록
		for (LinkedHashMap<String, Object> inMap  : inUareMaster) {
		    iamsDataDao.insertUareMaster(inMap) ;  
		}		
		
		// The counts from the audit, attachment and file-row inserts are discarded, so a caller
		// sees only the master insert count.
		return iRgRet ;
	}

	public int insertRgMaster(LinkedHashMap<String, Object> inMap) throws Exception{

		return iamsDataDao.insertRgMaster(inMap) ;
		
	}


}
