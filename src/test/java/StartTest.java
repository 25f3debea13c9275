import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2 and 19: start, register and quit, from a first run on. The steps run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * The cover colour looked for in the painted screen.
     */
    private static final int COVER = 0x800020;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    private static void assertCoverWithVersion() {
        Image cover = Phone.paint();
        assertNotNull(Phone.box(cover, COVER));
        // The version is drawn in black at the top left, over the cover.
        int[] text = Phone.box(cover, 0x000000);
        // The black text must begin within 5 pixels of the left and top edges and end above the
        // header height.
        assertTrue(text != null && text[0] < 5 && text[1] < 5 && text[3] < Phone.header());
    }

    @Test
    public void a_firstRunShowsTheCoverWithTheVersionThenTheRegistrationForm() {
        Phone.page(0);
        assertCoverWithVersion();
        Form form = Phone.form("Register");
        assertTrue(Phone.hasCommand("Quit"));
        // Item 2 is the date-of-birth field; its label gives the six-digit format.
        assertEquals("D.O.B(DDMMYY)", form.get(2).getLabel());
    }

    /**
     * First a four-digit date and then an empty name are each refused, so both checks are
     * exercised.
     */
    @Test
    public void b_badEntriesShowErrorInputAndOkGivesAFreshForm() {
        Form form = Phone.form("Register");
        Phone.type(form, 1, "Ali");
        Phone.type(form, 2, "0101");
        Phone.press("Register");
        Phone.form("Error input!");
        Phone.press("OK");
        form = Phone.form("Register");
        // OK gives a new form, so the name typed before is gone.
        assertEquals("", ((TextField) form.get(1)).getString());
        Phone.type(form, 2, "010190");
        Phone.press("Register");
        Phone.form("Error input!");
        Phone.press("OK");
        Phone.form("Register");
    }

    @Test
    public void c_aFailedRegistrationSmsShowsAMessageAndOkEndsTheMidlet() {
        Form form = Phone.form("Register");
        Phone.type(form, 1, "Ali");
        Phone.type(form, 2, "010190");
        SmsRadio.inService = false;
        try {
            Phone.press("Register");
            Phone.form("Registration Failed");
        } finally {
            // Restored in finally so a failing step does not leave later tests with no SMS
            // service.
            SmsRadio.inService = true;
        }
        Phone.press("OK");
        // The closing cover is shown before the MIDlet ends.
        Phone.page(2);
        Phone.ended();
    }

    @Test
    public void d_registeringSendsTheSmsAndOpensTheMainMenu() {
        // Restarted because c_ ended the MIDlet; the failed registration saved nothing, so the
        // form comes back.
        Phone.restart();
        Form form = Phone.form("Register");
        Phone.type(form, 1, "Siti");
        Phone.type(form, 2, "311299");
        ((ChoiceGroup) form.get(3)).setSelectedIndex(1, true);
        // Cleared so that only this registration's message is counted.
        SmsRadio.SENT.clear();
        Phone.press("Register");
        Phone.form("Registration Complete");
        String userId = Phone.canvas.getSetting(4);
        assertEquals(50, userId.length());
        assertEquals(1, SmsRadio.SENT.size());
        assertEquals("sms://+60123456789:16010", SmsRadio.SENT.get(0)[0]);
        // The SMS body is the fields joined by :-:, with the generated user id as the third field.
        assertEquals("REG:-:klcc:-:" + userId + ":-:Siti:-:311299:-:Female", SmsRadio.SENT.get(0)[1]);
        Phone.press("OK");
        List menu = Phone.list("Main Menu");
        // Twelve entries, from Inbox at index 0 to Quit at index 11.
        assertEquals(12, menu.size());
        assertEquals("Inbox", menu.getString(0));
        assertEquals("Quit", menu.getString(11));
        assertNotNull(menu.getTicker());
    }

    @Test
    public void e_quitShowsTheCoverAndEndsAndTheNextRunOpensTheMainMenu() {
        Phone.choose("Quit");
        Phone.page(2);
        assertCoverWithVersion();
        Phone.ended();
        // On the next run, the cover at page 0 leads straight to the main menu, because the
        // registration from d_ is kept.
        Phone.restart();
        Phone.page(0);
        Phone.list("Main Menu");
        Phone.press("Quit");
        Phone.page(2);
        Phone.ended();
    }
}
