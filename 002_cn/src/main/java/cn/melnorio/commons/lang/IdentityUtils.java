/*
 * Checks 18-character resident identity numbers: the shape, a real birth date no later than today,
 * and the weighted check character. The age check reuses the full validation and then measures
 * completed years from the birth date to today.
 */
package cn.melnorio.commons.lang;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

/**
 * 18位居民身份证校验
 */
public class IdentityUtils {

    /**
     * One weight per position of the first 17 digits; the weighted digit sum modulo 11 indexes
     * CHECK_CODES.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final DateTimeFormatter BIRTH_FORMAT = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    private IdentityUtils() {
    }

    public static boolean isValid18IdentityCard(String id) {
        // The birthday check runs before the sum, so a number with an impossible or future date is
        // rejected even if its check character fits.
        if (id == null || !id.matches("\\d{17}[\\dXx]") || getBirthday(id) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, so the last character must be
        // CHECK_CODES at 2, which is 'X'; toUpperCase lets 'x' match too.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 有效且周岁在[minAge, maxAge)之内
     */
    public static boolean isValid18IdentityCardAndAge(String id, int minAge, int maxAge) {
        if (!isValid18IdentityCard(id)) {
            return false;
        }
        // Period counts only completed years: born 2000-06-15 and today 2024-06-14 gives 23.
        int age = Period.between(getBirthday(id), LocalDate.now()).getYears();
        return age >= minAge && age < maxAge;
    }

    private static LocalDate getBirthday(String id) {
        try {
            // Characters 7 to 14 hold the birth date as yyyyMMdd; the STRICT resolver with uuuu
            // rejects dates like 20230230 instead of adjusting them.
            LocalDate birthday = LocalDate.parse(id.substring(6, 14), BIRTH_FORMAT);
            return birthday.isAfter(LocalDate.now()) ? null : birthday;
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
