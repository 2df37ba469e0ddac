/*
 * Validates a Form bean that carries each custom constraint of this package plus two class-level
 * field matches, starting from defaults that all pass. The tests then break fields one by one to
 * check each message, the date and age bounds, fail-fast versus collect-all mode, single-property
 * validation, and that group-only constraints are skipped.
 */
package cn.melnorio.commons.extra.validate;

import cn.melnorio.commons.extra.TestSpring;
import cn.melnorio.commons.lang.IdentityUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.stream.Stream;

import lombok.Data;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValidationsTest {

    public enum Color {
        RED, BLUE;

        /**
         * True when the value equals a constant's name exactly, so case matters.
         */
        public static boolean isAny(String value) {
            for (Color color : values()) {
                if (color.name().equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The class-level rules require password to equal confirm and email to equal email2; the email
     * pair has its own message, and a class-level error is reported under an empty property key.
     */
    @Data
    @VMatch(field = "password", compareField = "confirm")
    @VMatch.Groups({@VMatch(field = "email", compareField = "email2", message = "邮箱不一致")})
    public static class Form {
        // Bounds are in bytes: the default two-character nickname passes, and a six-character one
        // fails.
        @VBytes(min = 2, max = 6)
        private String nick = "昵称";
        @VContains(src = {"a", "b"})
        private String letter = "a";
        @VDate(min = "2020-01-01", max = "2030-01-01")
        private String day = "2025-05-05";
        @VDict(dictType = "gender")
        private String gender = "1";
        @VEmail
        private String email = "a.b@example.com";
        private String email2 = "a.b@example.com";
        @VEnum(src = Color.class)
        private String color = "RED";
        @VIdentity
        private String id = "11010519491231002X";
        @VIdentity(checkAge = true)
        private String adultId = "110105199001010010";
        @VMobile
        private String mobile = "13812345678";
        @VPassword
        private String password = "abc_123";
        private String confirm = "abc_123";
        @VStringDecimal(fieldDesc = "金额")
        private String amount = "1.5";
        @VXss
        private String remark = "plain text";
        // Invalid by default, but checked only in the Add group.
        @VMobile(groups = ValidateGroup.Add.class)
        private String addOnly = "x";
    }

    @BeforeAll
    static void spring() {
        TestSpring.context();
    }

    @Test
    void validBeanPasses() {
        // false collects every error instead of stopping at the first.
        ValidationResult result = Validations.validate(new Form(), false);
        assertFalse(result.hasErrors(), result.toString());
    }

    @Test
    void everyAnnotationReportsItsMessage() {
        Form form = new Form();
        form.setNick("昵称昵称昵称");
        form.setLetter("c");
        form.setDay("2031-01-01");
        form.setGender("9");
        form.setEmail("not-an-email");
        // the same on both sides, so that only the password match fails at class level
        form.setEmail2("not-an-email");
        form.setColor("GREEN");
        form.setId("110105194912310021");
        // valid check digit, born 2020-01-01: under the minimum age
        form.setAdultId("110105202001010015");
        form.setMobile("138123456789");
        form.setPassword("abc");
        form.setAmount("-1");
        form.setRemark("<script>alert(1)</script>");
        Map<String, String> errors = Validations.validate(form, false).getErrorMsgMap();
        assertEquals("长度超出范围", errors.get("nick"));
        assertEquals("不在可选值之内", errors.get("letter"));
        assertEquals("日期不正确", errors.get("day"));
        assertEquals("不是有效的字典值", errors.get("gender"));
        assertEquals("邮箱格式不正确", errors.get("email"));
        assertEquals("不是有效的枚举值", errors.get("color"));
        assertEquals("身份证号不正确", errors.get("id"));
        assertEquals("身份证号不正确", errors.get("adultId"));
        assertEquals("手机号格式不正确", errors.get("mobile"));
        assertEquals("密码格式不正确", errors.get("password"));
        assertEquals("金额应大于0", errors.get("amount"));
        assertEquals("含有不安全的字符", errors.get("remark"));
        assertEquals("两次输入不一致", errors.get(""));
        // Twelve field errors plus the password mismatch under the empty key make 13.
        assertEquals(13, errors.size(), errors.toString());

        form = new Form();
        form.setEmail2("other@example.com");
        // With only the email pair differing, getErrorMsg gives that match's own message.
        assertEquals("邮箱不一致", Validations.validate(form, false).getErrorMsg());

        form = new Form();
        form.setRemark("see <b>this</b>");
        // Property-only validation also rejects a b tag, not only script.
        assertEquals("含有不安全的字符", Validations.validate(form, "remark").getErrorMsg());
    }

    @Test
    void dateIsWholeValueAndMaxAgeIsExcluded() {
        Form form = new Form();
        form.setDay("2025-05-05xyz");
        // The whole string must be a date, so a valid date prefix followed by extra text fails.
        assertEquals("日期不正确", Validations.validate(form, "day").getErrorMsg());

        // born 60 years ago today: the default range [18, 60) leaves that age out
        String born = "110105" + LocalDate.now().minusYears(60).format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        // Tries each possible check character and keeps the one that makes the number valid: 6 + 8
        // + 3 digits plus the check character give 18.
        form.setAdultId(Stream.of("0123456789X".split("")).map(check -> born + check)
                .filter(IdentityUtils::isValid18IdentityCard).findFirst().get());
        assertEquals("身份证号不正确", Validations.validate(form, "adultId").getErrorMsg());
    }

    @Test
    void failFastPropertyAndGroup() {
        Form form = new Form();
        form.setNick("");
        form.setMobile("1");
        ValidationResult failFast = Validations.validate(form);
        assertTrue(failFast.hasErrors());
        // Fail-fast stops at the first of the two broken fields.
        assertEquals(1, failFast.getErrorMsgMap().size());

        assertEquals("手机号格式不正确", Validations.validate(form, "mobile").getErrorMsg());
        // Checking letter alone ignores the broken nick and mobile.
        assertFalse(Validations.validate(form, "letter").hasErrors());
        // addOnly is checked only in ValidateGroup.Add, which Validations leaves out
        assertFalse(Validations.validate(new Form(), "addOnly").hasErrors());
    }
}
