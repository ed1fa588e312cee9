/*
 * Holds three issuer strings: the customer support number, URL and greeting. Setters fill them and
 * the IssuerDetails getters read them back. Each value stays null until its setter is called.
 */
package com.calrolix.mpl.vmpa;

import com.calrolix.lokmpl.visa.IssuerDetails;

public class IssuerInfo implements IssuerDetails {

    private String customerSupportNumber;

    private String issuerUrl;

    private String issuerGreeting;

    public void setCustomerSupportNumber(String customerSupportNumber) {
        this.customerSupportNumber = customerSupportNumber;
    }

    public void setIssuerUrl(String issuerUrl) {
        this.issuerUrl = issuerUrl;
    }

    public void setIssuerGreeting(String issuerGreeting) {
        this.issuerGreeting = issuerGreeting;
    }

    @Override
    public String getCustomerSupportNumber() {
        return customerSupportNumber;
    }

    @Override
    public String getIssuerGreeting() {
        return issuerGreeting;
    }

    @Override
    public String getIssuerUrl() {
        return issuerUrl;
    }

}
