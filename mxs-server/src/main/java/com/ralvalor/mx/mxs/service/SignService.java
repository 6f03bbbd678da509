package com.ralvalor.mx.mxs.service;

import com.ralvalor.mx.mxs.common.DefaultValues;
import com.ralvalor.mx.mxs.common.ReturnValues;
import com.ralvalor.thrift.datatype.ResMapStrStr;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Signatures for the file server: an HMAC-SHA1 of the type's text, made from the file id and the
 * expiry time (the expiry time alone where the text has no %s), keyed with the user secret.
 */
public class SignService {

    private static Logger logger = LoggerFactory.getLogger(SignService.class);

    /**
     * config holds signUserId, signUserSecret, signUrl and signTime (seconds the signature stays
     * valid).
     */
    public static ResMapStrStr sign(long logIndex, String type, String fileId, String ext, Map<String, String> config) throws Exception {
        long expire = System.currentTimeMillis() / 1000 + Long.parseLong(config.get("signTime"));
        String format = DefaultValues.userSecretMap.get(type);
        String text = format.contains("%s") ? String.format(format, fileId, expire) : String.format(format, expire);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(config.get("signUserSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        logger.debug("[lid:{}][SignService.sign] type:{}, fileId:{}, expire:{}", logIndex, type, fileId, expire);

        Map<String, String> value = new HashMap<String, String>();
        value.put("url", config.get("signUrl"));
        value.put("userid", config.get("signUserId"));
        value.put("expire", String.valueOf(expire));
        value.put("sign", sign);
        return new ResMapStrStr(ReturnValues.SUCCESS, value, null);
    }
}
