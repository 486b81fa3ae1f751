// Stand-in for the billing library's result of a billing call (Google Play billing is not
// rebuilt here). Response 0 is success, anything else a failure.
package com.dorridex.me.billing.model;

public class PurchaseResult {

    private final int response;
    private final String message;

    public PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
