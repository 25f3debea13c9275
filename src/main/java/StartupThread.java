/**
 * Leaves the cover up a moment, then opens the registration form on a first run (no user id in
 * settings slot 4), else the main menu.
 */
final class StartupThread extends Thread {
    private MallCanvas canvas;

    StartupThread(MallCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        MallCanvas.sleepMillis(2000);
        if (canvas.getSetting(4).equals("")) {
            canvas.gotoPage(10);
        } else {
            canvas.gotoPage(1);
        }
    }
}
