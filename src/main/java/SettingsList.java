/*
 * Main settings screen and holder of the screensaver's configuration: two checkbox entries for
 * horizontal and vertical lines, plus colour, speed and timeout strings. The constructor builds
 * the menu, loads any saved record from the SavedSettings record store and shows itself. Each menu
 * command opens an editor (a ColorPicker, or a form with an AnimationSpeedListener or
 * TimeoutListener), a preview SpinnerCanvas, or the help or about forms; the editors write back
 * through the setters and static helpers and return here. Activation schedules an IdleTask on a
 * Timer to show the screensaver after the timeout and sends the application to the background.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * <p>Main settings list.</p>
 *
 */
public final class SettingsList extends List implements CommandListener {
    
    /**
     * Set by setActive; it is true after activation and false after deactivation.
     */
    public boolean active = false;
    
    /**
     * Colours are six lower-case hex digits in rrggbb order, the format ColorPicker produces.
     */
    private String backgroundColour = "000000";
    private String shapeColour = "ffffff";
    private String horizontalLinesColour = "00ff00";
    private String verticalLinesColour = "00ff00";
    /**
     * Speed and timeout are kept as decimal strings, the timeout in minutes. The input listeners
     * accept 1 to 25 for speed and 1 to 60 for timeout, and the timeout is parsed whenever a timer
     * is scheduled.
     */
    private String animationSpeed = "3";
    private String timeout = "1";
    
    private Command exitCommand = null;
    private Command backgroundColourCommand = null;
    private Command shapeColourCommand = null;
    private Command horizontalLinesColourCommand = null;
    private Command verticalLinesColourCommand = null;
    private Command animationSpeedCommand = null;
    private Command timeoutCommand = null;
    private Command previewCommand = null;
    private Command activateCommand = null;
    private Command saveCommand = null;
    private Command helpCommand = null;
    private Command aboutCommand = null;
    
    private Display display = null;
    private MainMIDlet midlet = null;
    private Timer timer = null;
    private IdleTask idleTask = null;
    
    public SettingsList(Display display, MainMIDlet midlet) {
        // MULTIPLE makes each entry a checkbox. Index 0 is horizontal lines and index 1 is
        // vertical lines, the order that isSelected and setSelectedIndex rely on throughout.
        super("Settings", List.MULTIPLE);
        
        this.display = display;
        this.midlet = midlet;
        
        this.append("Horizontal lines", null);
        this.append("Vertical lines", null);
        
        // Every settings action is a command on the list rather than a list entry, and
        // commandAction tells them apart by identity.
        backgroundColourCommand = new Command("Background colour", Command.ITEM, 1);
        this.addCommand(backgroundColourCommand);
        shapeColourCommand = new Command("Shape colour", Command.ITEM, 1);
        this.addCommand(shapeColourCommand);
        horizontalLinesColourCommand = new Command("Horizontal lines colour", Command.ITEM, 1);
        this.addCommand(horizontalLinesColourCommand);
        verticalLinesColourCommand = new Command("Vertical lines colour", Command.ITEM, 1);
        this.addCommand(verticalLinesColourCommand);
        animationSpeedCommand = new Command("Animation speed", Command.ITEM, 1);
        this.addCommand(animationSpeedCommand);
        timeoutCommand = new Command("Time out", Command.ITEM, 1);
        this.addCommand(timeoutCommand);
        previewCommand = new Command("Preview", Command.ITEM, 1);
        this.addCommand(previewCommand);
        saveCommand = new Command("Save settings", Command.ITEM, 1);
        this.addCommand(saveCommand);
        activateCommand = new Command("Activate", Command.ITEM, 1);
        this.addCommand(activateCommand);
        helpCommand = new Command("Help", Command.ITEM, 1);
        this.addCommand(helpCommand);
        aboutCommand = new Command("About", Command.ITEM, 1);
        this.addCommand(aboutCommand);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        this.addCommand(exitCommand);
        this.setCommandListener(this);
        
        RecordStore rs = null;
        try {
            // Opening with create set to true makes the store if it is absent, so a first run
            // finds zero records and keeps the field defaults.
            rs = RecordStore.openRecordStore("SavedSettings", true);
            // A store is read only when it holds exactly one record, and the read order here must
            // match the write order in the save branch.
            if (rs.getNumRecords() == 1) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                this.setSelectedIndex(0, dis.readBoolean());
                this.setSelectedIndex(1, dis.readBoolean());
                shapeColour = dis.readUTF();
                backgroundColour = dis.readUTF();
                horizontalLinesColour = dis.readUTF();
                verticalLinesColour = dis.readUTF();
                animationSpeed = dis.readUTF();
                timeout = dis.readUTF();
                dis.close();
            }
        } catch(Exception e) {
            // A failure part-way through leaves the fields read so far updated and the rest at
            // their defaults.
            e.printStackTrace();
        } finally {
            // The store is closed whether or not a record was read.
            if(rs != null) try { rs.closeRecordStore(); } catch(Exception e) { }
        }
        
        this.display.setCurrent(this);
    }
    
    /**
     * Activation schedules the screensaver once, after the timeout in minutes: for example, "1"
     * gives 60000 ms and "60" gives 3600000 ms. Then setCurrent(null) asks the platform to move
     * the application to the background. Deactivation cancels the task and timer created by an
     * earlier activation and drops both references.
     */
    public final void setActive(boolean active) {
        this.active = active;
         if(active) {
             timer = new Timer();
             idleTask = new IdleTask(display, this);
             int mills = (Integer.parseInt(timeout)  * 60000);
             timer.schedule(idleTask, mills);
             display.setCurrent(null);
         } else {
             idleTask.cancel();
             idleTask = null;
             timer.cancel();
             timer = null;
             idleTask = null;
             System.gc();
         }
    }
    
    /**
     * Uses the same scheduling as activation but leaves the active flag alone. A fresh Timer and
     * IdleTask replace the current references, and the application goes to the background.
     */
    public final void startTimer() {
        timer = null;
        idleTask = null;
        timer = new Timer();
        idleTask = new IdleTask(display, this);
        int mills = (Integer.parseInt(timeout)  * 60000);
        timer.schedule(idleTask, mills);
        display.setCurrent(null);
        System.gc();
    }
    
    /**
     * The four colour setters are called by ColorPicker with an rrggbb string and store it without
     * checking.
     */
    public final void setShapeColour(String colour) {
        this.shapeColour = colour;
    }
    
    public final void setBackgroundColour(String colour) {
        this.backgroundColour = colour;
    }
    
    public final void setHorizontalLinesColour(String colour) {
        this.horizontalLinesColour = colour;
    }
    
    public final void setVerticalLinesColour(String colour) {
        this.verticalLinesColour = colour;
    }
    
    /**
     * Each branch returns after handling its command, so only one action runs per call.
     */
    public final void commandAction(Command cmd, Displayable d) {
        
        if(cmd == backgroundColourCommand) {
            // The byte is the ColorPicker mode: 2 is background, 1 is shape, 3 is horizontal lines
            // and 4 is vertical lines. The picker shows itself.
            new ColorPicker(this, display, (byte)2);
            return;
        }
        if(cmd == shapeColourCommand) {
            new ColorPicker(this, display, (byte)1);
            return;
        }
        if(cmd == horizontalLinesColourCommand) {
            new ColorPicker(this, display, (byte)3);
            return;
        }
        if(cmd == verticalLinesColourCommand) {
            new ColorPicker(this, display, (byte)4);
            return;
        }
        if(cmd == animationSpeedCommand) {
            // OK and Back are created fresh for each form, and the listener matches these exact
            // instances.
            Command okCommand = new Command("OK", Command.EXIT, 1);
            Command backCommand = new Command("Back", Command.BACK, 1);
            Form speedForm = new Form("Animation speed");
            speedForm.addCommand(okCommand);
            speedForm.addCommand(backCommand);
            // The field takes at most 2 numeric characters and is prefilled with the current
            // value; AnimationSpeedListener does the range check.
            TextField speed = new TextField("Enter speed (1-25)", animationSpeed,
                    2, TextField.NUMERIC);
            speedForm.append(speed);
            speedForm.setCommandListener(new AnimationSpeedListener(this, okCommand,
                    speed, backCommand));
            display.setCurrent(speedForm);
            return;
        }
        if(cmd == timeoutCommand) {
            Command okCommand = new Command("OK", Command.EXIT, 1);
            Command backCommand = new Command("Back", Command.BACK, 1);
            Form timeoutForm = new Form("Time out");
            timeoutForm.addCommand(okCommand);
            timeoutForm.addCommand(backCommand);
            // The field takes up to 7 characters, but TimeoutListener accepts only 1 to 60.
            TextField time = new TextField("Enter waiting period (1-60 minutes)",
                    timeout, 7, TextField.NUMERIC);
            timeoutForm.append(time);
            timeoutForm.setCommandListener(new TimeoutListener(this, okCommand,
                    time, backCommand));
            display.setCurrent(timeoutForm);
            return;
        }
        if(cmd == previewCommand) {
            // The preview uses the current values, including ones not yet saved.
            display.setCurrent(new SpinnerCanvas(this, display, this.isSelected(0),
                    this.isSelected(1), backgroundColour, shapeColour, horizontalLinesColour,
                    verticalLinesColour, animationSpeed));
            return;
        }
        if(cmd == activateCommand) {
            this.setActive(true);
            return;
        }
        if(cmd == saveCommand) {
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore("SavedSettings", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // Values are written in the order the constructor reads them: two booleans, then
                // shape, background, horizontal, vertical, speed and timeout as UTF strings.
                dos.writeBoolean(this.isSelected(0));
                dos.writeBoolean(this.isSelected(1));
                dos.writeUTF(shapeColour);
                dos.writeUTF(backgroundColour);
                dos.writeUTF(horizontalLinesColour);
                dos.writeUTF(verticalLinesColour);
                dos.writeUTF(animationSpeed);
                dos.writeUTF(timeout);
                byte[] data = baos.toByteArray();
                // The first save adds the record, which gets ID 1 in a new store; later saves
                // overwrite record 1, so the store keeps the single record the constructor
                // expects.
                if(rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
                dos.close();
                return;
            } catch(Exception e) {
                System.out.println("An error occured whist creating record store.");
                e.printStackTrace();
                // The alert is shown, and after it the display returns to this list.
                display.setCurrent(new Alert("Save failed", "The settings could not be saved.",
                        null, AlertType.ERROR), this);
                return;
            } finally {
                // Closes the store after both the successful return and the failure path.
                if(rs != null) try { rs.closeRecordStore(); } catch(Exception e) { }
            }
        }
        if(cmd == helpCommand) {
            Command okCommand;
            Form helpForm = new Form("Help");
            helpForm.append("This application has to be activated every time the "
                    + "device is restarted. The screensaver remains activated unless "
                    + "the phone is restarted or the user exits the application (by "
                    + "pressing # and then exit when the screensaver is active on screen)."
                    + "\n\n1. Press any key to exit preview mode.\n2.Press any key to exit "
                    + "the screensaver when active but press # to access the settings menu "
                    + "to make any changes.\n3.Lastly, make sure that any other screensavers "
                    + "that might be active are de-activated in order for this application to "
                    + "work properly.\n\nEnjoy!");
            okCommand = new Command("OK", Command.OK, 1);
            helpForm.addCommand(okCommand);
            // OK on the help form returns to this list.
            helpForm.setCommandListener(new BackToSettingsListener(this, okCommand));
            display.setCurrent(helpForm);
            return;
        }
        if(cmd == aboutCommand) {
            Command okCommand;
            Form aboutForm = new Form("About");
            aboutForm.append("3D Screensaver v1.0 2009\nJohn Sample(South Africa)"
                    + "\nWebsite: screensaver-author.example\nPlease send your comments and "
                    + "suggestions to feedback@screensaver-author.example. Your reviews on GetJar will also "
                    + "be very much appreciated!");
            okCommand = new Command("OK", Command.OK, 1);
            aboutForm.addCommand(okCommand);
            aboutForm.setCommandListener(new AboutListener(this, okCommand));
            display.setCurrent(aboutForm);
            return;
        }
        if(cmd == exitCommand) {
            // destroyApp(true) runs before notifyDestroyed, as the MIDlet lifecycle expects when
            // an application ends itself; its exception is ignored.
            try { this.midlet.destroyApp(true); } catch(MIDletStateChangeException m) {}
            this.midlet.notifyDestroyed();
        }
    }
    
    /**
     * Package-level access for the listeners, which need the private display to switch screens.
     */
    static Display getDisplay(SettingsList settings) {
        return settings.display;
    }
    
    /**
     * Stores the string unchecked and returns it, so callers check the range first.
     */
    static String setAnimationSpeed(SettingsList settings, String speed) {
        settings.animationSpeed = speed;
        return speed;
    }
    
    /**
     * Stores the minutes string unchecked and returns it. setActive and startTimer parse it later,
     * so it must be a decimal integer.
     */
    static String setTimeout(SettingsList settings, String minutes) {
        settings.timeout = minutes;
        return minutes;
    }
    
}
