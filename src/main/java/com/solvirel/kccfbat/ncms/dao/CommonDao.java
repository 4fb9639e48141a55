/*
 * MyBatis mapper with two lookups by a string key: one returns a scalar and one returns a
 * CommonVO.
 */
package com.solvirel.kccfbat.ncms.dao;

import com.solvirel.kccfbat.domain.CommonVO;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CommonDao {
	
    String selectTest1(String str) ;
    CommonVO selectTest2(String str) ;

}
