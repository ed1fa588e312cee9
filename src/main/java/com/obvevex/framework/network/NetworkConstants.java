/*
 * Network constants: HTTP status values, the body markers that BaseRequest checks, the cache
 * folder name and the byte pool size.
 */
package com.obvevex.framework.network;

public class NetworkConstants {
    public static class STATUS_CODES {
       public static final int Success = 200;
       public static final int Warning = 400;
       public static final int Error = 503;
       public static final int ConnectionFailed = 408;
    }

    public static String CONNECTION_ERROR_MESSAGE = "connectionError";
    public static final String APPLICATION_CACHE_DIRECTORY = "tmob_application_cache";
    public static final String VALID_CONNECTION_STRING = "\"__type\":\"TResponse\"";

    /**
     * 8192 bytes, the size of the ByteArrayPool that Connection builds.
     */
    public static int CUSTOM_POOL_SIZE = 1024 * 8;

}
