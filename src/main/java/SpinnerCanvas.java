/*
 * Draws a filled triangle that spins about the screen centre, over an optional background grid, in
 * full-screen mode. Colours, grid switches and the rotation step come either from the single
 * record of the "SavedSettings" store or from strings passed in. On each showing, showNotify runs
 * sizeChanged, which paints the background and grid into a private image and builds tables of
 * triangle corners for every rotation step. It then starts a thread whose run loop advances the
 * step, redraws the background and fills the triangle at that step. hideNotify clears the thread
 * field to stop the loop, and key presses hand control back to the SettingsList.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class SpinnerCanvas
extends GameCanvas
implements Runnable {

    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private int foregroundColor = 0xffffff;
    private int backgroundColor = 0;
    private int horizontalGridColor = 0x00ff00;
    private int verticalGridColor = 0x00ff00;
    /**
     * Rotation step in degrees; sizeChanged divides 360 by it, so it must be between 1 and 360 for
     * the corner tables to have any entries.
     */
    private int segmentDegrees = 3;
    /**
     * Step currently drawn; run advances it and wraps it to 0 at segmentCount.
     */
    private int segmentIndex = 0;
    private int segmentCount = 0;
    private int topX = 0;
    private int topY = 0;
    private int leftX = 0;
    private int leftY = 0;
    private int rightX = 0;
    private int rightY = 0;
    /**
     * The three array pairs hold one triangle corner each, and index i holds that corner at angle
     * i * segmentDegrees.
     */
    private int[] xPoints1 = null;
    private int[] yPoints1 = null;
    private int[] xPoints2 = null;
    private int[] yPoints2 = null;
    private int[] xPoints3 = null;
    private int[] yPoints3 = null;
    private boolean showHorizontalGrid = false;
    private boolean showVerticalGrid = false;
    private Image backBuffer = null;
    private Graphics bufferGraphics = null;
    private Thread animationThread = null;
    private RadialPointCalculator pointCalculator = null;
    private SettingsList parentScreen = null;
    private Display display = null;

    public SpinnerCanvas(Display display, SettingsList settingsList) {
        super(false);
        this.display = display;
        this.parentScreen = settingsList;
        RecordStore recordStore = null;
        try {
            // Settings are read only when the store holds exactly one record; otherwise the field
            // defaults stay. If a value fails to parse, fields read before it keep their new
            // values and the rest keep defaults.
            if ((recordStore = RecordStore.openRecordStore("SavedSettings", true)).getNumRecords() == 1) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
                // The read order must match the writer: two booleans, four hex colours, then the
                // speed in decimal. The timeout after it is not read here.
                this.showHorizontalGrid = stream.readBoolean();
                this.showVerticalGrid = stream.readBoolean();
                this.foregroundColor = Integer.parseInt(stream.readUTF(), 16);
                this.backgroundColor = Integer.parseInt(stream.readUTF(), 16);
                this.horizontalGridColor = Integer.parseInt(stream.readUTF(), 16);
                this.verticalGridColor = Integer.parseInt(stream.readUTF(), 16);
                this.segmentDegrees = Integer.parseInt(stream.readUTF());
                stream.close();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            // Closing in finally releases the store even when reading or parsing throws.
            if (recordStore != null) try { recordStore.closeRecordStore(); }
            catch (Exception exception) { }
        }
        this.setFullScreenMode(true);
        // These are the GameCanvas's own off-screen graphics, which flushGraphics in run copies to
        // the screen. Its colour is set to the foreground only here, and run never changes it, so
        // every triangle uses this colour.
        this.bufferGraphics = this.getGraphics();
        this.bufferGraphics.setColor(this.foregroundColor);
        System.gc();
    }

    /**
     * The background hex comes before the foreground hex here. Unlike the other constructor, a
     * NumberFormatException from a bad string reaches the caller.
     */
    public SpinnerCanvas(SettingsList settingsList, Display display, boolean showHorizontalGrid, boolean showVerticalGrid, String backgroundHex, String foregroundHex, String horizontalGridHex, String verticalGridHex, String segmentDegreesText) {
        super(false);
        this.parentScreen = settingsList;
        this.display = display;
        this.showHorizontalGrid = showHorizontalGrid;
        this.showVerticalGrid = showVerticalGrid;
        this.backgroundColor = Integer.parseInt(backgroundHex, 16);
        this.foregroundColor = Integer.parseInt(foregroundHex, 16);
        this.horizontalGridColor = Integer.parseInt(horizontalGridHex, 16);
        this.verticalGridColor = Integer.parseInt(verticalGridHex, 16);
        this.segmentDegrees = Integer.parseInt(segmentDegreesText);
        this.setFullScreenMode(true);
        this.bufferGraphics = this.getGraphics();
        this.bufferGraphics.setColor(this.foregroundColor);
        System.gc();
    }

    protected final void sizeChanged(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
        this.backBuffer = Image.createImage(width, height);
        Graphics graphics = this.backBuffer.getGraphics();
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, width, height);
        if (this.showHorizontalGrid) {
            graphics.setColor(this.horizontalGridColor);
            for (int y = 0; y < this.getHeight(); ++y) {
                // Horizontal lines are spaced 10 pixels apart, at y = 0, 10, 20 and onward.
                graphics.drawLine(0, y * 10, this.canvasWidth, y * 10);
            }
        }
        if (this.showVerticalGrid) {
            graphics.setColor(this.verticalGridColor);
            for (int x = 0; x < this.getWidth(); ++x) {
                // Vertical lines are spaced 10 pixels apart in the same way.
                graphics.drawLine(x * 10, 0, x * 10, this.canvasHeight);
            }
        }
        // Base corners sit about the centre; on a 240x320 screen top is (120,134), left (90,186)
        // and right (150,186).
        this.topX = this.canvasWidth / 2;
        this.topY = this.canvasHeight / 2 - 26;
        this.leftX = this.canvasWidth / 2 - 30;
        this.leftY = this.canvasHeight / 2 + 26;
        this.rightX = this.canvasWidth / 2 + 30;
        this.rightY = this.canvasHeight / 2 + 26;
        // Integer division drops any remainder: 3 gives 120 steps, but 7 gives 51 steps covering
        // 357 degrees.
        this.segmentCount = 360 / this.segmentDegrees;
        this.xPoints1 = new int[this.segmentCount];
        this.yPoints1 = new int[this.segmentCount];
        this.xPoints2 = new int[this.segmentCount];
        this.yPoints2 = new int[this.segmentCount];
        this.xPoints3 = new int[this.segmentCount];
        this.yPoints3 = new int[this.segmentCount];
        this.pointCalculator = new RadialPointCalculator();
        int angle = 0;
        // Precompute the triangle's three corners for every rotation step
        for (int i = 0; i < this.segmentCount; ++i) {
            angle = i * this.segmentDegrees;
            // Each corner gets its own fixed angle, 90, 210 or 330, which are 120 degrees apart,
            // plus the step angle. The calculator's double results are truncated to int.
            this.pointCalculator.computePosition(this.topX, this.topY, angle, 90, 26);
            this.xPoints1[i] = (int)this.pointCalculator.pointX;
            this.yPoints1[i] = (int)this.pointCalculator.pointY;
            this.pointCalculator.computePosition(this.leftX, this.leftY, angle, 210, 26);
            this.xPoints2[i] = (int)this.pointCalculator.pointX;
            this.yPoints2[i] = (int)this.pointCalculator.pointY;
            this.pointCalculator.computePosition(this.rightX, this.rightY, angle, 330, 26);
            this.xPoints3[i] = (int)this.pointCalculator.pointX;
            this.yPoints3[i] = (int)this.pointCalculator.pointY;
        }
    }

    public final void keyPressed(int keyCode) {
        // With the settings screen active, '#' deactivates it and shows it, and any other key
        // moves the application to the background and starts its timer. When it is inactive, any
        // key shows it.
        if (this.parentScreen.active && keyCode == KEY_POUND) {
            this.parentScreen.setActive(false);
            this.display.setCurrent(this.parentScreen);
        } else if (this.parentScreen.active) {
            // In MIDP, passing null asks for the application to be moved to the background.
            this.display.setCurrent(null);
            this.parentScreen.startTimer();
        } else {
            this.display.setCurrent(this.parentScreen);
        }
        System.gc();
    }

    public final void showNotify() {
        // The phone calls sizeChanged only for a change while shown, so the canvas sets itself up.
        this.sizeChanged(this.getWidth(), this.getHeight());
        (this.animationThread = new Thread(this)).start();
    }

    public final void hideNotify() {
        // Clearing the field makes run's loop condition false, so the thread ends after its
        // current frame.
        this.animationThread = null;
    }

    public final void run() {
        // The loop continues only while this thread is the one stored in the field, so a thread
        // replaced by a later showNotify also stops.
        while (this.animationThread == Thread.currentThread()) {
            try {
                // With 3-degree steps, this pause of at least 10 ms makes one full turn take at
                // least 1.2 seconds.
                Thread.sleep(10L);
            }
            catch (InterruptedException ex) {
            }
            ++this.segmentIndex;
            if (this.segmentIndex >= this.segmentCount) {
                this.segmentIndex = 0;
            }
            // Copying the prepared background each frame erases the previous triangle.
            this.bufferGraphics.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.bufferGraphics.fillTriangle(this.xPoints1[this.segmentIndex], this.yPoints1[this.segmentIndex], this.xPoints2[this.segmentIndex], this.yPoints2[this.segmentIndex], this.xPoints3[this.segmentIndex], this.yPoints3[this.segmentIndex]);
            // Pushes the background and the newly drawn triangle to the display together.
            this.flushGraphics();
        }
    }
}
