import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs behind the waiting page (22): posts requestData to the server address in settings slot 1
 * and hands the reply to handleServerMessage while the page is still up.
 */
final class RequestThread extends Thread {
    /**
     * The thread of the newest request; only its reply is handled.
     */
    private static volatile RequestThread latest;
    private MallCanvas canvas;

    RequestThread(MallCanvas canvas) {
        this.canvas = canvas;
        latest = this;
    }

    public void run() {
        canvas.animTick = 0;
        // gotoPage(22) records its page only after starting this thread.
        while (canvas.screenState != 22) {
            MallCanvas.sleepMillis(20);
        }
        String request = MallCanvas.requestData;
        MallCanvas.requestData = "";
        String reply;
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(canvas.getSetting(1));
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            if (!canvas.session.cookie.equals("")) {
                connection.setRequestProperty("Cookie", canvas.session.cookie);
            }
            OutputStream out = connection.openOutputStream();
            out.write(request.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                reply = "ERROR:-:The server answered " + connection.getResponseCode() + ". Please try again later.";
            } else {
                // Only the cookie itself is sent back, not its attributes.
                String cookie = connection.getHeaderField("Set-Cookie");
                if (cookie != null) {
                    canvas.session.cookie = cookie.indexOf(';') > -1 ? cookie.substring(0, cookie.indexOf(';')) : cookie;
                }
                InputStream in = connection.openInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int readInt;
                while ((readInt = in.read()) != -1) {
                    body.write(readInt);
                }
                in.close();
                reply = new String(body.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
            System.out.println("Request failed " + e);
            reply = "ERROR:-:Unable to reach the server. Please try again later.";
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {

                }
            }
        }
        // A reply that comes after Cancel is dropped, also while a newer request waits.
        if (canvas.screenState == 22 && latest == this) {
            canvas.handleServerMessage(reply);
        }
    }
}
