/*
 * Boots the Spring application and registers the beans the host supplies itself: an in-memory
 * CacheManager and a SpringContextUtil. HussarEncryptProperties is bound from configuration
 * through the annotation on the class.
 */
package com.garnedor.hussar.example;

import com.garnedor.hussar.platform.core.crypto.properties.HussarEncryptProperties;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.cache.support.MemoryHussarCacheManager;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;

/**
 * 示例宿主（example host）的启动类：提供插件需要宿主给出的缓存管理器、SpringContextUtil 与密码加密配置，
 * 插件自身的 bean 由其自动配置创建
 */
@SpringBootApplication
@EnableConfigurationProperties(HussarEncryptProperties.class)
public class ExampleApplication {

    public static void main(String[] args) {
        // Starts the context; component scanning from this package picks up the store, services,
        // runner and controllers in the sub-packages.
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 内存缓存，令牌、会话、权限资源都存放于此
     */
    @Bean
    public CacheManager cacheManager() {
        return new MemoryHussarCacheManager();
    }

    @Bean
    public SpringContextUtil springContextUtil() {
        return new SpringContextUtil();
    }
}
