/*
 * Builds the MyBatis stack for the IAMS database. DataSourceUtil creates a data source from the
 * "iamsdb" settings using the shared Aes256Cipher, and a lazy connection proxy wraps it. A session
 * factory loads this database's config and mapper XML, and a session template and a transaction
 * manager sit on the same data source. MapperScan binds the iams.dao mapper interfaces to
 * iamsSqlSessionFactory, and the bean names and qualifiers keep these beans apart from the NCMS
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
 * IAMS DB 설정
 */
@Configuration
@EnableTransactionManagement
@MapperScan(value = "com.solvirel.kccfbat.iams.dao", sqlSessionFactoryRef = "iamsSqlSessionFactory")
public class iamsDbConfig {

    @Autowired
    private Environment env;

    @Autowired
    private Aes256Cipher aes256Cipher;

    @Bean(name = "iamsDataSource")
    public DataSource iamsDataSource() {
        // The lazy proxy takes a physical connection only when the first statement actually runs.
        return new LazyConnectionDataSourceProxy(DataSourceUtil.createDataSource("iamsdb", env, aes256Cipher));
    }

    @Bean(name = "iamsSqlSessionFactory")
    public SqlSessionFactory iamsSqlSessionFactory(@Qualifier("iamsDataSource") DataSource dataSource,
                                                   ApplicationContext applicationContext) throws CustomException, IOException {

        // Loads the config XML plus every file matching *Mapper* anywhere under the sqlmap folder.
        SqlSessionFactory sqlSessionFactory = DataSourceUtil.createSqlSessionFactory(dataSource,
                applicationContext.getResource("classpath:mapper/iamsdb/config/MybatisIamsConfig.xml"),
                applicationContext.getResources("classpath:mapper/iamsdb/sqlmap/**/*Mapper*.xml"));
        // SIMPLE makes a new statement for each execution instead of reusing or batching
        // statements.
        sqlSessionFactory.getConfiguration().setDefaultExecutorType(ExecutorType.SIMPLE);
        return sqlSessionFactory;
    }

    @Bean(value = "iamsSqlSessionTemplate")
    public SqlSessionTemplate iamsSqlSessionTemplate(@Qualifier("iamsSqlSessionFactory") SqlSessionFactory iamsSqlSessionFactory) {
        // The template is shared across threads and joins Spring-managed transactions on this data
        // source.
        return new SqlSessionTemplate(iamsSqlSessionFactory);
    }

    @Bean(name = "iamsTxManager")
    public PlatformTransactionManager iamsTxManager(@Qualifier("iamsDataSource") DataSource dataSource) {
        // Uses the same iamsDataSource bean as the session factory; a manager on any other data
        // source would not cover these mapper calls.
        return DataSourceUtil.createTxManager(dataSource);
    }

}
