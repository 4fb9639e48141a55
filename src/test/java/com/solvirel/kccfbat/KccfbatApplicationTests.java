/*
 * Boots the full application context against both databases and checks the wiring: each qualified
 * DataSource must reach its own schema after password decryption, the transfer job must be
 * registered as a cron task, and the CommonService checks must return their input from NCMS.
 */
package com.solvirel.kccfbat;

import static org.assertj.core.api.Assertions.assertThat;

import com.solvirel.kccfbat.service.CommonService;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

@SpringBootTest
class KccfbatApplicationTests {

	// 스케줄은 등록되지만 테스트 중에 실제로 실행되지는 않게 한다.
	@MockBean
	TaskScheduler taskScheduler;

	@Autowired
	@Qualifier("ncmsDataSource")
	DataSource ncmsDataSource;

	@Autowired
	@Qualifier("iamsDataSource")
	DataSource iamsDataSource;

	@Autowired
	ScheduledTaskHolder scheduledTaskHolder;

	@Autowired
	CommonService commonService;

	@Test
	void startsWithBothDatabasesAndTheTransferScheduled() {
		// 암호화된 비밀번호가 복호화되어 각 DB 에 접속된다.
		assertThat(new JdbcTemplate(ncmsDataSource).queryForObject("SELECT DATABASE()", String.class)).isEqualTo("ncms");
		assertThat(new JdbcTemplate(iamsDataSource).queryForObject("SELECT DATABASE()", String.class)).isEqualTo("iams");

		// Spring cron has six fields with seconds first, so "1 * * * * *" fires at second 1 of
		// every minute; the runnable's text ends in the class and method name of the scheduled
		// method.
		assertThat(scheduledTaskHolder.getScheduledTasks()).anyMatch(task -> task.getTask() instanceof CronTask
				&& ((CronTask) task.getTask()).getExpression().equals("1 * * * * *")
				&& task.getTask().getRunnable().toString().endsWith("ConsoleScheduler.NcmsToIamsDataTranMain"));
	}

	@Test
	void connectionChecksAnswerFromNcms() {
		assertThat(commonService.selectTest1("접속확인")).isEqualTo("접속확인");
		assertThat(commonService.selectTest2("접속확인").getStr()).isEqualTo("접속확인");
	}
}
