/*
 * Builds the MyBatis stack for the NCMS database. DataSourceUtil creates a data source from the
 * "ncmsdb" settings using the shared Aes256Cipher, and a lazy connection proxy wraps it. A session
 * factory loads this database's config and mapper XML, and a session template and a transaction
 * manager sit on the same data source. MapperScan binds the ncms.dao mapper interfaces to
 * ncmsSqlSessionFactory, and the bean names and qualifiers keep these beans apart from the IAMS
 * ones.
 */
package com.solvirel.kccfbat.config;

import com.solvirel.kccfbat.common.crypto.Aes256Cipher;
import com.solvirel.kccfbat.common.exception.CustomException;
import com.solvirel.kccfbat.common.util.DataSourceUtil;

import java.io.IOException;

import javax.sql.DataSource;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * NCMS DB 설정
 */
@Configuration
@EnableTransactionManagement
@MapperScan(value = "com.solvirel.kccfbat.ncms.dao", sqlSessionFactoryRef = "ncmsSqlSessionFactory")
public class ncmsDbConfig {

    @Autowired
    private Environment env;

    @Autowired
    private Aes256Cipher aes256Cipher;

    @Bean(name = "ncmsDataSource")
    public DataSource ncmsDataSource() {
        // The lazy proxy takes a physical connection only when the first statement actually runs.
        return new LazyConnectionDataSourceProxy(DataSourceUtil.createDataSource("ncmsdb", env, aes256Cipher));
    }

    @Bean(name = "ncmsSqlSessionFactory")
    public SqlSessionFactory ncmsSqlSessionFactory(@Qualifier("ncmsDataSource") DataSource dataSource,
                                                   ApplicationContext applicationContext) throws CustomException, IOException {

        // Loads the config XML plus every file matching *Mapper* anywhere under the sqlmap folder.
        SqlSessionFactory sqlSessionFactory = DataSourceUtil.createSqlSessionFactory(dataSource,
                applicationContext.getResource("classpath:mapper/ncmsdb/config/MybatisNcmsConfig.xml"),
                applicationContext.getResources("classpath:mapper/ncmsdb/sqlmap/**/*Mapper*.xml"));
        // SIMPLE makes a new statement for each execution instead of reusing or batching
        // statements.
        sqlSessionFactory.getConfiguration().setDefaultExecutorType(ExecutorType.SIMPLE);
        return sqlSessionFactory;
    }

    @Bean(value = "ncmsSqlSessionTemplate")
    public SqlSessionTemplate ncmsSqlSessionTemplate(@Qualifier("ncmsSqlSessionFactory") SqlSessionFactory ncmsSqlSessionFactory) {
        // The template is shared across threads and joins Spring-managed transactions on this data
        // source.
        return new SqlSessionTemplate(ncmsSqlSessionFactory);
    }

    @Bean(name = "ncmsTxManager")
    public PlatformTransactionManager ncmsTxManager(@Qualifier("ncmsDataSource") DataSource dataSource) {
        // Uses the same ncmsDataSource bean as the session factory; a manager on any other data
        // source would not cover these mapper calls.
        return DataSourceUtil.createTxManager(dataSource);
    }

}
