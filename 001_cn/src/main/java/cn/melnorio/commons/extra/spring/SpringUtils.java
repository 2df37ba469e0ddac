/*
 * Holds the Spring ApplicationContext and bean factory in static fields, so that code outside
 * Spring can look up beans, properties and events through static calls. Spring fills the fields by
 * calling this component as ApplicationContextAware and as BeanFactoryPostProcessor, so every
 * static lookup works only after the container has created this bean. Most lookups go through
 * getBeanFactory, which prefers the bean factory and falls back to the context. Unrelated helpers
 * share the class: SpEL key evaluation with argument fallbacks, annotation-filtered classpath
 * scanning and access to the current servlet request.
 */
package cn.melnorio.commons.extra.spring;

import cn.melnorio.commons.collection.MapUtils;
import cn.melnorio.commons.enums.ApiStatusEnum;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.lang.StringUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * SpringUtils是一个Spring对应的工具类
 */
@Component
public class SpringUtils implements ApplicationContextAware, InitializingBean, BeanFactoryPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(SpringUtils.class);
    /**
     * Written once by Spring through the synchronized setter and read by every static method; it
     * stays null until the container has initialized this component.
     */
    private static ApplicationContext applicationContext;
    /**
     * Set earlier than most beans exist, during bean-factory post-processing; registerBean needs
     * it, or a configurable context, to add singletons.
     */
    private static ConfigurableListableBeanFactory beanFactory;

    /**
     * 设置apicontext, 用于获取生成bean
     *
     * @param applicationContext a {@link org.springframework.context.ApplicationContext} object.
     * @throws org.springframework.beans.BeansException if any.
     */
    @Override
    public synchronized void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        SpringUtils.applicationContext = applicationContext;
    }

    /**
     * 设置beanFactory
     *
     * @param beanFactory a {@link org.springframework.beans.factory.config.ConfigurableListableBeanFactory} object.
     * @throws org.springframework.beans.BeansException if any.
     */
    @Override
    public synchronized void postProcessBeanFactory(@NonNull ConfigurableListableBeanFactory beanFactory) throws BeansException {
        SpringUtils.beanFactory = beanFactory;
    }

    /**
     * 兼容获取beanFactory方法
     *
     * @return a {@link org.springframework.beans.factory.ListableBeanFactory} object.
     */
    public static ListableBeanFactory getBeanFactory() {
        // Either holder works because ConfigurableListableBeanFactory and ApplicationContext both
        // implement ListableBeanFactory. If neither has been set yet, Assert throws
        // IllegalArgumentException.
        Object factory = beanFactory != null ? beanFactory : applicationContext;
        Assert.notNull(factory, "factory can not be null");
        return (ListableBeanFactory) factory;
    }

    /**
     * 获取bean根据class类型获取
     *
     * @param clz the clz
     * @param <T> the type parameter
     * @return bean
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> clz) {
        try {
            // Any BeansException, such as no bean or several beans of the type, becomes a null
            // result, so callers must check for null.
            return getBeanFactory().getBean(clz);
        } catch (BeansException e) {
            return null;
        }
    }

    /**
     * 获取bean通过name和class类型
     *
     * @param name the name
     * @param clz  the clz
     * @param <T>  the type parameter
     * @return bean
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name, Class<T> clz) {
        try {
            return getBeanFactory().getBean(name, clz);
        } catch (BeansException e) {
            return null;
        }
    }

    /**
     * 注册对象Bean
     *
     * @param beanName the beanName
     * @param bean     the bean
     * @param <T>      the type
     */
    public static <T> void registerBean(String beanName, T bean) {
        // Prefers the stored factory. Otherwise it takes the factory of a configurable context,
        // and with neither it fails with BizException.
        ConfigurableListableBeanFactory beanFactory;
        if (SpringUtils.beanFactory != null) {
            beanFactory = SpringUtils.beanFactory;
        } else if (applicationContext instanceof ConfigurableApplicationContext) {
            beanFactory = ((ConfigurableApplicationContext) applicationContext).getBeanFactory();
        } else {
            throw new BizException("No ConfigurableListableBeanFactory from context!");
        }
        // Injection runs before registration, so the object's autowired fields are filled before
        // other code can fetch it under beanName.
        beanFactory.autowireBean(bean);
        beanFactory.registerSingleton(beanName, bean);
    }

    /**
     * <p>publishEvent.</p>
     *
     * @param event a {@link org.springframework.context.ApplicationEvent} object.
     */
    public static void publishEvent(ApplicationEvent event) {
        applicationContext.publishEvent(event);
    }

    /**
     * 获取当前环境标识
     *
     * @return env
     */
    public static String getEnv() {
        // Returns the raw property text, so several active profiles come back as one
        // comma-separated string.
        return getProperty("spring.profiles.active");
    }

    /**
     * 获取配置信息
     *
     * @param key the key
     * @return property
     */
    public static String getProperty(String key) {
        Environment environment = getBean(Environment.class);
        return environment.getProperty(key);
    }

    /**
     * 获取配置信息
     *
     * @param key      the key
     * @param defaults the defaults
     * @return property
     */
    public static String getProperty(String key, String defaults) {
        Environment environment = getBean(Environment.class);
        String property = environment.getProperty(key);
        return StringUtils.getValue(property, defaults);
    }

    /**
     * 获取应用名
     *
     * @return app name
     */
    public static String getAppName() {
        return getProperty("spring.application.name");
    }

    /**
     * 完成所有参数注入后调用
     */
    @Override
    public void afterPropertiesSet() {
        log.info("===> finish the application context inject");
    }

    /**
     * 解析spel表达式获取key
     *
     * @param spelKey 表达式
     * @param method  方法体
     * @param args    参数
     * @return string string
     */
    public static String parseSpelKey(String spelKey, Method method, Object[] args) {
        // Evaluates spelKey against the method's parameters, which are bound as variables by name.
        // For foo(Long id) called with 7, "#id" yields "7". If evaluation fails or gives a blank
        // result, the key is instead looked up in Map arguments and HttpServletRequest parameters.
        String parseLockKey = "";
        try {
            LocalVariableTableParameterNameDiscoverer discoverer = new LocalVariableTableParameterNameDiscoverer();
            // Names come from the class file's local variable table, so they exist only when the
            // class was compiled with debug information. Null names make requireNonNull throw, and
            // the catch below then turns that into the fallback path.
            String[] paraNameArr = discoverer.getParameterNames(method);
            ExpressionParser parser = new SpelExpressionParser();
            StandardEvaluationContext context = new StandardEvaluationContext();
            for (int i = 0; i < Objects.requireNonNull(paraNameArr).length; i++) {
                // Assumes args has at least as many entries as there are parameter names; an index
                // error is caught like any other failure.
                context.setVariable(paraNameArr[i], args[i]);
            }
            parseLockKey = parser.parseExpression(spelKey).getValue(context, String.class);
            if (StringUtils.isNotBlank(parseLockKey)) {
                return parseLockKey;
            }
        } catch (Exception e) {
            log.error("parse spel[{}] key fail", spelKey);
        }
        // Each argument that supplies a non-blank value overwrites the previous one, so with
        // several matches the last argument wins.
        if (StringUtils.isBlank(parseLockKey) && args != null && args.length > 0) {
            for (Object arg : args) {
                if (arg instanceof Map) {
                    Map<String, Object> paraMap = (Map<String, Object>) arg;
                    // spelKey is used here as a plain map key, so a name like orderNo can still
                    // resolve when it gave no value as SpEL.
                    String paraValue = MapUtils.getValue(paraMap, spelKey);
                    if (StringUtils.isNotBlank(paraValue)) {
                        parseLockKey = paraValue;
                    }
                } else if (arg instanceof HttpServletRequest) {
                    HttpServletRequest request = (HttpServletRequest) arg;
                    String paraValue = request.getParameter(spelKey);
                    if (StringUtils.isNotBlank(paraValue)) {
                        parseLockKey = paraValue;
                    }
                }
            }
        }
        return parseLockKey;
    }

    /**
     * 注解式获取扫描包下的类,注解clz为空时获取包下所有类
     *
     * @param scanPackages 扫描包路径列表
     * @param clz          注解类，为空时获取包下所有类
     * @return classes set
     */
    public static Set<Class<?>> findAllClasses(String[] scanPackages, Class<? extends Annotation> clz) {
        Set<Class<?>> classSet = new HashSet<>();
        // A null array yields an empty set. Results from all packages go into one HashSet, so a
        // class found under overlapping packages appears once.
        if (scanPackages == null) {
            return classSet;
        }
        for (String scanPackage : scanPackages) {
            classSet.addAll(findSinglePackageClasses(scanPackage, clz));
        }
        return classSet;
    }

    /**
     * 获取制定包下的类,注解clz为空时获取包下所有类
     *
     * @param scanPackage 扫描包路径
     * @param clz         注解类，为空时获取包下所有类
     * @return classes set
     */
    private static Set<Class<?>> findSinglePackageClasses(String scanPackage, Class<? extends Annotation> clz) {
        Set<Class<?>> classSet = new HashSet<>();
        try {
            // A blank package yields an empty set rather than scanning the whole classpath.
            if (StringUtils.isBlank(scanPackage)) {
                return classSet;
            }
            ClassLoader loader = SpringUtils.class.getClassLoader();
            ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver(loader);
            String packageResourcePath = ClassUtils.convertClassNameToResourcePath(scanPackage);
            String pattern = "classpath*:" + packageResourcePath + "/**/*.class";
            Resource[] resources = resolver.getResources(pattern);
            // If getResources throws, this reassignment never happens and the catch returns the
            // empty set.
            classSet = new HashSet<>(resources.length);
            for (Resource resource : resources) {
                Class<?> clazz = loadClass(loader, resource);
                // With no annotation every loadable class is kept. Otherwise isAnnotationPresent
                // also accepts annotations inherited through @Inherited. Classes that failed to
                // load arrive as null and are skipped.
                if (clz == null && clazz != null) {
                    classSet.add(clazz);
                }
                if (clz != null && clazz != null && clazz.isAnnotationPresent(clz)) {
                    classSet.add(clazz);
                }
            }
        } catch (IOException e) {
            log.error("SpringContextUtils::FindSinglePackageClasses::fail", e);
        }
        return classSet;
    }

    /**
     * 加载执行类
     *
     * @param loader   类加载器
     * @param resource 类资源
     * @return the class
     */
    private static Class<?> loadClass(ClassLoader loader, Resource resource) {
        try {
            CachingMetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(loader);
            // Reads the class name from the bytecode through a metadata reader, so the name is
            // known before ClassUtils.forName resolves it with the same loader.
            MetadataReader reader = metadataReaderFactory.getMetadataReader(resource);
            return ClassUtils.forName(reader.getClassMetadata().getClassName(), loader);
        } catch (LinkageError | ClassNotFoundException e) {
            if (log.isDebugEnabled()) {
                log.debug("Ignoring candidate class resource " + resource + " due to ", e);
            }
        } catch (Exception e) {
            if (log.isWarnEnabled()) {
                log.warn("Unexpected failure when loading class resource " + resource, e);
            }
        }
        return null;
    }

    /**
     * 获取request
     *
     * @return request request
     */
    public static HttpServletRequest getRequest() {
        // RequestContextHolder holds attributes only on a thread bound to a web request. Elsewhere
        // this is null and a BusinessException with the 500 code is thrown.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest httpServletRequest = servletRequestAttributes != null ? servletRequestAttributes.getRequest() : null;
        if (httpServletRequest == null) {
            throw new BusinessException(ApiStatusEnum.FAILURE_500.getCode(), "获取HttpServletRequest失败");
        }
        return httpServletRequest;
    }

    /**
     * <p>getAopProxy.</p>
     *
     * @param invoker a {@link java.lang.Object} object.
     * @param <T>     a T object.
     * @return a T object.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAopProxy(T invoker) {
        // AopContext.currentProxy works only inside a call made through a proxy that exposes
        // itself, and throws IllegalStateException otherwise. The argument serves only to infer T.
        return (T) AopContext.currentProxy();
    }

    /**
     * <p>context.</p>
     *
     * @return a {@link org.springframework.context.ApplicationContext} object.
     */
    public static ApplicationContext context() {
        // Returns null until Spring has called setApplicationContext.
        return applicationContext;
    }
}
