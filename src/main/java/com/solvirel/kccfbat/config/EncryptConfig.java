/*
 * Registers one Aes256Cipher bean named aes256Cipher, which the database configurations inject to
 * build their data sources.
 */
package com.solvirel.kccfbat.config;

import com.solvirel.kccfbat.common.crypto.Aes256Cipher;

import java.io.IOException;
import java.security.InvalidKeyException;

import org.apache.commons.codec.DecoderException;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EncryptConfig {

    @Bean(name = "aes256Cipher")
    public Aes256Cipher aes256Cipher() throws InvalidKeyException, IOException, DecoderException {
        // Any exception from the constructor stops this bean's creation, and with it application
        // startup.
        return new Aes256Cipher();
    }
}
