/*
 * Pairs a billing response code with a user message. isSuccess is true only for code 0, so every
 * other code, such as 3, counts as a refusal.
 */
package galsatro.homeworkouts.snap.commongift.purchaseLib;

/**
 * The answer of a billing call: the store's response code and a message for the user.
 */
public class IabResult {
    /** The store's response code for a purchase that went through. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BILLING_RESPONSE_RESULT_OK;
    }
}
