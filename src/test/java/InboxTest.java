import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 20 and 3: server messages, and the inbox they fill, kept between runs. In name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InboxTest {
    @BeforeClass
    public static void start() {
        Phone.startRegistered();
    }

    @Test
    public void a_oneReplyCarriesAPersonalMessageNewSettingsAndAnError() {
        Phone.choose("Inbox");
        // An empty inbox offers nothing to delete.
        assertEquals(0, Phone.list("Inbox").size());
        assertFalse(Phone.hasCommand("Delete"));
        String userId = Phone.canvas.getSetting(4);
        Phone.canvas.handleServerMessage("PM:-:Welcome:-:Hello\\nthere:--:SU:-:http://next.example/m.php:-:+60111111111:-:0:-:http://next.example/app.jad:-:5:-:http://next.example/bb.jad:--:ERROR:-:Try later");
        Phone.assertShows("Try later", Phone.text(Phone.form("Info!")));
        // SU fields 1 to 6 go to slots 1, 2, 4, 7, 6 and 10; a 0 leaves the user id as it is.
        assertEquals(Arrays.asList("http://next.example/m.php", "+60111111111", userId, "http://next.example/app.jad", "5", "http://next.example/bb.jad", "klcc"),
                Arrays.asList(setting(1), setting(2), setting(4), setting(7), setting(6), setting(10), setting(9)));
        Phone.canvas.handleServerMessage("SU:-:a:-:b:-:NEWID:-:c:-:d:-:e:--:PM:-:Sale:-:All week");
        assertEquals("NEWID", setting(4));
        Phone.home();
        Phone.choose("Inbox");
        assertEquals(Arrays.asList("Welcome", "Sale"), Phone.entries(Phone.list("Inbox")));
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
        Phone.choose("Welcome");
        String text = Phone.text(Phone.form("Description"));
        Phone.assertShows("Description: Hello\nthere", text);
        assertFalse(text.contains("Duration"));
        Phone.press("Delete");
        List inbox = Phone.list("Inbox");
        assertEquals(Arrays.asList("Sale"), Phone.entries(inbox));
        assertTrue(Phone.hasCommand("Delete"));
        Phone.press("Delete");
        Phone.until(() -> Phone.current() != inbox);
        assertEquals(0, Phone.list("Inbox").size());
        Phone.press("Back");
        Phone.choose("Quit");
        Phone.restart();
        Phone.choose("Inbox");
        assertEquals(0, Phone.list("Inbox").size());
        assertEquals("NEWID", setting(4));
    }
}
