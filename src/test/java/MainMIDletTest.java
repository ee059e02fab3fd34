/*
 * These tests boot MainMIDlet in MicroEmulator's headless mode before each test, wait for its
 * settings list, and then act as the user would: they fire commands through the screen's own
 * listener, type into forms and press keys on canvases. Screen changes finish later, so every
 * helper polls the display for up to 500 × 10 ms before it asserts. saved() presses Save and
 * decodes the one stored record into a line of text, so most tests compare that line with
 * DEFAULTS. The preview and screensaver tests paint the canvas into an image and sample pixels,
 * and the last test checks the point geometry directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MainMIDlet in MicroEmulator's headless phone, with a fresh memory record store
 * for each test, and drives it through its own commands and keys.
 */
public class MainMIDletTest {

    /**
     * Text that saved() gives after a fresh start: both line options off, then the shape,
     * background, horizontal-line and vertical-line colours as hex, animation speed 3 and time out
     * 1, in record order.
     */
    private static final String DEFAULTS = "false false ffffff 000000 00ff00 00ff00 3 1";

    /**
     * These three are reassigned by showStartedMIDlet, so after a restart they refer to the new
     * instance.
     */
    private MIDlet midlet;
    private Display display;
    private SettingsList settings;

    @Before
    public void start() throws Exception {
        // Set before Headless.main so that AWT is not asked for a real screen.
        System.setProperty("java.awt.headless", "true");
        // The arguments ask for an in-memory record store, load classes from the system class
        // loader and name the MIDlet class to start.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMIDlet"});
        showStartedMIDlet();
    }

    /**
     * Shared by start() and the restart test; it takes whatever MIDlet the bridge reports now and
     * blocks until its SettingsList is current.
     */
    private void showStartedMIDlet() throws Exception {
        midlet = MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        settings = (SettingsList) waitFor(SettingsList.class);
    }

    /** setCurrent is asynchronous in MicroEmulator. */
    private Displayable waitFor(Class<?> type) throws InterruptedException {
        // Up to 500 polls of 10 ms, roughly five seconds, after which the assertion below reports
        // the screen that was showing instead.
        for (int i = 0; i < 500 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        assertTrue("current screen: " + display.getCurrent(), type.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    private static Object call(Displayable screen, String method) throws Exception {
        // The method is looked up on Displayable itself, not the runtime class, so it is found
        // whatever subclass the screen is; setAccessible lifts the access check.
        Method m = Displayable.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(screen);
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so the field must be declared on that
        // exact class and not inherited.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Fires the command with this label on the current screen through the listener it set. */
    private void fire(String label) throws Exception {
        Displayable screen = display.getCurrent();
        // The first command whose label matches is used, and its listener runs synchronously on
        // the test thread.
        for (Object command : (Vector<?>) call(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) call(screen, "getCommandListener"))
                        .commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Opens a number form from the list, types the text and presses OK. */
    private Displayable enter(String command, String text) throws Exception {
        fire(command);
        Form form = (Form) waitFor(Form.class);
        ((TextField) form.get(0)).setString(text);
        fire("OK");
        // Waits only for the form to leave the display, so the caller gets whatever replaced it:
        // the list when the value is accepted, an Alert when it is refused, or the form itself
        // after about five seconds.
        for (int i = 0; i < 500 && display.getCurrent() == form; i++) {
            Thread.sleep(10);
        }
        return display.getCurrent();
    }

    /** Opens a colour picker from the list, presses right so many times and presses OK. */
    private void pick(String command, int steps) throws Exception {
        fire(command);
        ColorPicker picker = (ColorPicker) waitFor(ColorPicker.class);
        for (int i = 0; i < steps; i++) {
            // getKeyCode turns the RIGHT game action into the device key code that the picker
            // receives.
            picker.keyPressed(picker.getKeyCode(Canvas.RIGHT));
        }
        fire("OK");
        waitFor(SettingsList.class);
    }

    /** Presses Save settings and returns the single record in "SavedSettings" as text. */
    private String saved() throws Exception {
        fire("Save settings");
        // Opening with false fails if the store was never created; asserting a single record shows
        // that repeated saves overwrite it instead of adding to it.
        RecordStore rs = RecordStore.openRecordStore("SavedSettings", false);
        assertEquals(1, rs.getNumRecords());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        // Read in write order: two booleans for the line options, then six UTF strings for the
        // four colours, speed and time out.
        String text = in.readBoolean() + " " + in.readBoolean();
        for (int i = 0; i < 6; i++) {
            text += " " + in.readUTF();
        }
        rs.closeRecordStore();
        return text;
    }

    /** Waits until the canvas's off-screen buffer, as the phone paints it, shows this colour. */
    private static Image frameWith(GameCanvas canvas, int colour) throws InterruptedException {
        // The buffer is sized once and reused on each attempt.
        int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
        for (int i = 0; i < 500; i++) {
            Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
            // A new image is painted each try because the animation may not yet have drawn the
            // wanted colour.
            canvas.paint(image.getGraphics());
            image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
            for (int j = 0; j < rgb.length; j++) {
                // Alpha bits are masked off so that only RGB is compared with the colour.
                if ((rgb[j] & 0xffffff) == colour) {
                    return image;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no frame shows " + Integer.toHexString(colour));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha so results compare directly with 0xRRGGBB constants.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void startShowsTheSettingsListWithItsTwelveCommands() throws Exception {
        assertEquals("Settings", settings.getTitle());
        assertEquals("Horizontal lines", settings.getString(0));
        assertEquals("Vertical lines", settings.getString(1));
        assertEquals(2, settings.size());
        assertEquals(12, ((Vector<?>) call(settings, "getCommands")).size());
        assertEquals(DEFAULTS, saved());
    }

    @Test
    public void saveWritesOneRecordThatTheNextStartLoads() throws Exception {
        assertEquals(DEFAULTS, saved());
        // Ticks only the first item; the list keeps each tick independently, as
        // linesAreTickedIndependently shows.
        settings.setSelectedIndex(0, true);
        pick("Shape colour", 1);
        pick("Background colour", 2);
        pick("Horizontal lines colour", 3);
        pick("Vertical lines colour", 4);
        enter("Animation speed", "12");
        enter("Time out", "45");
        String record = "true false 00ff00 0000ff ffffff 000000 12 45";
        assertEquals(record, saved());
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        showStartedMIDlet();
        assertTrue(settings.isSelected(0));
        assertFalse(settings.isSelected(1));
        assertEquals(record, saved());
    }

    @Test
    public void linesAreTickedIndependently() throws Exception {
        settings.setSelectedIndex(1, true);
        assertTrue(saved().startsWith("false true "));
        settings.setSelectedIndex(0, true);
        assertTrue(saved().startsWith("true true "));
    }

    @Test
    public void colourPickersStoreTheirColourAndCancelChangesNothing() throws Exception {
        pick("Shape colour", 2);
        pick("Background colour", 1);
        pick("Horizontal lines colour", 0);
        fire("Vertical lines colour");
        ColorPicker picker = (ColorPicker) waitFor(ColorPicker.class);
        picker.keyPressed(picker.getKeyCode(Canvas.RIGHT));
        fire("Cancel");
        waitFor(SettingsList.class);
        // The picker opens at the first colour whatever the stored value is: two steps give
        // 0000ff, one gives 00ff00, and zero steps give ff0000 although horizontal lines started
        // at 00ff00. The cancelled vertical choice keeps its default 00ff00.
        assertEquals("false false 0000ff 00ff00 ff0000 00ff00 3 1", saved());
    }

    @Test
    public void colourPickerWrapsAtBothEndsAndGivesSixLowercaseDigits() throws Exception {
        fire("Shape colour");
        ColorPicker picker = (ColorPicker) waitFor(ColorPicker.class);
        // Left from the first colour wraps to the last, Yellow-Green (154, 205, 50).
        picker.keyPressed(picker.getKeyCode(Canvas.LEFT));
        fire("OK");
        waitFor(SettingsList.class);
        assertTrue(saved().startsWith("false false 9acd32 "));
        // Right from the last of the 141 colours wraps to the first, Red.
        pick("Shape colour", 141);
        assertTrue(saved().startsWith("false false ff0000 "));
    }

    @Test
    public void animationSpeedKeepsTypedTextAndBackChangesNothing() throws Exception {
        // Accepted input returns the same list object, and the value is stored as typed, so the
        // leading zero in "07" survives.
        assertSame(settings, enter("Animation speed", "07"));
        fire("Animation speed");
        ((TextField) ((Form) waitFor(Form.class)).get(0)).setString("9");
        // Back drops the "9" typed into the field, so the stored speed stays 07.
        fire("Back");
        waitFor(SettingsList.class);
        assertEquals("false false ffffff 000000 00ff00 00ff00 07 1", saved());
    }

    @Test
    public void timeOutKeepsTypedTextAndBackChangesNothing() throws Exception {
        assertSame(settings, enter("Time out", "60"));
        fire("Time out");
        ((TextField) ((Form) waitFor(Form.class)).get(0)).setString("9");
        fire("Back");
        waitFor(SettingsList.class);
        assertEquals("false false ffffff 000000 00ff00 00ff00 3 60", saved());
    }

    /** A refused value shows its alert, then the form again, and leaves the setting alone. */
    private void refused(String command, String text, String title) throws Exception {
        // enter returns the Alert that replaced the form; its OK brings back the form titled by
        // the command, and Back then leaves without saving.
        assertEquals(title, ((Alert) enter(command, text)).getTitle());
        fire("OK");
        assertEquals(command, waitFor(Form.class).getTitle());
        fire("Back");
        waitFor(SettingsList.class);
    }

    @Test
    public void speedAndTimeOutBoundsAndEmptyFieldShowAlerts() throws Exception {
        // Both ranges include 1, and speed accepts 25; time out accepting 60 is shown in the test
        // above.
        assertSame(settings, enter("Animation speed", "1"));
        assertSame(settings, enter("Time out", "1"));
        assertSame(settings, enter("Animation speed", "25"));
        refused("Animation speed", "0", "Value out of bounds!");
        refused("Animation speed", "26", "Value out of bounds!");
        refused("Animation speed", "", "Field is empty");
        refused("Time out", "0", "Value out of bounds!");
        refused("Time out", "61", "Value out of bounds!");
        refused("Time out", "", "Field is empty");
        // The last accepted speed, 25, stands because none of the refused attempts changed a
        // setting.
        assertEquals("false false ffffff 000000 00ff00 00ff00 25 1", saved());
    }

    @Test
    public void previewDrawsTheCurrentValuesAndAnyKeyReturns() throws Exception {
        settings.setSelectedIndex(0, true);
        settings.setSelectedIndex(1, true);
        pick("Shape colour", 0);
        pick("Background colour", 2);
        pick("Vertical lines colour", 3);
        enter("Animation speed", "12");
        fire("Preview");
        // Shape Red (zero steps), background Blue (two steps) and vertical lines White (three
        // steps), with horizontal lines still at their default green.
        SpinnerCanvas canvas = (SpinnerCanvas) waitFor(SpinnerCanvas.class);
        // Background blue, green horizontal lines every 10 pixels, white vertical ones, and the
        // red triangle, turning 12 degrees a step.
        Image frame = frameWith(canvas, 0xff0000);
        // (5,5) lies between lines, (5,10) on the horizontal line at y 10 and (10,5) on the
        // vertical line at x 10.
        assertEquals(0x0000ff, pixel(frame, 5, 5));
        assertEquals(0x00ff00, pixel(frame, 5, 10));
        assertEquals(0xffffff, pixel(frame, 10, 5));
        // 30 segments is 360 / 12, a full turn at 12 degrees a step.
        assertEquals(30, field(canvas, "segmentCount"));
        // FIRE leaves the preview and returns the same list object.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertSame(settings, waitFor(SettingsList.class));
    }

    @Test
    public void activateShowsTheSavedSettingsAfterTheTimeOut() throws Exception {
        settings.setSelectedIndex(0, true);
        pick("Shape colour", 0);
        enter("Animation speed", "12");
        // Called to press Save; the returned text is not needed.
        saved();
        // Unsaved changes are not shown by the screensaver.
        pick("Shape colour", 1);
        fire("Activate");
        assertTrue(settings.active);
        IdleTask task = (IdleTask) field(settings, "idleTask");
        // With time out 1 the task must fire about a minute after Activate; the 5 s margin allows
        // for time spent in the test.
        long wait = task.scheduledExecutionTime() - System.currentTimeMillis();
        assertTrue(wait > 55000 && wait <= 60000);
        // Cancelling stops the timer from firing later, and running the task directly brings up
        // the screensaver now instead of after a minute.
        task.cancel();
        task.run();
        SpinnerCanvas canvas = (SpinnerCanvas) waitFor(SpinnerCanvas.class);
        Image frame = frameWith(canvas, 0xff0000);
        // The saved values are drawn: default black background, green horizontal lines, and at
        // (10,5) background because vertical lines are off. The red frame proves the unsaved green
        // shape was ignored.
        assertEquals(0x000000, pixel(frame, 5, 5));
        assertEquals(0x00ff00, pixel(frame, 5, 10));
        assertEquals(0x000000, pixel(frame, 10, 5));
        assertEquals(30, field(canvas, "segmentCount"));
        // Any other key starts the countdown again; '#' deactivates and brings back the list.
        canvas.keyPressed('1');
        assertTrue(settings.active);
        // A key press replaces the pending task with a new one.
        assertNotSame(task, field(settings, "idleTask"));
        canvas.keyPressed('#');
        assertFalse(settings.active);
        // After '#' no idle task remains and the flag is cleared.
        assertNull(field(settings, "idleTask"));
        assertSame(settings, waitFor(SettingsList.class));
    }

    @Test
    public void helpShowsItsTextAndOkReturns() throws Exception {
        fire("Help");
        assertEquals("Help", waitFor(Form.class).getTitle());
        fire("OK");
        waitFor(SettingsList.class);
    }

    @Test
    public void aboutShowsItsTextAndOkReturns() throws Exception {
        fire("About");
        assertEquals("About", waitFor(Form.class).getTitle());
        fire("OK");
        waitFor(SettingsList.class);
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        fire("Exit");
        // After Exit the bridge no longer reports this MIDlet as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void radialPointsLieOnTheCircleOfRadius26InEveryQuadrant() {
        RadialPointCalculator calculator = new RadialPointCalculator();
        // {angle, offset, x, y} around (100, 100); y grows downwards.
        double h = 26 * Math.cos(Math.toRadians(30));
        // The offset is subtracted from the angle: {90, 30} gives 60°, so x = 100 + 26 · cos 60° =
        // 113 and y = 100 − h; {0, 90} gives −90°, straight down to y 126.
        double[][] cases = {{0, 0, 126, 100}, {30, 0, 100 + h, 87}, {90, 0, 100, 74},
            {120, 90, 100 + h, 87}, {180, 0, 74, 100}, {200, 20, 74, 100}, {270, 0, 100, 126},
            {300, 0, 113, 100 + h}, {0, 90, 100, 126}, {90, 30, 113, 100 - h}};
        for (double[] c : cases) {
            // The result is not returned but left in pointX and pointY, which are read next.
            calculator.computePosition(100, 100, (int) c[0], (int) c[1], 26);
            // A 1e-9 tolerance allows only floating-point rounding, so the points must lie exactly
            // on the radius-26 circle.
            assertEquals("x at " + c[0] + "-" + c[1], c[2], calculator.pointX, 1e-9);
            assertEquals("y at " + c[0] + "-" + c[1], c[3], calculator.pointY, 1e-9);
        }
    }
}
