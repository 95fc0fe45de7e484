package com.android.vending.billing;

/**
 * Stand-in in stubs/ for the store's in-app billing service, which cannot be had here. No store
 * answers, so every purchase is refused as billing unavailable; only a test's own call to
 * setAnswerPaidForTest makes it answer paid.
 */
public final class StoreBilling {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean answerPaid = false;

    private StoreBilling() {
    }

    /** For tests only: makes the next purchases answer paid (true) or unpaid (false). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** Asks to buy the product and returns the store's response code. */
    public static int purchase(String productId) {
        return answerPaid ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }
}
