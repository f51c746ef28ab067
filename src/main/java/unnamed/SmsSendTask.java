package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
    private final String address;
    private final String body;
    private final int retries;
    private final SmsSender sender;

    SmsSendTask(SmsSender sender, String address, String body, int retries) {
        this.sender = sender;
        this.address = address;
        this.body = body;
        this.retries = retries;
    }

    public final void run() {
        String url;
        MessageConnection conn;
        TextMessage textMessage;
        url = "sms://" + address;
        try {
            conn = (MessageConnection) Connector.open(url);
            textMessage = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setAddress(url);
            textMessage.setPayloadText(body);
            conn.send(textMessage);
            // The connection is closed only on the success path, and the listener is told of
            // success after that close.
            conn.close();
            if (sender.listener != null)
                sender.listener.onBuySucceeded();
        } catch (Exception e) {
            // Retry until the last attempt, then report the failure
            if (retries == 1) {
                if (sender.listener != null)
                    sender.listener.onBuyFailed();
            } else {
                // Each retry runs on a new thread through sendSms; for example, retries 3 allows
                // up to three attempts before onBuyFailed.
                sender.sendSms(body, address, retries - 1);
            }
        }
    }
}
