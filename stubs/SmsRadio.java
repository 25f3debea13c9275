// Stand-in for the phone's SMS radio, which MicroEmulator does not have (its own sms connection
// opens nothing). Registered with the emulator's --impl option, it serves sms:// connections: each
// message sent is printed and kept in SENT, where a test can read it. It reaches no real network.

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsRadio implements ImplementationInitialization {
    /** Each message sent, as { address, text }, oldest first. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());
    /** False when the phone has no network: then every send fails. */
    public static volatile boolean inService = true;

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) {
                return new SmsConnection(name);
            }
        });
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    private static final class SmsConnection implements MessageConnection {
        private final String address;

        SmsConnection(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            return newMessage(type, address);
        }

        public Message newMessage(String type, String to) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("only text messages: " + type);
            }
            return new Sms(to);
        }

        public void send(Message message) throws IOException {
            if (!inService) {
                throw new IOException("no network");
            }
            String text = ((TextMessage) message).getPayloadText();
            System.out.println("SMS to " + message.getAddress() + ": " + text);
            SENT.add(new String[] {message.getAddress(), text});
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("this radio only sends");
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    private static final class Sms implements TextMessage {
        private String address;
        private String text;

        Sms(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }
    }
}
