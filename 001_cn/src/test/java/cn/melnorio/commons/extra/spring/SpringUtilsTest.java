/*
 * Runs SpringUtils against the shared test context from TestSpring, which is started once before
 * the tests. It covers bean lookup and registration, property and profile reads, event publishing,
 * SpEL key parsing, classpath scanning, and request lookup outside a web request.
 */
package cn.melnorio.commons.extra.spring;

import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.TestSpring;
import cn.melnorio.commons.extra.crypto.DictHandler;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationListener;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.annotation.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpringUtilsTest {

    @BeforeAll
    static void spring() {
        TestSpring.context();
    }

    /**
     * Target for SpEL key parsing; its parameter names orderNo and amount are what the #-variables
     * refer to.
     */
    public static String lockKey(String orderNo, int amount) {
        return orderNo + amount;
    }

    @Test
    void beansPropertiesAndEvents() {
        assertNotNull(SpringUtils.getBean(DictHandler.class));
        assertSame(SpringUtils.getBean(DictHandler.class), SpringUtils.getBean("dictHandler", DictHandler.class));

        StringBuilder registered = new StringBuilder("mine");
        // Registering an existing object makes that same instance retrievable by name.
        SpringUtils.registerBean("myBuilder", registered);
        assertSame(registered, SpringUtils.getBean("myBuilder", StringBuilder.class));

        assertEquals("commons-test", SpringUtils.getAppName());
        assertEquals("fallback", SpringUtils.getProperty("no.such.key", "fallback"));
        // The profile comes from this system property, so it must be set before getEnv is called.
        System.setProperty("spring.profiles.active", "test");
        assertEquals("test", SpringUtils.getEnv());

        AtomicReference<Object> received = new AtomicReference<>();
        TestSpring.context().addApplicationListener((ApplicationListener<PayloadApplicationEvent<String>>) event -> received.set(event.getPayload()));
        // The listener is expected to have run by the time publishEvent returns.
        SpringUtils.publishEvent(new PayloadApplicationEvent<>(this, "hello"));
        assertEquals("hello", received.get());
    }

    @Test
    void parseSpelKeyFromParametersOrMap() throws Exception {
        Method method = SpringUtilsTest.class.getMethod("lockKey", String.class, int.class);
        // "A-1" + '-' + 5 concatenates to A-1-5.
        assertEquals("A-1-5", SpringUtils.parseSpelKey("#orderNo + '-' + #amount", method, new Object[]{"A-1", 5}));

        // getDeclaredMethod is needed here because byMap is not public, and getMethod only finds
        // public methods.
        Method mapMethod = SpringUtilsTest.class.getDeclaredMethod("byMap", java.util.Map.class);
        // Without a #, the expression is read as a key of the single Map argument, and the Integer
        // 42 comes back as text.
        assertEquals("42", SpringUtils.parseSpelKey("orderId", mapMethod, new Object[]{Collections.singletonMap("orderId", 42)}));
    }

    static void byMap(java.util.Map<String, Object> params) {
    }

    @Test
    void findClassesAndRequest() {
        // A null annotation filter returns every class in the package.
        Set<Class<?>> all = SpringUtils.findAllClasses(new String[]{"cn.melnorio.commons.extra.spring"}, null);
        assertTrue(all.contains(SpringUtils.class));
        Set<Class<?>> configurations = SpringUtils.findAllClasses(new String[]{"cn.melnorio.commons.extra"}, Configuration.class);
        // Under the extra package, only TestSpring carries Configuration.
        assertEquals(Collections.singleton(TestSpring.class), configurations);
        // With no current request, getRequest throws BusinessException.
        assertThrows(BusinessException.class, SpringUtils::getRequest);
    }
}
