/*
 * MyBatis mapper for the IAMS database. It offers one existence check by key and four inserts, and
 * each insert takes a column map and returns the row count MyBatis reports.
 */
package com.solvirel.kccfbat.iams.dao;

import java.util.LinkedHashMap;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface IamsDataDao {
	
    /**
     * Answers Y or N, never null.
     */
    String selectExistMaster(String iamsMgCk) throws Exception;
    int insertRgMaster(LinkedHashMap<String, Object> inMap)throws Exception;
    int insertJattchfile(LinkedHashMap<String, Object> inMap)throws Exception;
    int insertUareMaster(LinkedHashMap<String, Object> inMap)throws Exception;
    int insertUacRecord(LinkedHashMap<String, Object> inMap)throws Exception;

}
