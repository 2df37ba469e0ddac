package cn.melnorio.commons.serializer;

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
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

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
    static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKdPU62bOLnUcTlq0+QV9AaNhVHZsXR6BAAPtI1Gn6+WTPgHCicIDXiS3FI+MoUvQtz7mtQRY2eUWhoMv8xViAVVie/I49b7Zd+5rGc+m4IoRBC3Sj7F1OrEY72OumPUXW+Kb2BfdKZPdiyXvsU+SQdX+88cp3XyQmRqwVSMcedZAgMBAAECgYEAjJAk6TIDknxdM7QAmRuojOjRHVcbs5PfUH3hXt/6wPYxbB/d87TcPHSGDcKbhzGRpz7rcUe6kAcfO8uCSBWD1DuEFlEFWRWwLriuoz1LEAhklIGXGRDHxzpYNP/buWAwVjsICsh9wReyh3c9xTmUefSBAWufTZikYjEmnQsmggECQQDVWj1XRfp9XNPM6X+XlX5fWayk+8qX8CuGvBYihwJZIyUk4AyV7YoEEfEiPxE9h1XcXqDWC/zZvX0MdZOxOXwJAkEAyMD5qyj7exwNPcR3rMJxRe2C3AomZ0hgO6Fe9wfWXpj61n6LJpIOrJE5dfVCHMtZBte3zedUAweFr2EE5deE0QJAX4woSHt4cMgvumcf0x0KGV2pqcFxu5W9iHuXViMsdAr/SYJlYIee9a+rU/D2oZ2IYEaotPNta34nEHtfh1D9MQJASQueTJ7+0g6k6sKf4OZnHNCM+s9epdn52fifezcI0ybKrl0g+InQeQ3mYHs68Qs0e37mTC9NrESCagvdIlxG4QJBAJieKbBKvG8Pdyoiu5FgSdf8GvmhsSF+4p1uu/TU1s87IOdx53SPg0XpIlAOEi9BtQAeNnQzE1mlc+JoNF+S3hw=";
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnT1Otmzi51HE5atPkFfQGjYVR2bF0egQAD7SNRp+vlkz4BwonCA14ktxSPjKFL0Lc+5rUEWNnlFoaDL/MVYgFVYnvyOPW+2XfuaxnPpuCKEQQt0o+xdTqxGO9jrpj1F1vim9gX3SmT3Ysl77FPkkHV/vPHKd18kJkasFUjHHnWQIDAQAB";

    public enum Status {
        ON("1", "启用"), OFF("0", "停用");

        private final String code;
        private final String label;

        Status(String code, String label) {
            this.code = code;
            this.label = label;
        }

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
        @JacksonDecimalFormat
        private BigDecimal price = new BigDecimal("3.14159");
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.AES_ECB, privateKey = KEY)
        private String ecb = "ecb";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.AES_CBC, privateKey = KEY)
        private String cbc = "cbc";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.RSA, publicKey = PUBLIC_KEY, privateKey = PRIVATE_KEY)
        private String rsa = "rsa";
        @JacksonEncrypt(type = JacksonEncrypt.EncryptType.MD5)
        private String md5 = "md5";
        @JacksonEncrypt
        private String password = "pwd";
        @JacksonEnum(enumClass = Status.class)
        private String status = "1";
        @JacksonEnumExtend(enumClass = Status.class)
        private String state = "0";
        @EnumMapping(enumClass = Status.class, transMethod = "getNameByCode", targetField = "mapped")
        @JsonSerialize(using = JacksonEnumMappingSerializer.class)
        private String mapped = "1";
        @JacksonMoneyFromCent
        private Integer money = 12345;
        @JacksonNullListToStringFormat(emptyValue = "none", nonEmptyValue = "some")
        private List<String> tags = Collections.emptyList();
        @JacksonNumberString
        private Long id = 9007199254740993L;
        @JacksonTimestampFormat(unit = TimeUnit.SECONDS, format = "yyyy")
        private Long created = 46915200L;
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
        assertEquals("123.45", node.get("money").asText());
        assertEquals("none", node.get("tags").asText());
        assertEquals("9007199254740993", node.get("id").asText());
        assertTrue(node.get("id").isTextual());
        assertEquals("1971", node.get("created").asText());
    }

    @Test
    void plainObjectMapperWritesAndReadsBack() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(new Bean());
        JsonNode node = mapper.readTree(json);
        assertCoreFields(node);
        assertFalse(node.has("stateName"));

        ObjectMapper reader = new ObjectMapper();
        Bean back = reader.readValue("{\"ecb\":" + node.get("ecb") + ",\"cbc\":" + node.get("cbc")
                + ",\"rsa\":" + node.get("rsa") + "}", Bean.class);
        assertEquals("ecb", back.getEcb());
        assertEquals("cbc", back.getCbc());
        assertEquals("rsa", back.getRsa());
    }

    @Test
    void extraJacksonUtilsAddsEnumExtendField() {
        JsonNode node = JacksonUtils.fromJson(JacksonUtils.toJson(new Bean()));
        assertCoreFields(node);
        assertEquals("0", node.get("state").asText());
        assertEquals("停用", node.get("stateName").asText());
    }
}
