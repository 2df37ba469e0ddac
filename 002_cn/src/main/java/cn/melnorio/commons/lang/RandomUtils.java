/*
 * Random values from one shared SecureRandom: UUIDs without dashes, bounded integers and strings
 * of digits or digits plus ASCII letters.
 */
package cn.melnorio.commons.lang;

import java.security.SecureRandom;
import java.util.UUID;

public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private RandomUtils() {
    }

    /**
     * 32位无横线UUID
     */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * [min, max)之间的随机整数
     */
    public static int nextInt(int min, int max) {
        // The range is half-open, so nextInt(5, 8) returns 5, 6 or 7; max must be greater than min
        // or SecureRandom.nextInt throws IllegalArgumentException.
        return min + RANDOM.nextInt(max - min);
    }

    /**
     * 随机串，withLetter为true时含字母，否则只含数字
     */
    public static String getRandom(int length, boolean withLetter) {
        // With letters the pool has 10 + 52 = 62 characters, each equally likely per position.
        String chars = withLetter ? DIGITS + LETTERS : DIGITS;
        // A negative length makes the StringBuilder constructor throw; zero gives an empty string.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
