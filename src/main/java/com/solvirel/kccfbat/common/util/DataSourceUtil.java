/*
 * Builds the database beans for one connection from Environment properties: a Hikari pool whose
 * password is decrypted with Aes256Cipher, a MyBatis SqlSessionFactory over that pool, and a
 * transaction manager bound to a DataSource. The factory and the transaction manager must be given
 * the same DataSource for MyBatis sessions to join the managed transactions.
 */
package com.solvirel.kccfbat.common.util;

import com.solvirel.kccfbat.common.crypto.Aes256Cipher;
import com.solvirel.kccfbat.common.exception.CustomException;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * DB 접속 설정 공통
 */
public class DataSourceUtil {

	private DataSourceUtil() {
	}

	// {prefix}.url, {prefix}.username, {prefix}.password(암호화) 설정으로 커넥션 풀을 만든다.
	public static DataSource createDataSource(String strPrefix, Environment env, Aes256Cipher aes256Cipher) {
		HikariDataSource dataSource = new HikariDataSource();
		// The prefix also becomes the pool name, which Hikari uses in its log lines and thread
		// names.
		dataSource.setPoolName(strPrefix);
		dataSource.setJdbcUrl(env.getProperty(strPrefix + ".url"));
		dataSource.setUsername(env.getProperty(strPrefix + ".username"));
		try {
			// Only GeneralSecurityException is wrapped, as an unchecked IllegalStateException
			// naming the property; a missing password property passes null to decrypt, where
			// Base64 decoding throws NullPointerException instead.
			dataSource.setPassword(aes256Cipher.decrypt(env.getProperty(strPrefix + ".password")));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(strPrefix + ".password 복호화 실패", e);
		}
		return dataSource;
	}

	public static SqlSessionFactory createSqlSessionFactory(DataSource dataSource, Resource configLocation,
			Resource[] mapperLocations) throws CustomException, IOException {
		SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
		factoryBean.setDataSource(dataSource);
		factoryBean.setConfigLocation(configLocation);
		factoryBean.setMapperLocations(mapperLocations);
		try {
			// getObject builds the factory on its first call, parsing the config and mapper files;
			// IOException is rethrown unchanged and any other failure is wrapped in
			// CustomException.
			return factoryBean.getObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new CustomException("SqlSessionFactory 생성 실패", e);
		}
	}

	public static PlatformTransactionManager createTxManager(DataSource dataSource) {
		return new DataSourceTransactionManager(dataSource);
	}
}
