// Stand-in for the framework's core module: static access to the Spring context (the host
// declares it as a bean).
package com.garnedor.hussar.platform.core.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

/**
 * Spring 上下文工具，需作为 Bean 注册后才能使用。
 */
public class SpringContextUtil implements ApplicationContextAware {

    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        SpringContextUtil.applicationContext = context;
    }

    /** 未注册时为 null */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static Object getBean(String name) {
        Assert.state(applicationContext != null, "SpringContextUtil is not registered as a bean");
        return applicationContext.getBean(name);
    }
}
