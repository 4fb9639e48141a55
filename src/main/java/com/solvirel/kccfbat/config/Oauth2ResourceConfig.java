/*
 * Sets this application up as an OAuth2 resource server with resource id "event". The test, api,
 * server and Swagger paths are open, and every other request needs authentication. JWT access
 * tokens are checked with a verifier key fetched once, when the converter bean is created, by an
 * HTTP GET to the configured jwk-set-uri. The JSON reply is mapped onto JWTKey and its value
 * becomes the key. tokenStore wraps that same converter, so token checking depends on that fetch
 * at startup.
 */
package com.solvirel.kccfbat.config;

import com.google.gson.Gson;
import com.solvirel.kccfbat.common.exception.CustomException;
import com.solvirel.kccfbat.domain.JWTKey;
import com.solvirel.kccfbat.service.CommonService;

import kong.unirest.JsonNode;
import kong.unirest.Unirest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configurers.ResourceServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;

@Configuration
public class Oauth2ResourceConfig extends ResourceServerConfigurerAdapter {
    private static final Logger log = LoggerFactory.getLogger(Oauth2ResourceConfig.class);

    @Autowired
    CommonService commonService;

    /**
     * Startup fails if this property is missing, because the placeholder cannot be resolved.
     */
    @Value("${spring.security.oauth2.resourceserver.jwt.jwk-set-uri}")
    private String publicKeyUri;

    @Override
    public void configure(ResourceServerSecurityConfigurer resources) throws Exception {
        // Names this server as resource "event" when the resource ids carried by access tokens are
        // checked.
        resources.resourceId("event");
    }

    @Override
    public void configure(HttpSecurity http) throws Exception {
        // 접근 권한 관리
        http.authorizeRequests().mvcMatchers("/test/**").permitAll();
        // The api and server paths need no token at all.
        http.authorizeRequests().mvcMatchers("/api/**").permitAll();
        http.authorizeRequests().mvcMatchers("/server/**").permitAll();

        // swagger
        http.authorizeRequests().mvcMatchers("/swagger-resources/**").permitAll();
        http.authorizeRequests().mvcMatchers("/swagger-ui**").permitAll();
        http.authorizeRequests().mvcMatchers("/swagger-ui/**").permitAll();
        http.authorizeRequests().mvcMatchers("/webjars/**").permitAll();
        http.authorizeRequests().mvcMatchers("/v2/**").permitAll();
        // The catch-all rule below must stay after every permitAll rule, because Spring Security
        // rejects matchers that are added after anyRequest.
        http.authorizeRequests().mvcMatchers("/swagger/**").permitAll();

        //기본 적으로 모든 접근에 대해서는 인증된 사용자 만 허용 하도록 .
        http.authorizeRequests()
                .anyRequest().authenticated();
    }

    @Bean
    public TokenStore tokenStore() {
        log.info(">>>>>>>>>> Oauth2ResourceConfig tokenStore <<<<<<<<<<");
        log.info("<<<<<<<<<< Oauth2ResourceConfig tokenStore >>>>>>>>>>");
        // Inside a @Configuration class, calling the bean method returns the container's single
        // converter, so the key is fetched only once.
        return new JwtTokenStore(jwtAccessTokenConverter());
    }

    @Bean
    public JwtAccessTokenConverter jwtAccessTokenConverter() {
        log.info(">>>>>>>>>> Oauth2ResourceConfig jwtAccessTokenConverter <<<<<<<<<<");
        try {
            JwtAccessTokenConverter converter = new JwtAccessTokenConverter();
            // Returns "" when the request fails, and may return null when the reply has no value
            // field.
            String strPublicKey = getPublicKeyValue(this.publicKeyUri);

            // Throwing here sends both null and empty keys to the fallback in the catch block
            // below.
            if (strPublicKey == null || strPublicKey.equals("")) {
                throw new CustomException("보안키 획득 실패1");
            }

            converter.setVerifierKey(strPublicKey);
            log.info("<<<<<<<<<< Oauth2ResourceConfig jwtAccessTokenConverter >>>>>>>>>>");

            return converter;
        } catch (Exception e) {
            log.info("보안키 획득 실패2");
            log.info("<<<<<<<<<< Oauth2ResourceConfig jwtAccessTokenConverter >>>>>>>>>>");
            return new JwtAccessTokenConverter();
        }
    }

    /**
     * Gets the key by requesting the URI and parsing the JSON body. It returns "" when the request
     * or parsing fails.
     */
    private String getPublicKeyValue(String uriKey) {
        log.info(">>>>>>>>>> Oauth2ResourceConfig getPublicKeyValue <<<<<<<<<<");
        String strReturn= "";
        JsonNode response = null;

        try {
            // asJson parses the body as JSON, so a reply that is not JSON also ends in the catch.
            response = Unirest.get(uriKey).asJson().getBody();
            strReturn = response.toString();
        } catch (Exception e) {
            return strReturn;
        }

        if (StringUtils.isEmpty(strReturn)) {
            strReturn = "";
        } else {
            // Gson maps the reply's fields onto JWTKey, and a reply without the value field gives
            // null here.
            strReturn = new Gson().fromJson(response.toString(), JWTKey.class).getValue();
        }

        // The fetched key value is written to the info log.
        log.info("<<<<<<<<<< Oauth2ResourceConfig getPublicKeyValue : {} >>>>>>>>>>", strReturn);
        return strReturn;
    }

}
