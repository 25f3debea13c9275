import java.util.TimerTask;

/**
 * The canvas's 83 ms tick: counts animTick for the waiting animation, scrolls a long map title,
 * blinks the pin and repaints.
 */
final class RepaintTask extends TimerTask {
    private MallCanvas canvas;

    RepaintTask(MallCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        if (canvas.closing) {
            return;
        }
        canvas.animTick++;
        String title = MallCanvas.titleText;
        if (canvas.font.stringWidth(title) < canvas.screenWidth) {
            canvas.textScroll = 0;
        } else {
            canvas.textScroll += 2;
            // A long title is stored twice, six spaces apart. Once the second copy has moved to
            // where the first one started, the scroll starts over, so the text runs on seamlessly.
            if (canvas.textScroll >= canvas.font.stringWidth(title.substring(0, (title.length() + 6) / 2))) {
                canvas.textScroll = 0;
            }
        }
        // The pin shows and hides every half second.
        if (canvas.animTick % 6 == 0) {
            canvas.showMarker = !canvas.showMarker;
        }
        canvas.repaint();
    }
}
