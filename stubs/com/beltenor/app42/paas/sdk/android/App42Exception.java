/*
 * Stand-in for the App42 SDK's App42Exception (not served here): a small unchecked exception the
 * iam models throw for an invalid campaign.
 */
package com.beltenor.app42.paas.sdk.android;

public class App42Exception extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public App42Exception(String message) {
        super(message);
    }
}
