/*
 * Defines one bean that carries every custom Jackson annotation, then checks the JSON it produces
 * through a plain ObjectMapper and through JacksonUtils. assertCoreFields holds the expectations
 * both paths share, and the JacksonEnumExtend name field is checked per path, because only
 * JacksonUtils adds it. A partial read of the JSON also checks that the AES and RSA fields decrypt
 * on the way back in.
 */
package cn.melnorio.commons.serializer;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.annotation.EnumMapping;
import cn.melnorio.commons.annotation.JacksonDecimalFormat;
import cn.melnorio.commons.annotation.JacksonEncrypt;
import cn.melnorio.commons.annotation.JacksonEnum;
import cn.melnorio.commons.annotation.JacksonEnumExtend;
import cn.melnorio.commons.annotation.JacksonMoneyFromCent;
import cn.melnorio.commons.annotation.JacksonNullListToStringFormat;
import cn.melnorio.commons.annotation.JacksonNumberString;
import cn.melnorio.commons.annotation.JacksonTimestampFormat;
import cn.melnorio.commons.crypto.AES;
import cn.melnorio.commons.crypto.Md5Utils;
import cn.melnorio.commons.extra.lang.JacksonUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CoreJacksonTest {

    static final String KEY = "1111111111111111";

    /**
     * The lookup target for the enum annotations: code is matched and label is written out.
     */
    public enum Status {
        ON("1", "启用"), OFF("0", "停用");

        private final String code;
        private final String label;

        Status(String code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * A linear search by code; an unknown code gives null.
         */
        public static String getNameByCode(String code) {
            for (Status status : values()) {
                if (status.code.equals(code)) {
                    return status.label;
                }
            }
            return null;
        }
    }

    @Data
    public static class Bean {
        /**
         * The default format keeps two decimals, so 3.14159 is written as "3.14".
         */
        @JacksonDecimalFormat
        private BigDecimal price = new BigDecimal("3.14159");
        /**
         * Only the key is given; the CBC value is read back in assertCoreFields with "123456" as
         * its extra argument.
         */
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.AES_ECB, privateKey = KEY)
        private String ecb = "ecb";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.AES_CBC, privateKey = KEY)
        private String cbc = "cbc";
        /**
         * RSA output is only checked to differ from the plaintext; the round trip is checked when
         * the JSON is read back.
         */
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.RSA, publicKey = TestHosts.RSA_PUBLIC_KEY, privateKey = TestHosts.RSA_PRIVATE_KEY)
        private String rsa = "rsa";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.MD5)
        private String md5 = "md5";
        /**
         * With no type the value comes out starting with "$2a$", the bcrypt prefix.
         */
        @JacksonEncrypt
        private String password = "pwd";
        @JacksonEnum(enumClass = Status.class)
        private String status = "1";
        @JacksonEnumExtend(enumClass = Status.class)
        private String state = "0";
        /**
         * The target is the field itself, so "1" is replaced by the label "启用".
         */
        @EnumMapping(enumClass = Status.class, transMethod = "getNameByCode", targetField = "mapped")
        private String mapped = "1";
        /**
         * An Integer code is looked up as text: 0 matches "0" and becomes "停用".
         */
        @EnumMapping(enumClass = Status.class, transMethod = "getNameByCode", targetField = "code")
        private Integer code = 0;
        /**
         * Cents to units: 12345 becomes "123.45".
         */
        @JacksonMoneyFromCent
        private Integer money = 12345;
        /**
         * An empty list is written as "none"; a non-empty one would be "some".
         */
        @JacksonNullListToStringFormat(emptyValue = "none", nonEmptyValue = "some")
        private List<String> tags = Collections.emptyList();
        /**
         * 9007199254740993 is 2^53 + 1, which a double cannot hold exactly; it must come out as a
         * JSON string.
         */
        @JacksonNumberString
        private Long id = 9007199254740993L;
        /**
         * 46915200 seconds is 543 days after the epoch, which falls in 1971 under the "yyyy"
         * pattern.
         */
        @JacksonTimestampFormat(unit = TimeUnit.SECONDS, format = "yyyy")
        private Long created = 46915200L;
        /**
         * The same value on a primitive long, so both the boxed and the unboxed type are covered.
         */
        @JacksonTimestampFormat(unit = TimeUnit.SECONDS, format = "yyyy")
        private long updated = 46915200L;
    }

    private static void assertCoreFields(JsonNode node) {
        assertEquals("3.14", node.get("price").asText());
        assertEquals("ecb", AES.newCipherECB(KEY).decrypt(node.get("ecb").asText()));
        assertEquals("cbc", AES.newCipherCBC(KEY, "123456").decrypt(node.get("cbc").asText()));
        assertNotEquals("rsa", node.get("rsa").asText());
        assertEquals(Md5Utils.encrypt("md5"), node.get("md5").asText());
        assertTrue(node.get("password").asText().startsWith("$2a$"));
        assertEquals("启用", node.get("status").asText());
        assertEquals("启用", node.get("mapped").asText());
        assertEquals("停用", node.get("code").asText());
        assertEquals("123.45", node.get("money").asText());
        assertEquals("none", node.get("tags").asText());
        assertEquals("9007199254740993", node.get("id").asText());
        assertTrue(node.get("id").isTextual());
        assertEquals("1971", node.get("created").asText());
        assertEquals("1971", node.get("updated").asText());
    }

    @Test
    void plainObjectMapperWritesAndReadsBack() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(new Bean());
        JsonNode node = mapper.readTree(json);
        assertCoreFields(node);
        // A plain mapper does not add the extra name field for JacksonEnumExtend.
        assertFalse(node.has("stateName"));

        ObjectMapper reader = new ObjectMapper();
        // Only the three reversible encrypted fields are sent; they must be decrypted on reading,
        // while the other fields keep their defaults.
        Bean back = reader.readValue("{\"ecb\":" + node.get("ecb") + ",\"cbc\":" + node.get("cbc")
                + ",\"rsa\":" + node.get("rsa") + "}", Bean.class);
        assertEquals("ecb", back.getEcb());
        assertEquals("cbc", back.getCbc());
        assertEquals("rsa", back.getRsa());

        // a decimal with no bean property around it keeps its value
        ObjectMapper rooted = new ObjectMapper().registerModule(new SimpleModule().addSerializer(BigDecimal.class, new JacksonDecimalSerializer()));
        // 2.5 gets the two-decimal format and is written as the JSON string "2.50".
        assertEquals("\"2.50\"", rooted.writeValueAsString(new BigDecimal("2.5")));
    }

    @Test
    void extraJacksonUtilsAddsEnumExtendField() {
        JsonNode node = JacksonUtils.fromJson(JacksonUtils.toJson(new Bean()));
        assertCoreFields(node);
        // The original value stays, and stateName is added beside it with the label.
        assertEquals("0", node.get("state").asText());
        assertEquals("停用", node.get("stateName").asText());
    }
}
