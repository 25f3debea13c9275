import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;

/**
 * Runs the MIDlet in MicroEmulator, headless, and works it as a person at the phone would: soft
 * keys by their labels, list entries, form fields, keys and touches on the canvas.
 */
final class Phone {
    private static final String URL_REQUEST = "MIDlet requests that the device handle the following URL: ";
    /** Addresses the MIDlet asked the phone to open, oldest first. */
    static final java.util.List<String> opened = Collections.synchronizedList(new ArrayList<String>());
    static MainMidlet midlet;
    static MallCanvas canvas;

    /** Points the MIDlet's HTTP requests at a server on this port of the loopback address. */
    static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Starts the emulator with the SMS radio stand-in and the MIDlet, and waits for its cover. */
    static void start() {
        Message.addListener((level, title, text, error) -> {
            if (text != null && text.startsWith(URL_REQUEST)) {
                opened.add(text.substring(URL_REQUEST.length()));
            }
        });
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--impl", "SmsRadio", "--appclassloader", "system", "MainMidlet"});
        // The MIDlet's entry in the phone's launcher, from which restart starts it again.
        Launcher.addMIDletEntry(new MIDletEntry("Mall", MainMidlet.class));
        attach(null);
    }

    private static void attach(MainMidlet previous) {
        until(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet && MIDletBridge.getCurrentMIDlet() != previous
                && ((MainMidlet) MIDletBridge.getCurrentMIDlet()).display != null
                && ((MainMidlet) MIDletBridge.getCurrentMIDlet()).display.getCurrent() instanceof MallCanvas);
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = (MallCanvas) midlet.display.getCurrent();
    }

    /** Waits until the MIDlet has ended and the phone's launcher is back. */
    static void ended() {
        // Display.getDisplay makes a display when the MIDlet has none yet, so it is asked only
        // once the launcher has made its own.
        until(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher
                && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess() != null
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof List);
    }

    /** Starts the MIDlet again from the launcher, after it has ended, and waits for its cover. */
    static void restart() {
        ended();
        Launcher launcher = (Launcher) MIDletBridge.getCurrentMIDlet();
        List menu = (List) Display.getDisplay(launcher).getCurrent();
        launcher.commandAction(List.SELECT_COMMAND, menu);
        attach(midlet);
    }

    static void until(BooleanSupplier condition) {
        until(condition, 15000);
    }

    static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; on screen: " + describe(midlet == null ? null : midlet.display.getCurrent()));
            }
            MallCanvas.sleepMillis(20);
        }
    }

    private static String describe(Displayable d) {
        return d == null ? "nothing" : d.getClass().getSimpleName() + " '" + d.getTitle() + "' page " + (canvas == null ? "?" : canvas.screenState);
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    /** Waits for the form or list with this title. */
    static Displayable screen(String title) {
        until(() -> current() != null && current() != canvas && title.equals(current().getTitle()));
        return current();
    }

    static Form form(String title) {
        return (Form) screen(title);
    }

    static List list(String title) {
        return (List) screen(title);
    }

    /** Waits for a canvas page: 0 and 2 the cover, 6 and 40 the map, 22 and 26 waiting. */
    static void page(int state) {
        until(() -> current() == canvas && canvas.screenState == state);
    }

    @SuppressWarnings("unchecked")
    static Vector<Command> commands(Displayable d) {
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            return (Vector<Command>) getCommands.invoke(d);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean hasCommand(String label) {
        for (Command c : commands(current())) {
            if (c.getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** Presses the soft key with this label on the screen shown. */
    static void press(String label) {
        Displayable d = current();
        for (Command c : commands(d)) {
            if (c.getLabel().equals(label)) {
                midlet.commandAction(c, d);
                return;
            }
        }
        fail("no " + label + " on " + describe(d));
    }

    /** Waits for a list that holds this entry, and picks it. */
    static void choose(String entry) {
        until(() -> current() instanceof List && entries((List) current()).contains(entry));
        List list = (List) current();
        list.setSelectedIndex(entries(list).indexOf(entry), true);
        midlet.commandAction(List.SELECT_COMMAND, list);
    }

    static java.util.List<String> entries(List list) {
        java.util.List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getString(i));
        }
        return entries;
    }

    static void type(Form form, int item, String text) {
        ((TextField) form.get(item)).setString(text);
    }

    /** All the text of a form's string items, labels included. */
    static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof javax.microedition.lcdui.StringItem) {
                StringItem item = (StringItem) form.get(i);
                text.append(item.getLabel() == null ? "" : item.getLabel()).append(item.getText());
            }
        }
        return text.toString();
    }

    /** Registers Ali from the registration form, through to the main menu. */
    static void register() {
        Form form = form("Register");
        type(form, 1, "Ali");
        type(form, 2, "010190");
        press("Register");
        form("Registration Complete");
        press("OK");
        screen("Main Menu");
    }

    /** Starts the MIDlet for a new user, registers and waits for the main menu. */
    static void startRegistered() {
        start();
        register();
    }

    /** Back on the main menu, where every job starts. */
    static void home() {
        canvas.gotoPage(1);
        screen("Main Menu");
    }

    /** The next address the MIDlet asks the phone to open. */
    static String nextOpened() {
        until(() -> !opened.isEmpty());
        return opened.remove(0);
    }

    /** What the canvas paints now. */
    static Image paint() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }

    /** The smallest box { left, top, right, bottom } holding every pixel of colour rgb, or null. */
    static int[] box(Image image, int rgb) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        int[] box = null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] & 0xFFFFFF) == rgb) {
                    if (box == null) {
                        box = new int[] {x, y, x, y};
                    }
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    /** The map's header height: the font height and 2 pixels. */
    static int header() {
        return canvas.font.getHeight() + 2;
    }

    static void assertShows(String expected, String text) {
        assertTrue("'" + expected + "' not in '" + text + "'", text.contains(expected));
    }
}
