import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 7, 8 and 9: Go Map, the floor plans and Take Me There, checked on what the map paints. The
 * zoom is kept from one map view to the next, so they run in name order, Go Map first at 1/1.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {
    private static final int PIN = 0xDC0000;
    private static final int START = 0x00A000;
    private static final int SHOP_BLOCK = 0xF99BCC;

    @BeforeClass
    public static void start() {
        Phone.startRegistered();
    }

    @Before
    public void home() {
        Phone.home();
    }

    /** Where the pin's tip is: the bottom centre of the pin image, as paint draws it. */
    private static int[] pinTip() {
        int[] box = blinking(PIN);
        return new int[] {(box[0] + box[2] + 1) / 2, box[3] + 1};
    }

    /** The box of a marker's colour. Markers blink: paint until it shows. */
    private static int[] blinking(int rgb) {
        int[][] box = new int[1][];
        Phone.until(() -> (box[0] = Phone.box(Phone.paint(), rgb)) != null);
        return box[0];
    }

    private static void openShop(String... path) {
        Phone.choose("Directory");
        for (String name : path) {
            Phone.choose(name);
        }
        Phone.form("Shop Description");
    }

    @Test
    public void a_goMapShowsTheShopsFloorWithThePinAndALongTitleScrolls() {
        openShop("Books & Stationery", "Kinokuniya Book Stores");
        Phone.press("Go Map");
        Phone.page(6);
        String title = "Fourth Level : Kinokuniya Book Stores";
        assertEquals(title + "      " + title, MallCanvas.titleText);
        Phone.until(() -> Phone.canvas.textScroll > 0);
        // Kinokuniya is at 428,30: the view starts 50 map units left of it, and at the top.
        assertArrayEquals(new int[] {50, 30 + Phone.header()}, pinTip());
        Phone.canvas.keyPressed(-3);
        assertArrayEquals(new int[] {75, 30 + Phone.header()}, pinTip());
        // A held key pans twice as far.
        Phone.canvas.keyRepeated(-4);
        assertArrayEquals(new int[] {25, 30 + Phone.header()}, pinTip());
        // Up stops at the top of the plan.
        Phone.canvas.keyPressed(-1);
        assertArrayEquals(new int[] {25, 30 + Phone.header()}, pinTip());
        Phone.canvas.keyPressed(48);
        Phone.form("Shop Description");
    }

    @Test
    public void b_floorPlansZoomInStepsPanWithinTheirLimitsAndAnyOtherKeyLeaves() {
        Phone.choose("Floor Plan");
        Phone.choose("First Level");
        Phone.page(6);
        assertEquals("First Level", MallCanvas.titleText);
        assertNull(Phone.box(Phone.paint(), PIN));
        int h = Phone.header();
        // The first shop block's corner is at 10,80 in map units; its fill starts a pixel in.
        for (int i = 0; i < 4; i++) {
            Phone.canvas.keyPressed(51);
        }
        assertCorner(10 / 3 + 1, 80 / 3 + h + 1);
        Phone.canvas.keyPressed(-6);
        assertCorner(10 / 2 + 1, 80 / 2 + h + 1);
        Phone.canvas.keyPressed(49);
        assertCorner(11, 80 + h + 1);
        Phone.canvas.keyPressed(49);
        assertCorner(21, 160 + h + 1);
        Phone.canvas.keyPressed(-6);
        assertCorner(21, 160 + h + 1);
        Phone.canvas.keyPressed(-7);
        assertCorner(11, 80 + h + 1);
        Phone.canvas.keyPressed(-2);
        assertCorner(11, 55 + h + 1);
        Phone.canvas.keyRepeated(-2);
        assertCorner(11, 5 + h + 1);
        Phone.canvas.keyPressed(-1);
        assertCorner(11, 30 + h + 1);
        Phone.canvas.keyRepeated(-1);
        assertCorner(11, 80 + h + 1);
        Phone.canvas.keyPressed(-3);
        assertCorner(11, 80 + h + 1);
        // Touches on the footer: left zooms in, right zooms out, the middle leaves.
        int footer = Phone.canvas.getHeight() - 2;
        Phone.canvas.pointerPressed(5, footer);
        assertCorner(21, 160 + h + 1);
        Phone.canvas.pointerPressed(Phone.canvas.getWidth() - 5, footer);
        assertCorner(11, 80 + h + 1);
        Phone.canvas.pointerPressed(Phone.canvas.getWidth() / 2, footer);
        Phone.list("Floor");
        Phone.choose("Fourth Level");
        Phone.page(6);
        Phone.canvas.keyPressed(48);
        Phone.list("Floor");
    }

    private static void assertCorner(int x, int y) {
        int[] box = Phone.box(Phone.paint(), SHOP_BLOCK);
        assertNotNull(box);
        assertArrayEquals(new int[] {x, y}, new int[] {box[0], box[1]});
    }

    @Test
    public void c_takeMeThereRoutesOnTheSameFloorAndSaysWhereToGoFromAnother() {
        openShop("Fashion", "Women", "Karen Millen");
        Phone.press("Take Me There");
        Form search = Phone.form("Search");
        Phone.press("Search");
        Phone.until(() -> Phone.text(search).contains("Please do not leave search field empty"));
        Phone.type(search, 0, "guess");
        Phone.press("Search");
        List stands = Phone.list("Shop List");
        stands.setSelectedIndex(0, true);
        Phone.press("Route");
        Phone.page(40);
        // At 1/3: Karen Millen (97,229) and Guess (478,251), with the view at 47,80 map units.
        int h = Phone.header();
        assertArrayEquals(new int[] {(97 - 47) / 3, (229 - 80) / 3 + h}, pinTip());
        int[] start = blinking(START);
        assertArrayEquals(new int[] {(478 - 47) / 3, (251 - 80) / 3 + h}, new int[] {(start[0] + start[2] + 1) / 2, (start[1] + start[3] + 1) / 2});
        Phone.canvas.keyPressed(48);
        Phone.form("Shop Description");
        Phone.press("Take Me There");
        Phone.type(Phone.form("Search"), 0, "Hugo");
        Phone.press("Search");
        Phone.list("Shop List");
        Phone.press("Route");
        Phone.assertShows("Please go up 1 floor and use this feature again", Phone.text(Phone.form("Info!")));
        Phone.press("Back");
        Phone.page(40);
        assertEquals("Ground Level : Hugo Boss", MallCanvas.titleText);
        // Only the Ground Level plan has these blue blocks; Karen Millen's pin is a floor up.
        assertNotNull(Phone.box(Phone.paint(), 0x67C5DC));
        assertNull(Phone.box(Phone.paint(), PIN));
        Phone.canvas.keyPressed(48);
        Phone.form("Shop Description");
        // Back to the category's shops, which the search's Route key has left.
        Phone.press("Back");
        Phone.list("Shop List");
        assertTrue(Phone.hasCommand("Back") && Phone.hasCommand("Description") && !Phone.hasCommand("Route"));
    }
}
