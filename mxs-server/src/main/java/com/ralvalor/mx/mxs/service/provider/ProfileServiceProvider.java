/*
 * Chooses the storage backend for profile settings from the profile.type key and publishes it in
 * the static service field for the rest of the server. The Redis and SSDB providers need their
 * static clients set up by their own init before an instance is made. A missing or unknown type
 * falls back to the SQL provider.
 */
package com.ralvalor.mx.mxs.service.provider;

import com.ralvalor.mx.mxs.config.Config;
import com.ralvalor.mx.mxs.service.ProfileService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileServiceProvider {

    private static Logger logger = LoggerFactory.getLogger(ProfileServiceProvider.class);

    /**
     * Null until init has run, so init must come before any use.
     */
    public static ProfileService service;


    public static void init(Config config) throws Exception {

        // A missing key is replaced so that it reaches the default branch, because switching on a
        // null String throws NullPointerException.
        String type = config.getString("profile.type") == null ? "" : config.getString("profile.type");

        switch (type) {
            case "redis": {
                logger.info("using redis provider");
                ProfileServiceRedisProvider.init(config);
                service = new ProfileServiceRedisProvider();
                break;
            }
            case "ssdb": {
                logger.info("using ssdb provider");
                ProfileServiceSSDBProvider.init(config);
                service = new ProfileServiceSSDBProvider();
                break;
            }
            case "mysql": {
                logger.info("using mysql provider");
                service = new ProfileServiceSqlProvider();
                break;
            }
            default: {
                logger.info("using default mysql provider");
                service = new ProfileServiceSqlProvider();
            }
        }
    }


}
