/*
 * Lists the service environments, each pairing a short code with a service URL. parse maps a
 * stored code back to a constant, and getUrl returns the address that requests should use.
 */
package com.peldalix.trace;

public enum TraceEnvironment {

    Development("DEV", "http://dev-traceservice.sdkvendor.example/service.ashx"), Demo("DEMO", "http://demo-traceservice.sdkvendor.example/service.ashx"), Production(
            "LIVE", "http://traceservice.sdkvendor.example/service.ashx");

    private String environment;
    private String url;

    private TraceEnvironment(String environment, String url) {
        this.environment = environment;
        this.url = url;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * The match is exact and case-sensitive, so "live" does not match "LIVE".
     */
    public static TraceEnvironment parse(final String env) {
        TraceEnvironment[] values = TraceEnvironment.values();

        for (int i = 0; i < values.length; i++) {
            if (values[i].getEnvironment().equals(env)) {
                return values[i];
            }
        }

        // Null, unknown or mismatched codes all fall back to Development.
        return Development;

    }

    public String getUrl() {
        // A setting can point the service at another address, e.g. a server on this machine.
        return System.getProperty("trace.server", url);
    }
}
