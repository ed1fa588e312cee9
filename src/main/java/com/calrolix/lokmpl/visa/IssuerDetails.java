/*
 * Read-only access to the issuer's support number, greeting and URL.
 */
package com.calrolix.lokmpl.visa;

public interface IssuerDetails {
    public String getCustomerSupportNumber();
    public String getIssuerGreeting();
    public String getIssuerUrl();
}
