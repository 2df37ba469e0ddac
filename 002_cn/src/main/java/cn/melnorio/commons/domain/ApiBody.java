/*
 * Holds the fields of a signed API request and turns them into the string map that ApiSignUtils
 * hashes, checking the fields as it goes. Lombok's @Data supplies the accessors that toMap reads.
 */
package cn.melnorio.commons.domain;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class ApiBody {
    private String version;
    private String appId;
    private String nonStr;
    private String timestamp;
    private String bizData;

    private String secretKey;//安全签名才有此字段
    private String sign;

    /**
     * Each of version, appId, nonStr, timestamp and bizData goes through StringUtils.getValue and
     * must be non-blank, or Asserts fails. secretKey and sign are added even when blank, and
     * callers remove them as needed.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        String tempVersion = StringUtils.getValue(this.getVersion());
        Asserts.notBlank(tempVersion, "签名错误," + ApiBodyFields.version.name() + "不能为空");
        map.put(ApiBodyFields.version.name(), tempVersion);

        String tempAppId = StringUtils.getValue(this.getAppId());
        Asserts.notBlank(tempAppId, "签名错误," + ApiBodyFields.appId.name() + "不能为空");
        map.put(ApiBodyFields.appId.name(), tempAppId);

        String tempNonStr = StringUtils.getValue(this.getNonStr());
        Asserts.notBlank(tempNonStr, "签名错误," + ApiBodyFields.nonStr.name() + "不能为空");
        map.put(ApiBodyFields.nonStr.name(), tempNonStr);

        String tempTimestamp = StringUtils.getValue(this.getTimestamp());
        Asserts.notBlank(tempTimestamp, "签名错误," + ApiBodyFields.timestamp.name() + "不能为空");
        // The timestamp must be numeric epoch milliseconds; a non-numeric value throws
        // NumberFormatException instead of the assert's message.
        long tempTimestampLong = Long.parseLong(tempTimestamp);
        // The window is strictly under 15 minutes on either side of now: 15*60*1000 = 900000 ms,
        // so a timestamp 899999 ms old passes and one 900000 ms old fails.
        Asserts.isTrue(Math.abs(System.currentTimeMillis() - tempTimestampLong) < 15 * 60 * 1000L, "签名错误,请求时间戳过期");
        map.put(ApiBodyFields.timestamp.name(), tempTimestamp);

        String tempBizData = StringUtils.getValue(this.getBizData());
        Asserts.notBlank(tempBizData, "签名错误," + ApiBodyFields.bizData.name() + "不能为空");
        map.put(ApiBodyFields.bizData.name(), tempBizData);

        map.put(ApiBodyFields.secretKey.name(), StringUtils.getValue(this.getSecretKey()));
        map.put(ApiBodyFields.sign.name(), StringUtils.getValue(this.getSign()));

        return map;
    }

    /**
     * The constant names serve as the map keys, so renaming one changes the signed string and
     * breaks signatures made by the other side.
     */
    public enum ApiBodyFields {
        version,
        appId,
        nonStr,
        timestamp,
        bizData,
        sign,
        secretKey
    }
}
