/*
 * Spring service that forwards each call unchanged to NcmsDataDao. The class-level @Transactional
 * runs every public method in a transaction on ncmsTxManager. The read methods fetch the asset
 * list, one resource row and its media rows by key, and three code lookups by integer.
 * updateResultMultimediaAssets writes back through the same manager.
 */
package com.solvirel.kccfbat.service;

import com.solvirel.kccfbat.ncms.dao.NcmsDataDao;

import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("ncmsTxManager")
public class NcmsDataService {
	
    @Autowired 
    NcmsDataDao ncmsDataDao;
    
    public List<LinkedHashMap<String, Object>>  selectMultimediaAssets() throws Exception{
    	return ncmsDataDao.selectMultimediaAssets() ;
    }
    
    public LinkedHashMap<String, Object>  selectCulterResource(String iamsMgCk) throws Exception{
    	return ncmsDataDao.selectCulterResource(iamsMgCk) ;
    }
    
    public List<LinkedHashMap<String, Object>>  selectMedia(String iamsMgCk) throws Exception{    	
    	return ncmsDataDao.selectMedia(iamsMgCk) ;
    }
    
    
    public String  selectTypeDivCd(int cltCd) throws Exception{   
    	return ncmsDataDao.selectTypeDivCd(cltCd);
    }
    
    public String  selectMngOrgCd(int cltCd) throws Exception{
    	return ncmsDataDao.selectMngOrgCd(cltCd) ;
    }
    
    public String  selectMngOrgNm(int cltCd) throws Exception{
    	return ncmsDataDao.selectMngOrgNm(cltCd) ;
    }
    
    /**
     * Returns the count MyBatis reports for the update, so 0 means no row matched the values in
     * the map.
     */
    public int updateResultMultimediaAssets(LinkedHashMap<String, Object> inMap) throws Exception{
    	return ncmsDataDao.updateResultMultimediaAssets(inMap) ;
    }
    
}
