/*
 * Drives the running app through its menus, forms and commands while a local HTTP server built
 * from stubs/mallserver.txt answers, and checks what each screen shows and what reaches the
 * server. The server is started once for the class. Before each test, the proxy is pointed back at
 * it and the app returns to the main menu, because some tests move the proxy to other sockets.
 * Server state, such as redeemed coupons and received feedback, lasts for the whole class.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 10 to 14 and 18: the jobs that ask the mall's server, here the MallServer stand-in, reached
 * through the JVM's HTTP proxy settings as the launcher does.
 */
public class ServerTest {
    /**
     * Kept so a test can read the feedback this server has received.
     */
    private static MallServer server;
    private static int serverPort;

    @BeforeClass
    public static void start() throws Exception {
        server = new MallServer("stubs/mallserver.txt");
        serverPort = server.start();
        Phone.useProxy(serverPort);
        Phone.startRegistered();
    }

    @Before
    public void home() {
        // Set again each time because the update and timeout tests leave the proxy on other ports.
        Phone.useProxy(serverPort);
        Phone.home();
    }

    /**
     * Returns home first because the Inbox is reached only from the main menu.
     */
    private static void assertInboxHolds(String title) {
        Phone.home();
        Phone.choose("Inbox");
        assertTrue(Phone.entries(Phone.list("Inbox")).contains(title));
    }

    @Test
    public void eventsAreListedDescribedAndBookmarked() {
        Phone.choose("Events");
        assertEquals(Arrays.asList("Christmas Carnival", "New Year Countdown"), Phone.entries(Phone.list("Events")));
        Phone.choose("Christmas Carnival");
        String text = Phone.text(Phone.form("Description"));
        Phone.assertShows("Description: Carol singers, a snow garden and Santa at Centre Court.\nEvery evening", text);
        Phone.assertShows("Duration: 1 Dec 2026 to 26 Dec 2026", text);
        Phone.press("Bookmark");
        Phone.assertShows("Item Bookmark!", Phone.text(Phone.form("Info!")));
        // Back from the notice returns to the same description, not to the list.
        Phone.press("Back");
        Phone.form("Description");
        assertInboxHolds("Christmas Carnival");
    }

    @Test
    public void promotionDetailsAreAskedForAndBookmarked() {
        Phone.choose("Promotions");
        assertEquals(Arrays.asList("Year End Sale", "Book Fair"), Phone.entries(Phone.list("Promotion")));
        Phone.choose("Book Fair");
        Phone.assertShows("Buy two books and get the third free", Phone.text(Phone.form("Description")));
        Phone.press("Bookmark");
        Phone.form("Info!");
        assertInboxHolds("Book Fair");
    }

    /**
     * The server records a redeem per user, coupon id and reference, so a second Redeem gets the
     * refusal; with a shared server, this holds only on the first run of this test.
     */
    @Test
    public void aCouponIsRedeemedOnceIntoTheInboxAndASecondRedeemIsRefused() {
        Phone.choose("E-Coupon");
        assertEquals(Arrays.asList("Free Coffee", "RM20 Off"), Phone.entries(Phone.list("Coupon")));
        Phone.choose("RM20 Off");
        Phone.assertShows("RM20 off a purchase of RM200", Phone.text(Phone.form("Description")));
        Phone.press("Redeem");
        Phone.assertShows("Coupon Redeem!", Phone.text(Phone.form("Info!")));
        Phone.press("Back");
        Phone.choose("RM20 Off");
        Phone.form("Description");
        Phone.press("Redeem");
        Phone.assertShows("You have already redeemed this coupon.", Phone.text(Phone.form("Info!")));
        assertInboxHolds("RM20 Off");
    }

    @Test
    public void aNewerVersionOffersItsDownloadAndTheSameVersionGoesBackToTheMenu() throws Exception {
        Phone.choose("Update");
        Form update = Phone.form("Update Midlet");
        Phone.assertShows("Version 1.0.5 is out", Phone.text(update));
        // Cleared so that nextOpened gives the address the Download command asks the platform to
        // open, expected to be setting 7.
        Phone.opened.clear();
        Phone.press("Download");
        assertEquals(Phone.canvas.getSetting(7), Phone.nextOpened());
        // A server whose latest version is the app's own.
        Path content = Files.createTempFile("mallserver", ".txt");
        // With the latest version equal to the one the app sends, compareVersions returns 0, and
        // the server answers NU, echoing the app's version back.
        Files.writeString(content, Files.readString(Path.of("stubs/mallserver.txt")).replace("version:-:1.0.5", "version:-:1.0.4"));
        // A new server on its own port, so the shared one keeps its content; the next test's setup
        // points the proxy back.
        Phone.useProxy(new MallServer(content.toString()).start());
        Phone.home();
        Phone.choose("Update");
        Phone.assertShows("You have the latest version, 1.0.4.", Phone.text(Phone.form("Info!")));
        Phone.press("Back");
        Phone.list("Main Menu");
    }

    @Test
    public void feedbackIsSentOnlyWithBothFields() {
        Phone.choose("Feedback");
        Form feedback = Phone.form("FeedBack");
        // Only the first field is filled, so the app refuses before sending anything.
        Phone.type(feedback, 1, "Parking");
        Phone.press("Send");
        Phone.assertShows("Please do not leave the field empty!", Phone.text(Phone.form("Info!")));
        Phone.press("Back");
        feedback = Phone.form("FeedBack");
        Phone.type(feedback, 1, "Parking");
        Phone.type(feedback, 2, "More signs please");
        Phone.press("Send");
        Phone.assertShows("Your feedback have been submitted. Thank you.", Phone.text(Phone.form("Info!")));
        // The server gets the user id setting and both fields joined by a bar; index 0 is this
        // send because the first attempt never reached the server.
        assertArrayEquals(new String[] {Phone.canvas.getSetting(4), "Parking|More signs please"}, server.feedback.get(0));
        Phone.press("Back");
        Phone.list("Main Menu");
    }

    @Test
    public void theWaitingPageCancelsAfterThirtySecondsAndAnUnreachableServerIsSaid() throws Exception {
        // A socket that is never accepted or answered, so the request waits with no reply.
        try (ServerSocket silent = new ServerSocket(0)) {
            // A server that takes the request and never answers.
            Phone.useProxy(silent.getLocalPort());
            Phone.choose("Events");
            Phone.page(22);
            // The waiting page is drawn with a box of this colour.
            assertNotNull(Phone.box(Phone.paint(), 0x0050C8));
            // KEY_NUM3 (51) pressed before the wait has run does nothing, and the page stays at
            // 22.
            Phone.canvas.keyPressed(51);
            assertEquals(22, Phone.canvas.screenState);
            // The Cancel key works once the page has waited about thirty seconds.
            Phone.until(() -> Phone.canvas.animTick > 360, 40000);
            Phone.canvas.keyPressed(51);
            Phone.list("Main Menu");
            // A second silent socket, so the new request also hangs.
            try (ServerSocket second = new ServerSocket(0)) {
                Phone.useProxy(second.getLocalPort());
                Phone.choose("Events");
                Phone.page(22);
                // The cancelled request now fails, and its reply must not end the new wait.
                silent.close();
                Thread.sleep(500);
                assertEquals(22, Phone.canvas.screenState);
            }
        }
        // Closed, the second server is unreachable.
        Phone.assertShows("Unable to reach the server", Phone.text(Phone.form("Info!")));
        Phone.press("Back");
        // The failed request leaves the Events list without the server's entries.
        assertFalse(Phone.entries(Phone.list("Events")).contains("Christmas Carnival"));
    }
}
