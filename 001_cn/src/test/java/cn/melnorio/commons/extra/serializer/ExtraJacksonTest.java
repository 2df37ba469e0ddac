/*
 * Serializes one Bean, whose fields each carry a custom Jackson annotation, and checks how
 * JacksonUtils writes them: rounding, dictionary and enum labels, added copy fields, money from
 * cents, number strings, timestamp formatting, masking and encryption. The encrypted fields are
 * also read back to their plain values. A Spring context is started first, since the dictionary
 * annotation names the dictHandler bean. A second test checks that toJsonLog also masks the
 * SensitiveLog fields, while toJson leaves them plain.
 */
package cn.melnorio.commons.extra.serializer;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.crypto.AESUtils;
import cn.melnorio.commons.enums.SensitiveEnum;
import cn.melnorio.commons.extra.TestSpring;
import cn.melnorio.commons.extra.annotation.json.JacksonDecimalFormat;
import cn.melnorio.commons.extra.annotation.json.JacksonDict;
import cn.melnorio.commons.extra.annotation.json.JacksonEncrypt;
import cn.melnorio.commons.extra.annotation.json.JacksonEnum;
import cn.melnorio.commons.extra.annotation.json.JacksonEnumExtend;
import cn.melnorio.commons.extra.annotation.json.JacksonExtend;
import cn.melnorio.commons.extra.annotation.json.JacksonMoneyFromCent;
import cn.melnorio.commons.extra.annotation.json.JacksonNullListToStringFormat;
import cn.melnorio.commons.extra.annotation.json.JacksonNumberString;
import cn.melnorio.commons.extra.annotation.json.JacksonSensitive;
import cn.melnorio.commons.extra.annotation.json.JacksonTimestampFormat;
import cn.melnorio.commons.extra.annotation.json.SensitiveLog;
import cn.melnorio.commons.extra.lang.JacksonUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class ExtraJacksonTest {

    /**
     * A 16-character AES key, shared by both AES fields and by the decryption check.
     */
    static final String KEY = "2222222222222222";

    public enum Level {
        LOW("1", "低"), HIGH("2", "高");

        private final String code;
        private final String label;

        Level(String code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Maps a code to its label, or returns null when no constant has that code.
         */
        public static String getNameByCode(String code) {
            return Arrays.stream(values()).filter(level -> level.code.equals(code)).map(level -> level.label).findFirst().orElse(null);
        }
    }

    @Data
    public static class Bean {
        @JacksonDecimalFormat(pattern = "0.0")
        private BigDecimal rate = new BigDecimal("2.26");
        @JacksonDict(dictHandlerName = "dictHandler", dictType = "gender")
        private String gender = "2";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.AES_CBC, privateKey = KEY)
        private String cbc = "cbc";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.AES_ECB, privateKey = KEY)
        private String ecb = "ecb";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.RSA, publicKey = TestHosts.RSA_PUBLIC_KEY, privateKey = TestHosts.RSA_PRIVATE_KEY)
        private String rsa = "rsa";
        @JacksonEnum(enumClass = Level.class)
        private String level = "1";
        @JacksonEnumExtend(enumClass = Level.class, addFieldName = "levelText")
        private String rank = "2";
        @JacksonExtend(addFieldName = "codeCopy")
        private Integer code = 7;
        @JacksonMoneyFromCent
        private Integer cents = 150;
        @JacksonNullListToStringFormat(emptyValue = "无", nonEmptyValue = "有")
        private List<String> items = Arrays.asList("x");
        @JacksonNumberString
        private Long big = 12L;
        @JacksonTimestampFormat(format = "yyyy-MM")
        private Long at = 48470400000L;
        @JacksonSensitive
        private String phone = "13812345678";
        /**
         * toJson writes this field in plain text; only toJsonLog masks it.
         */
        @SensitiveLog
        private String idCard = "11010519491231002X";
        /**
         * A SensitiveLog annotation from a different package, which toJsonLog masks as well.
         */
        @cn.melnorio.commons.annotation.SensitiveLog
        private String mobile = "13812345678";
    }

    @BeforeAll
    static void spring() {
        TestSpring.context();
    }

    @Test
    void extraAnnotationsThroughJacksonUtils() throws Exception {
        String json = JacksonUtils.toJson(new Bean());
        JsonNode node = JacksonUtils.fromJson(json);
        assertEquals("2.3", node.get("rate").asText());
        assertEquals("女", node.get("gender").asText());
        // The CBC output decrypts back with the same key and the IV string the test passes.
        assertEquals("cbc", AESUtils.decrypt(node.get("cbc").asText(), KEY, "123456"));
        // The RSA output is only checked to differ from the plain text.
        assertNotEquals("rsa", node.get("rsa").asText());
        assertEquals("低", node.get("level").asText());
        assertEquals("2", node.get("rank").asText());
        assertEquals("高", node.get("levelText").asText());
        assertEquals(7, node.get("code").asInt());
        assertEquals("7", node.get("codeCopy").asText());
        assertEquals("1.5", node.get("cents").asText());
        assertEquals("有", node.get("items").asText());
        assertEquals("12", node.get("big").asText());
        assertEquals("1971-07", node.get("at").asText());
        assertEquals(SensitiveEnum.DEFAULT.mask("13812345678"), node.get("phone").asText());
        assertNotEquals("13812345678", node.get("phone").asText());
        assertEquals("11010519491231002X", node.get("idCard").asText());

        // Only the three encrypted fields are fed back, and deserialization must decrypt each one
        // to its original value.
        Bean back = JacksonUtils.fromJson("{\"cbc\":" + node.get("cbc") + ",\"ecb\":" + node.get("ecb")
                + ",\"rsa\":" + node.get("rsa") + "}", Bean.class);
        assertEquals("cbc", back.getCbc());
        assertEquals("ecb", back.getEcb());
        assertEquals("rsa", back.getRsa());
    }

    @Test
    void toJsonLogMasksSensitiveLogFields() {
        JsonNode node = JacksonUtils.fromJson(JacksonUtils.toJsonLog(new Bean()));
        assertEquals(SensitiveEnum.DEFAULT.mask("11010519491231002X"), node.get("idCard").asText());
        assertNotEquals("11010519491231002X", node.get("idCard").asText());
        assertEquals(SensitiveEnum.DEFAULT.mask("13812345678"), node.get("mobile").asText());
        assertNotEquals("13812345678", node.get("mobile").asText());
        // Dictionary translation still applies in the log form.
        assertEquals("女", node.get("gender").asText());
    }
}
