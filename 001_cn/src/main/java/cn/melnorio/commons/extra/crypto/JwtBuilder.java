/*
 * Issues and checks HMAC-SHA512 signed JWTs with one shared secret key. createToken fills the
 * subject, audience, issuer, issue and expiry times, a token-type claim and extra claims from a
 * JwtUserClaim. validate parses a token with the same key and returns its claims only when the
 * token type matches; otherwise it returns an empty claims object.
 */
package cn.melnorio.commons.extra.crypto;

import cn.melnorio.commons.collection.MapUtils;
import cn.melnorio.commons.domain.JwtUserClaim;
import cn.melnorio.commons.enums.TokenTypeEnum;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.lang.StringUtils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JwtBuilder
 */

public class JwtBuilder {

    private final static Logger log = LoggerFactory.getLogger(JwtBuilder.class);

    public static final String CLAIM_ISS = "iss";
    /**
     * Claim key under which createToken stores the token type and validate reads it back.
     */
    public static final String CLAIM_TOKEN_TYPE = "TokenType";

    //密钥
    private final String secretKey;
    //过期时间(秒)
    private final long tokenValidityInSeconds;
    //过期时间RefreshToken(秒)
    private final long refreshTokenValidityInSeconds;

    /**
     * JwtBuilder 构造函数
     *
     * @param secretKey                     密钥
     * @param tokenValidityInSeconds        过期时间(秒)
     * @param refreshTokenValidityInSeconds Refresh Token过期时间(秒)
     */
    public JwtBuilder(String secretKey, long tokenValidityInSeconds, long refreshTokenValidityInSeconds) {
        this.secretKey = secretKey;
        this.tokenValidityInSeconds = tokenValidityInSeconds;
        this.refreshTokenValidityInSeconds = refreshTokenValidityInSeconds;
    }

    /**
     * 创建JWT Token
     *
     * @param jwtUserClaim 用户主体信息
     * @return Token
     */
    public String createToken(JwtUserClaim jwtUserClaim, Long customTokenValidityInSeconds) {
        // A missing claim object or a blank user ID fails at once, since the user ID becomes the
        // token subject.
        if (jwtUserClaim == null || StringUtils.isBlank(jwtUserClaim.getUserId())) {
            throw new BizException("用户信息缺失");
        }

        // One timestamp serves as both issued-at and the base of the expiry, so the two stay
        // exactly validSeconds apart.
        Date current = new Date();
        // Seconds, e.g. 3600 gives an expiration one hour after current.
        long validSeconds = customTokenValidityInSeconds == null ? tokenValidityInSeconds : customTokenValidityInSeconds;

        // Refresh tokens always get the refresh lifetime, overriding any custom value passed in.
        if (jwtUserClaim.getTokenType() == TokenTypeEnum.REFRESH_TOKEN) {
            validSeconds = refreshTokenValidityInSeconds;
        }

        String iss = jwtUserClaim.getIss();
        // A blank issuer or client IP falls back to a fixed default, so the issuer and audience
        // are always set.
        if (StringUtils.isBlank(iss)) {
            iss = "wjee";
        }

        String clientIp = jwtUserClaim.getClientIp();
        if (StringUtils.isBlank(clientIp)) {
            clientIp = "127.0.0.1";
        }

        //Payload节
        //登录用户ID
        String userId = jwtUserClaim.getUserId();
        //过期时间
        Date validity = new Date(current.getTime() + (validSeconds * 1000L));

        //签名
        //HMAC SHA-512
        return Jwts.builder()
                .setSubject(userId)
                .setAudience(clientIp)
                .setIssuer(iss)
                .setIssuedAt(current)
                .setExpiration(validity)
                .claim(CLAIM_TOKEN_TYPE, jwtUserClaim.getTokenType())
                .addClaims(jwtUserClaim.getExtClaimMap())
                .signWith(SignatureAlgorithm.HS512, secretKey)
                .compact();
    }

    /**
     * 创建JWT Token
     *
     * @param jwtUserClaim 用户主体信息
     * @return Token
     */
    public String createToken(JwtUserClaim jwtUserClaim) {
        // Passing null selects the configured default lifetime, or the refresh lifetime for
        // refresh tokens.
        return createToken(jwtUserClaim, null);
    }

    /**
     * 检查Token是否有效
     *
     * @param authToken Token字符串
     * @return 检验结果
     */
    public Claims validate(String authToken, TokenTypeEnum tokenTypeEnum) {
        try {
            //解析JWT字符串中的数据，并进行最基础的验证
            Jws<Claims> claimsJws = Jwts.parser()
                    .setSigningKey(secretKey)
                    .parseClaimsJws(authToken);

            Claims body = claimsJws.getBody();
            final String tokenType = MapUtils.getValue(body, CLAIM_TOKEN_TYPE);
            // A null expected type never matches, so no claims come back unless the caller names a
            // type.
            if (tokenTypeEnum != null && tokenTypeEnum.match(tokenType)) {
                return body;
            }
        } catch (Exception e) {
            // A bad signature, an expired token or malformed input is logged and swallowed rather
            // than thrown.
            log.error("validate fail", e);
        }
        // Failure yields an empty, non-null claims object, so callers cannot detect failure by
        // checking for null.
        return Jwts.claims();
    }
}
