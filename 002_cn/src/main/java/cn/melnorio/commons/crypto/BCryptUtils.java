/*
 * Hashes a string with BCrypt using a newly generated salt for each call, so encoding the same
 * value twice yields different hashes.
 */
package cn.melnorio.commons.crypto;

import org.mindrot.jbcrypt.BCrypt;

public class BCryptUtils {

    private BCryptUtils() {
    }

    public static String encode(String value) {
        return BCrypt.hashpw(value, BCrypt.gensalt());
    }
}
