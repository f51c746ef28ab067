/*
 * Starts each SMS send on its own thread; SmsSendTask reads the listener set here to report
 * success and failure.
 */
package unnamed;

public final class SmsSender {
    SmsListener listener;

    public SmsSender() {
    }

    public final void sendSms(final String message, final String destAddr, int retryCount) {
        Runnable runnable = new SmsSendTask(this, destAddr, message, retryCount);
        (new Thread(runnable)).start();
    }

    public final void setListener(SmsListener listener) {
        this.listener = listener;
    }
}
