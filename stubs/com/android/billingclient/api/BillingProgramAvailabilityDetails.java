// Stand-in for Google Play Billing (com.android.billingclient:billing 8.x, not available here): the billing program availability details; this stand-in never hands one out.
package com.android.billingclient.api;

public class BillingProgramAvailabilityDetails {
    BillingProgramAvailabilityDetails() {
    }
}
