/*
 * MyBatis mapper for the NCMS database. It lists multimedia asset rows, loads one resource row and
 * its media rows by key, and looks up three codes by an integer key. It also writes a result back
 * to the asset rows through one update that takes a column map.
 */
package com.solvirel.kccfbat.ncms.dao;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface NcmsDataDao {

	
	List<LinkedHashMap<String, Object>> selectMultimediaAssets()throws Exception;
    LinkedHashMap<String, Object> selectCulterResource(String iamsMgCk)throws Exception;
    List<LinkedHashMap<String, Object>> selectMedia(String iamsMgCk)throws Exception;
    String selectTypeDivCd(int cltCd) throws Exception;
    String selectMngOrgCd(int cltCd)  throws Exception;
    String selectMngOrgNm(int cltCd)  throws Exception;

    int updateResultMultimediaAssets(LinkedHashMap<String, Object> inMap)throws Exception;

}
