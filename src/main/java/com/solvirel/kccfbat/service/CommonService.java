/*
 * Spring service that passes two lookups straight through to CommonDao. The class-level
 * @Transactional runs each call in a transaction on ncmsTxManager.
 */
package com.solvirel.kccfbat.service;

import com.solvirel.kccfbat.domain.CommonVO;
import com.solvirel.kccfbat.ncms.dao.CommonDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("ncmsTxManager")
public class CommonService {
	
	    @Autowired 
	    CommonDao commonDao;
	    
	    public String selectTest1(String str) {
	    	return commonDao.selectTest1(str) ;
	    }
	    
	    public CommonVO selectTest2(String str) {
	    	return commonDao.selectTest2(str) ;
	    }

}
