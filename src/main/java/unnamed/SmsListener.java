package unnamed;

/**
 * Told by SmsSendTask whether the purchase SMS was sent.
 */
public interface SmsListener {
    /**
     * The two outcomes of one purchase SMS.
     */
    void onBuySucceeded();

    void onBuyFailed();
}
