import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 20 and 3: the messages the mall's server (the MallServer stand-in) adds to its first reply,
 * and the inbox they fill, kept between runs. In name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InboxTest {
    private static final String WELCOME = "Welcome to the mall";
    private static final String UPDATE_ADDRESS = "http://www.mallapp.example/mymall/klcc-1.0.5.jad";

    @BeforeClass
    public static void start() throws Exception {
        Phone.useProxy(new MallServer("stubs/mallserver.txt").start());
        Phone.startRegistered();
    }

    @Test
    public void a_oneReplyCarriesPersonalMessagesIntoTheInboxAndNewSettings() {
        Phone.choose("Inbox");
        // An empty inbox offers nothing to delete.
        assertEquals(0, Phone.list("Inbox").size());
        assertFalse(Phone.hasCommand("Delete"));
        String userId = setting(4);
        Phone.home();
        // The events, then two personal messages and the settings, in one reply.
        Phone.choose("Events");
        Phone.list("Events");
        Phone.home();
        Phone.choose("Inbox");
        assertEquals(Arrays.asList(WELCOME, "Members' Night"), Phone.entries(Phone.list("Inbox")));
        // SU field 3 is 0, which leaves the user id as it is; field 4 is the update address.
        assertEquals(userId, setting(4));
        Phone.home();
        Phone.choose("Update");
        Phone.form("Update Midlet");
        Phone.opened.clear();
        Phone.press("Download");
        assertEquals(UPDATE_ADDRESS, Phone.nextOpened());
    }

    private static String setting(int slot) {
        return Phone.canvas.getSetting(slot);
    }

    @Test
    public void b_theInboxIsKeptBetweenRunsAndAnItemOpensAndIsDeleted() {
        Phone.home();
        Phone.choose("Quit");
        Phone.restart();
        Phone.choose("Inbox");
        Phone.choose(WELCOME);
        String text = Phone.text(Phone.form("Description"));
        Phone.assertShows(WELCOME + "\n\nDescription: Thank you for registering.\nShow this", text);
        assertFalse(text.contains("Duration"));
        Phone.press("Delete");
        List inbox = Phone.list("Inbox");
        assertEquals(Arrays.asList("Members' Night"), Phone.entries(inbox));
        assertTrue(Phone.hasCommand("Delete"));
        Phone.press("Delete");
        Phone.until(() -> Phone.current() != inbox);
        assertEquals(0, Phone.list("Inbox").size());
        Phone.press("Back");
        Phone.choose("Quit");
        Phone.restart();
        Phone.choose("Inbox");
        assertEquals(0, Phone.list("Inbox").size());
        assertEquals(UPDATE_ADDRESS, setting(7));
    }
}
