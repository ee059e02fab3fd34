/*
 * Handles the OK and Back commands of the animation speed form built by SettingsList. OK parses
 * the field and, when the number is from 1 to 25, stores the text as the speed and returns to the
 * settings list. Otherwise it shows an alert and the form stays open for correction. Back returns
 * to the list without changing the setting.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class AnimationSpeedListener implements CommandListener {
      
    /**
     * These are the exact command instances added to the form, and commandAction compares them by
     * identity.
     */
    private final Command okCommand;
    private final Command backCommand;
    private final TextField textField;
    private final SettingsList settings;
    
    AnimationSpeedListener(SettingsList settingsList, Command okCmd,
            TextField tField, Command backCmd) {
        this.settings   = settingsList;
        this.okCommand   = okCmd;
        this.textField = tField;
        this.backCommand = backCmd;
    }
    
    public final void commandAction(Command cmd, Displayable d) {
        if(cmd == okCommand) {
            int speedValue;
            try {
                // An empty field makes parseInt throw, which leads to the empty-field alert below.
                speedValue = Integer.parseInt(textField.getString());
                // For example, "7" is stored, while "0" or "30" brings the out-of-bounds alert.
                if(speedValue >= 1 && speedValue <= 25) {
                    // The text as typed is stored, not the parsed number, so "07" is kept as "07".
                    SettingsList.setAnimationSpeed(settings, textField.getString());
                    SettingsList.getDisplay(settings).setCurrent(this.settings);
                } else {
                    // An Alert shown without a next screen returns to the form when dismissed, so
                    // the user can correct the value.
                    SettingsList.getDisplay(settings).setCurrent(
                            new Alert("Value out of bounds!", "Speed entered must have "
                            + "a value between 0 to 26.",
                            null, AlertType.INFO));
                }
            } catch(NumberFormatException ne) {
                SettingsList.getDisplay(settings).setCurrent(new Alert("Field is empty",
                        "Please enter a value.", null, AlertType.ERROR));
            }
            System.gc();
        } else if(cmd == backCommand) {
            SettingsList.getDisplay(settings).setCurrent(this.settings);
            System.gc();
        }
    }
    
}
