/*
 * Starts the Spring Boot application with scheduling enabled and as an OAuth2 resource server;
 * main hands its arguments to SpringApplication.run, which builds the context and keeps it
 * running.
 */
package com.solvirel.kccfbat;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;

/**
 * NCMS -> IAMS 이관 배치 기동
 */
@SpringBootApplication
@EnableScheduling
@EnableResourceServer
public class KccfbatApplication {

	public static void main(String[] args) {
		SpringApplication.run(KccfbatApplication.class, args);
	}
}
