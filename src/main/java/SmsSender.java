import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends message as a text SMS through WMA.
 */
final class SmsSender {
    String message = "";
    private String port;

    /**
     * port is the application port that type 1 messages go to.
     */
    SmsSender(String port) {
        this.port = port;
    }

    /**
     * Type 0 sends to the number itself, as a plain SMS that any phone reads; type 1 sends to the
     * application port on that number. Says whether the message was sent.
     */
    boolean send(String number, int type) {
        String address = "sms://" + number;
        if (type == 1) {
            address = address + ":" + port;
        }
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE, address);
            sms.setPayloadText(message);
            connection.send(sms);
            return true;
        } catch (Exception e) {
            System.out.println("Unable to send SMS " + e);
            return false;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {

                }
            }
        }
    }
}
