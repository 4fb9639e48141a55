/*
 * Runs the NCMS-to-IAMS transfer once a minute through Spring scheduling and writes a start and an
 * end log line around each run.
 */
package com.solvirel.kccfbat.scheduler;

import com.solvirel.kccfbat.service.NcmsDataService;
import com.solvirel.kccfbat.service.NcmsToIamsDataTransService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ConsoleScheduler {
	
	private static final Logger log = LoggerFactory.getLogger(ConsoleScheduler.class) ;
	
    @Autowired 
    NcmsToIamsDataTransService ncmsToIamsDataTransService;
    NcmsDataService ncmsDataService;
    
    /**
     * Spring's six-field cron starts with seconds, so this fires at second 1 of every minute.
     */
    @Scheduled(cron = "1 * * * * *")          // 분단위 실행
	public void NcmsToIamsDataTranMain() {
		
		log.info(">>>>>>>>>>>>>>> NcmsToIamsDataTranMain <<<<<<<<<<<<<<<") ;
		
		try {
	
	 	   ncmsToIamsDataTransService.processNcmsToIamsDataTrans();
		
        } catch (Exception e) {
        	// The exception is printed and logged, then swallowed. The end log line still runs,
        	// and the next minute's run is still scheduled.
        	e.printStackTrace() ;        	
        	log.error("데이터 이관중 오류 발생[{}] ", e);
        }
		
		log.info("<<<<<<<<<<<<<<< NcmsToIamsDataTranMain >>>>>>>>>>>>>>>") ;
		
	}
}
