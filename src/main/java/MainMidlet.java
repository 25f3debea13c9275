import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host loads. It creates the canvas, which runs every page, and hands it every
 * command.
 */
public final class MainMidlet extends MIDlet implements CommandListener {
    Display display;
    private MallCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause; the canvas and its pages stay as they were.
        if (canvas == null) {
            display = Display.getDisplay(this);
            // MicroEmulator calls a screen's showNotify before it records it as current, and
            // MallCanvas.showNotify calls serviceRepaints, which reads the current screen. With no
            // screen shown before, that is null and the event thread dies, so an empty form is
            // shown before the canvas.
            display.setCurrent(new Form(""));
            canvas = new MallCanvas(this);
            canvas.gotoPage(0);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.timer.cancel();
        }
    }

    public void commandAction(Command cmd, Displayable displayable) {
        canvas.handleCommand(cmd);
    }
}
