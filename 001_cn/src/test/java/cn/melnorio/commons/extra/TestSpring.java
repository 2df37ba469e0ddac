/*
 * Builds one shared Spring context for the tests and registers SpringUtils and this configuration
 * class. The bean here supplies an in-memory DictHandler. context() creates and refreshes the
 * context on its first call only and returns the same instance afterwards. synchronized keeps
 * concurrent test threads from building two.
 */
package cn.melnorio.commons.extra;

import cn.melnorio.commons.domain.KV;
import cn.melnorio.commons.extra.crypto.DictHandler;
import cn.melnorio.commons.extra.spring.SpringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * One real Spring application context for the tests, with SpringUtils and a caller's DictHandler.
 */
@Configuration
public class TestSpring {

    /**
     * Null until the first context() call, then held for the whole test run. It is never closed
     * here.
     */
    private static AnnotationConfigApplicationContext context;

    public static synchronized AnnotationConfigApplicationContext context() {
        if (context == null) {
            context = new AnnotationConfigApplicationContext();
            // Set before refresh, so beans built during refresh can already read the application
            // name.
            System.setProperty("spring.application.name", "commons-test");
            // Registering TestSpring itself runs its @Bean method, so the dictHandler bean exists
            // once refresh returns.
            context.register(SpringUtils.class, TestSpring.class);
            context.refresh();
        }
        return context;
    }

    /**
     * Dictionary "gender": 1 is 男, 2 is 女.
     */
    @Bean
    public DictHandler dictHandler() {
        return new DictHandler() {
            private final List<KV<String, String>> gender = Arrays.asList(new KV<>("1", "男"), new KV<>("2", "女"));

            private List<KV<String, String>> options(String dictName) {
                // Any dictionary other than gender has no options. isAny is false and both lookups
                // return null for it.
                return "gender".equals(dictName) ? gender : Collections.emptyList();
            }

            @Override
            public boolean isAny(String dictName, String key) {
                // Matches on the key, so isAny("gender", "1") is true and isAny("gender", "男") is
                // false.
                return options(dictName).stream().anyMatch(kv -> kv.getKey().equals(key));
            }

            @Override
            public List<KV<String, String>> getOptions(String dictName) {
                return options(dictName);
            }

            @Override
            public KV<String, String> getByOptionValue(String dictName, String value) {
                // Looks up by key: getByOptionValue("gender", "2") gives the pair 2/女, and an
                // unknown value gives null.
                return options(dictName).stream().filter(kv -> kv.getKey().equals(value)).findFirst().orElse(null);
            }

            @Override
            public KV<String, String> getByOptionName(String dictName, String name) {
                // The reverse lookup, by display text: "男" gives the pair keyed 1.
                return options(dictName).stream().filter(kv -> kv.getValue().equals(name)).findFirst().orElse(null);
            }
        };
    }
}
