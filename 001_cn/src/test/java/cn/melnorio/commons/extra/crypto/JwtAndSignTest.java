/*
 * Tests JWT issuing and checking with JwtBuilder, and request signing with SignUtils. Tokens are
 * made and validated with one Base64 secret. A token that fails validation is expected to give
 * empty claims, not an exception. The signing tests round-trip an ApiBody through JSON, then alter
 * its sign to check that verification rejects it.
 */
package cn.melnorio.commons.extra.crypto;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.collection.Tuple2;
import cn.melnorio.commons.crypto.RSA;
import cn.melnorio.commons.domain.ApiBody;
import cn.melnorio.commons.domain.JwtUserClaim;
import cn.melnorio.commons.enums.TokenTypeEnum;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.extra.lang.JacksonUtils;

import io.jsonwebtoken.Claims;

import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JwtAndSignTest {

    /**
     * JwtBuilder takes its secret Base64-encoded, so the key text is encoded before use.
     */
    private static final String SECRET = Base64.getEncoder().encodeToString("a-secret-key-for-hs512-signing-of-tokens-0123456789abcdef".getBytes());

    private static JwtUserClaim claim(TokenTypeEnum type) {
        JwtUserClaim claim = new JwtUserClaim();
        claim.setUserId("u1");
        claim.setTokenType(type);
        claim.setExtClaimMap(Collections.singletonMap("role", "admin"));
        return claim;
    }

    @Test
    void accessAndRefreshTokens() {
        // 600 and 7200 are the access and refresh lifetimes in seconds, as the expiry checks below
        // show.
        JwtBuilder jwt = new JwtBuilder(SECRET, 600, 7200);
        String access = jwt.createToken(claim(TokenTypeEnum.ACCESS_TOKEN));
        // Whatever the extra 10L sets, the check below still expects a 7200-second span for this
        // token.
        String refresh = jwt.createToken(claim(TokenTypeEnum.REFRESH_TOKEN), 10L);

        Claims claims = jwt.validate(access, TokenTypeEnum.ACCESS_TOKEN);
        assertEquals("u1", claims.getSubject());
        assertEquals("admin", claims.get("role"));
        // Expiry minus issue time, in milliseconds over 1000, gives the lifetime: 600 seconds for
        // an access token.
        assertEquals(600, (claims.getExpiration().getTime() - claims.getIssuedAt().getTime()) / 1000);
        Claims refreshClaims = jwt.validate(refresh, TokenTypeEnum.REFRESH_TOKEN);
        assertEquals(7200, (refreshClaims.getExpiration().getTime() - refreshClaims.getIssuedAt().getTime()) / 1000);

        // A valid access token checked as a refresh token gives empty claims.
        assertTrue(jwt.validate(access, TokenTypeEnum.REFRESH_TOKEN).isEmpty());
        // Replacing the last two characters corrupts the signature, which must also give empty
        // claims.
        assertTrue(jwt.validate(access.substring(0, access.length() - 2) + "xx", TokenTypeEnum.ACCESS_TOKEN).isEmpty());
        String otherSecret = Base64.getEncoder().encodeToString("another-secret-key-for-hs512-signing-0123456789abcdef0123".getBytes());
        // A builder with a different secret must reject the same token.
        assertTrue(new JwtBuilder(otherSecret, 600, 7200).validate(access, TokenTypeEnum.ACCESS_TOKEN).isEmpty());

        // A claim with neither user id nor token type must not yield a token.
        assertThrows(BusinessException.class, () -> jwt.createToken(new JwtUserClaim()));
    }

    @Test
    void signAndSecuritySign() {
        ApiBody signed = JacksonUtils.fromJson(SignUtils.sign(TestHosts.apiBody("{\"x\":1}"), "s"), ApiBody.class);
        assertTrue(SignUtils.verifySign(signed, "s"));
        // Swaps the first character of the sign between 0 and 1, so the result always differs from
        // the original.
        signed.setSign((signed.getSign().startsWith("0") ? "1" : "0") + signed.getSign().substring(1));
        assertFalse(SignUtils.verifySign(signed, "s"));

        Tuple2<String, String> keys = RSA.newRsa().newRsaKeys();
        // securitySign takes keys.f1 and verifySecuritySign takes keys.f0, and the plain body must
        // come back out.
        ApiBody secured = JacksonUtils.fromJson(SignUtils.securitySign(TestHosts.apiBody("plain"), "s", keys.f1), ApiBody.class);
        assertEquals("plain", SignUtils.verifySecuritySign(secured, "s", keys.f0));
        // Putting the plain-signed body's sign onto the secured body must make verification throw.
        secured.setSign(signed.getSign());
        assertThrows(BusinessException.class, () -> SignUtils.verifySecuritySign(secured, "s", keys.f0));
    }
}
