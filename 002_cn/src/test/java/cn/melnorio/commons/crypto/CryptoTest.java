/*
 * Round-trips the crypto helpers through their public entry points: AES in ECB and CBC form, RSA
 * encryption and signing with keys generated on the spot, key-store generation into a temporary
 * folder, and the signed and encrypted API body. Each test builds its own keys or inputs, so the
 * tests share only the AES key constant and can run in any order. Failures are expected to surface
 * as BusinessException rather than as garbled text or a quiet false.
 */
package cn.melnorio.commons.crypto;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.collection.Tuple2;
import cn.melnorio.commons.domain.ApiBody;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.lang.JacksonUtils;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CryptoTest {

    /**
     * Sixteen characters, the length AES-128 needs.
     */
    private static final String KEY = "1111111111111111";

    @Test
    void aesEcbAndCbcRoundTrip() throws Exception {
        String ecb = AESUtils.encrypt("wodliwu 中文", KEY);
        assertEquals("wodliwu 中文", AESUtils.decrypt(ecb, KEY));
        // The CBC form takes an extra string that decryption must repeat, as newCipherCBC does
        // below with the same value.
        String cbc = AESUtils.encrypt("wodliwu", KEY, "123456");
        assertNotEquals(ecb, cbc);
        assertEquals("wodliwu", AES.newCipherCBC(KEY, "123456").decrypt(cbc));
        // A wrong key must raise BusinessException instead of returning altered text.
        assertThrows(BusinessException.class, () -> AESUtils.decrypt(ecb, "2222222222222222"));
    }

    @Test
    void rsaEncryptSignForBothKeySizes() {
        // 600 characters is more than one RSA block holds under PKCS#1 padding at 1024 or 2048
        // bits (at most 117 or 245 bytes), so the round trip only passes if long input is handled
        // across blocks.
        String text = "long text ".repeat(60);
        for (RSA rsa : new RSA[]{RSA.newRsa(), RSA.newRsa2()}) {
            // f0 is the private key and f1 the public key, as the calls below use them.
            Tuple2<String, String> keys = rsa.newRsaKeys();
            String encrypted = rsa.encryptByPublicKey(text, keys.f1);
            assertEquals(text, rsa.decryptByPrivateKey(encrypted, keys.f0));
            String sign = rsa.sign(text, keys.f0);
            assertTrue(rsa.verifySign(text, sign, keys.f1));
            // Appending one character must make the same signature fail.
            assertFalse(rsa.verifySign(text + "x", sign, keys.f1));
        }
        // The static RsaUtils methods accept keys made by getRsa().
        Tuple2<String, String> keys = RsaUtils.getRsa().newRsaKeys();
        assertEquals("abc", RsaUtils.decryptByPrivateKey(RsaUtils.encryptByPublicKey("abc", keys.f1), keys.f0));
        assertTrue(RsaUtils.verifySign("abc", RsaUtils.sign("abc", keys.f0), keys.f1));
    }

    @Test
    void generateJksWritesKeyStore(@TempDir Path dir) throws Exception {
        // A path ending in .p12 is rejected with BusinessException.
        assertThrows(BusinessException.class, () -> RSA.newRsa().generateJks(dir.resolve("a.p12").toString(), "secret12"));
        File jks = dir.resolve("server.jks").toFile();
        RSA.newRsa().generateJks(jks.getPath(), "secret12");
        assertTrue(jks.length() > 0);
        // keytool refuses an alias that the store already holds
        assertThrows(BusinessException.class, () -> RSA.newRsa().generateJks(jks.getPath(), "secret12"));
    }

    @Test
    void apiSignAndSecuritySign() throws Exception {
        // sign returns JSON, so it is parsed back into an ApiBody before verification.
        ApiBody signed = JacksonUtils.fromJson(ApiSignUtils.sign(TestHosts.apiBody("{\"a\":1}"), "md5"), ApiBody.class);
        assertTrue(ApiSignUtils.verifySign(signed, "md5"));
        signed.setBizData("{\"a\":2}");
        // Changing bizData after signing must break verification.
        assertFalse(ApiSignUtils.verifySign(signed, "md5"));

        Tuple2<String, String> keys = RsaUtils.getRsa().newRsaKeys();
        // The public key encrypts bizData, and verifySecuritySign with the private key returns the
        // plaintext.
        ApiBody secured = JacksonUtils.fromJson(ApiSignUtils.securitySign(TestHosts.apiBody("secret data"), "md5", keys.f1), ApiBody.class);
        assertNotEquals("secret data", secured.getBizData());
        assertEquals("secret data", ApiSignUtils.verifySecuritySign(secured, "md5", keys.f0));
    }

    @Test
    void apiBodyRejectsBlankFieldAndOldTimestamp() {
        ApiBody blank = TestHosts.apiBody("x");
        blank.setAppId(" ");
        // A whitespace-only appId counts as blank and fails toMap.
        assertThrows(BusinessException.class, blank::toMap);
        ApiBody old = TestHosts.apiBody("x");
        // A millisecond timestamp 16 minutes in the past falls outside the window toMap accepts.
        old.setTimestamp(String.valueOf(System.currentTimeMillis() - 16 * 60 * 1000L));
        assertThrows(BusinessException.class, old::toMap);
    }
}
