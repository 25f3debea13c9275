/*
 * Works the running MIDlet through Phone as a registered user to check the directory's category
 * tree, shop search, shop description commands, the invitation SMS and the mall info and map
 * addresses. start registers once for the whole class, and home puts each test back on the main
 * menu. The MIDlet changes screens on its own threads, so every step waits on a title, list
 * entries or a page through Phone.until before it acts. Addresses the MIDlet asks the phone to
 * open are read from Phone.opened, and sent SMS from SmsRadio.SENT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4, 5, 6, 15, 16 and 17: the directory, search, shop pages, invitations and mall info. */
public class DirectoryTest {
    @BeforeClass
    public static void start() {
        Phone.startRegistered();
    }

    @Before
    public void home() {
        Phone.home();
    }

    /**
     * Subcategory lists carry the same title as the top list, so the wait before each pick is on
     * that title. The result is the top category list when path is empty, else the shop list that
     * the last pick opens.
     */
    private static List openCategory(String... path) {
        Phone.choose("Directory");
        for (String name : path) {
            Phone.list("Choose A Category");
            Phone.choose(name);
        }
        return Phone.list(path.length == 0 ? "Choose A Category" : "Shop List");
    }

    @Test
    public void categoriesNestAndLeavesListTheirShops() {
        List categories = openCategory();
        assertEquals(Arrays.asList("Fashion", "Food & Beverage", "Books & Stationery", "Banks & Services", "Entertainment"), Phone.entries(categories));
        Phone.choose("Fashion");
        // The one List object is refilled with the subcategories, so the title alone would still
        // match the old five entries; the wait is for page 9 with exactly two entries.
        Phone.until(() -> Phone.canvas.screenState == 9 && categories.size() == 2);
        assertEquals(Arrays.asList("Men", "Women"), Phone.entries(categories));
        Phone.choose("Women");
        List shops = Phone.list("Shop List");
        assertEquals(Arrays.asList("Karen Millen", "Guess"), Phone.entries(shops));
        assertTrue(Phone.hasCommand("Description"));
        Phone.press("Back");
        // Back from the shops returns to that same List object, still holding Fashion's
        // subcategories.
        Phone.until(() -> Phone.current() == categories);
        assertEquals(Arrays.asList("Men", "Women"), Phone.entries(categories));
        // Back steps up one level, then to the main menu.
        Phone.press("Back");
        Phone.until(() -> categories.size() == 5);
        Phone.choose("Banks & Services");
        // A category without shops lists the single entry "No stores found", and the next check
        // shows it then offers no Description.
        Phone.until(() -> Phone.entries((List) Phone.current()).equals(Arrays.asList("No stores found")));
        assertFalse(Phone.hasCommand("Description"));
        Phone.press("Back");
        Phone.choose("Entertainment");
        Phone.until(() -> Phone.entries((List) Phone.current()).equals(Arrays.asList("Petrosains", "TGV Cinemas")));
        Phone.press("Back");
        Phone.press("Back");
        Phone.list("Main Menu");
    }

    @Test
    public void searchFindsShopsByNameOrProductInAnyCase() {
        openCategory();
        Phone.press("Search");
        Form search = Phone.form("Search");
        // Searching an empty field keeps the Search form up and adds a warning to it.
        Phone.press("Search");
        Phone.until(() -> Phone.text(search).contains("Please do not leave search field empty"));
        Phone.type(search, 0, "zzz");
        Phone.press("Search");
        // The exact match also proves the earlier warning was taken off the form.
        Phone.until(() -> Phone.text(search).equals("No Match Found"));
        // Upper case finds products written in lower case, such as "jeans" for Zara Men.
        Phone.type(search, 0, "JEANS");
        Phone.press("Search");
        List results = Phone.list("Shop List");
        assertEquals(Arrays.asList("Zara Men", "Guess"), Phone.entries(results));
        // Selects Guess, the second result, so Description opens that shop and not the first.
        results.setSelectedIndex(1, true);
        Phone.press("Description");
        Form shop = Phone.form("Shop Description");
        Phone.assertShows("Guess", Phone.text(shop));
        Phone.press("Back");
        Phone.list("Shop List");
        assertTrue(Phone.hasCommand("Description"));
        Phone.press("Back");
        Phone.form("Search");
    }

    @Test
    public void shopDescriptionCallsWithoutTheExtensionAndOpensTheShopPage() {
        openCategory("Fashion", "Men");
        Phone.choose("Zara Men");
        Form shop = Phone.form("Shop Description");
        String text = Phone.text(shop);
        Phone.assertShows("Zara Men", text);
        Phone.assertShows("Location: Lot C22, Ampang Mall (Concourse Level)", text);
        Phone.assertShows("Product: Men's casual wear, jeans, shoes", text);
        Phone.assertShows("Contact Number: 0312345602 EXT 15", text);
        // Clearing first makes nextOpened return the address that Call asks for. The tel: address
        // leaves out the " EXT 15" shown in the text.
        Phone.opened.clear();
        Phone.press("Call");
        assertEquals("tel:0312345602", Phone.nextOpened());
        Phone.press("More Info");
        assertEquals("http://www.mallapp.example/klcc/zaramen", Phone.nextOpened());
        assertTrue(Phone.hasCommand("Go Map"));
        // A shop without a number has no Call, one without a position no Go Map.
        Phone.home();
        openCategory("Food & Beverage");
        Phone.choose("Starbucks Coffee");
        assertFalse(Phone.text(Phone.form("Shop Description")).contains("Contact Number"));
        assertFalse(Phone.hasCommand("Call"));
        Phone.home();
        openCategory("Entertainment");
        Phone.choose("TGV Cinemas");
        Phone.form("Shop Description");
        assertFalse(Phone.hasCommand("Go Map"));
        assertTrue(Phone.hasCommand("Call"));
    }

    @Test
    public void inviteSendsAPlainSmsToTheNumber() {
        Phone.choose("Invite Friends");
        TextBox number = (TextBox) Phone.screen("Enter phone number to invite");
        Phone.press("Send");
        Phone.assertShows("Please enter a phone number to send!", Phone.text(Phone.form("Info!")));
        Phone.press("Back");
        Phone.choose("Invite Friends");
        Phone.screen("Enter phone number to invite");
        Phone.press("Cancel");
        Phone.list("Main Menu");
        Phone.choose("Invite Friends");
        Phone.screen("Enter phone number to invite");
        // The TextBox object from the first visit is filled in here, after the screen is opened
        // again.
        number.setString("0198765432");
        // Each SENT entry holds the address at index 0 and the text at index 1. The address has no
        // port, which is a plain SMS.
        SmsRadio.SENT.clear();
        Phone.press("Send");
        Phone.list("Main Menu");
        assertEquals("sms://0198765432", SmsRadio.SENT.get(0)[0]);
        Phone.assertShows("get.mallapp.example", SmsRadio.SENT.get(0)[1]);
    }

    @Test
    public void mallInfoCallsTheMallAndOpensItsAddresses() {
        Phone.choose("Mall Info");
        Phone.assertShows("Operating Times", Phone.text(Phone.form("Mall Info")));
        Phone.opened.clear();
        Phone.press("Call");
        assertEquals("tel:+60312345678", Phone.nextOpened());
        Phone.press("Website");
        assertEquals("http://www.plazacentral.example/", Phone.nextOpened());
        Phone.press("Mall Location");
        // The map query identifies the mall by name, as Find Mall does.
        Phone.assertShows("q=klcc+malaysia", Phone.nextOpened());
        Phone.press("Back");
        Phone.list("Main Menu");
    }

    @Test
    public void findMallOpensTheMallsMap() {
        Phone.opened.clear();
        Phone.choose("Find Mall");
        String map = Phone.nextOpened();
        // The address is the failure message, so a mismatch shows what was opened.
        assertTrue(map, map.startsWith("http://maps.google.com/maps?") && map.contains("q=klcc+malaysia"));
    }
}
