/*
 * Calls private static text helpers of MallCanvas by reflection and checks what they give on
 * sample strings and on the bundled category and shop files. The call helper finds a method by
 * name alone and invokes it with no receiver, so it reaches only static methods and cannot pick
 * between overloads. The shop test puts a zeroed categoryOffsets array in place before readRecords
 * runs, then reads the field back to see where each category's shop fields begin.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The text rules that replies, categories and shop records rest on, called as MallCanvas calls them. */
public class RulesTest {
    /**
     * The first declared method with a matching name wins, and setAccessible lets private helpers
     * be called; anything the helper throws comes back wrapped in an InvocationTargetException.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method m : MallCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        // Reached when no method has that name, so a renamed helper fails here rather than
        // returning null to the cast.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void splitKeepsEmptyFieldsButDropsAnEmptyTail() throws Exception {
        // Two separators in a row leave an empty field, a trailing separator adds none, and empty
        // input gives no fields at all.
        assertArrayEquals(new String[] {"a", "", "b"}, (String[]) call("splitString", "a:-::-:b", ":-:"));
        assertArrayEquals(new String[] {"a"}, (String[]) call("splitString", "a:-:", ":-:"));
        assertArrayEquals(new String[0], (String[]) call("splitString", "", ":-:"));
    }

    @Test
    public void replaceTurnsEveryEscapedLineBreakIntoOne() throws Exception {
        assertEquals("a\nb\nc", call("replaceAll", "a\\nb\\nc", "\\n", "\n"));
    }

    @Test
    public void eachShopLineStartsWhereTheLastOneEnded() throws Exception {
        Vector<?> categories = (Vector<?>) call("readLines", "/klcccategory.txt");
        Field offsets = MallCanvas.class.getDeclaredField("categoryOffsets");
        offsets.setAccessible(true);
        // One slot per category plus a closing one, so with six categories the array has seven
        // entries and ends at the total, 45.
        offsets.set(null, new int[categories.size() + 1]);
        Vector<?> shops = (Vector<?>) call("readRecords", "/klccshop.txt");
        // Five fields a shop; the fifth category has none, and the last line ends with a line break.
        assertArrayEquals(new int[] {0, 10, 20, 30, 35, 35, 45}, (int[]) offsets.get(null));
        // The vector holds fields, not shops: 45 fields are nine shops of five.
        assertEquals(45, shops.size());
        // Fields 30 to 34 are the fourth category's one shop, between offsets 30 and 35.
        assertEquals(Arrays.asList("Kinokuniya Book Stores", "Lot 406, Park Mall (Fourth Level)", "Books, magazines, stationery", "428,30", "0312345606"), shops.subList(30, 35));
    }
}
