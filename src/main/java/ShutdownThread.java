/**
 * Leaves the cover up a moment, stops the timer and ends the MIDlet.
 */
final class ShutdownThread extends Thread {
    private MallCanvas canvas;

    ShutdownThread(MallCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        MallCanvas.sleepMillis(1000);
        canvas.closing = true;
        canvas.timer.cancel();
        canvas.midlet.notifyDestroyed();
    }
}
