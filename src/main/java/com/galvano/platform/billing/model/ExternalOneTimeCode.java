package com.galvano.platform.billing.model;

import android.net.Uri;

import org.json.JSONObject;

/**
 * The billing server's one-time code for a payment outside the store: the page that takes the
 * payment.
 */
public class ExternalOneTimeCode {
    private final String mCode;
    private final String mPaymentUri;

    public ExternalOneTimeCode(JSONObject json) {
        mCode = json.optString("one_time_code");
        mPaymentUri = json.optString("payment_url");
    }

    /** A code and the page to pay on are both needed. */
    public boolean isValid() {
        return !mCode.isEmpty() && !mPaymentUri.isEmpty();
    }

    public Uri getPaymentUri() {
        return Uri.parse(mPaymentUri);
    }

    public String getPaymentUriString() {
        return mPaymentUri;
    }
}
