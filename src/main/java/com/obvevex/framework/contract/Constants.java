/*
 * Abstract holders of shared constants: a log-level key with the level names beside it, the UTF-8
 * charset name, and a buffer size.
 */
package com.obvevex.framework.contract;

public abstract class Constants {

    public abstract static class ManifestMeta {
        public static final String LOG_LEVEL = "tmob_log_level";

        public static final String VERBOSE = "verbose";
        public static final String INFO = "info";
        public static final String ERROR = "error";
        public static final String WARN = "warn";
        public static final String DISABLE = "disable";
        public static final String DEBUG = "debug";
        public static final String ASSERT= "assert";
    }

    public static final String UTF8 = "utf-8";

    /**
     * 8192 bytes, which is 8 KiB.
     */
    public static final int BUFFER_SIZE = 8192;

}
