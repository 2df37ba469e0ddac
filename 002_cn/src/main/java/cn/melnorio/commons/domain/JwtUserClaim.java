/*
 * Lombok-generated data holder for the fields put into a JWT: user id, token type, issuer, client
 * IP and a map of extra claims. New instances start as access tokens with an empty, mutable
 * extra-claim map.
 */
package cn.melnorio.commons.domain;

import cn.melnorio.commons.enums.TokenTypeEnum;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * JWT用户主体信息
 */
@Data
public class JwtUserClaim {
    private String userId;
    private TokenTypeEnum tokenType = TokenTypeEnum.ACCESS_TOKEN;
    private String iss;
    private String clientIp;
    private Map<String, Object> extClaimMap = new HashMap<>();
}
