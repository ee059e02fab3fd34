/*
 * Handles the OK and Back commands of the timeout form built by SettingsList. OK parses the field
 * and, when the number is from 1 to 60 minutes, stores the text as the timeout and returns to the
 * settings list. Otherwise it shows an alert and the form stays open for correction. Back returns
 * to the list without changing the setting.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class TimeoutListener implements CommandListener {
    
    /**
     * These are the exact command instances added to the form, and commandAction compares them by
     * identity.
     */
    private final Command okCommand;
    private final Command backCommand;
    private final TextField textField;
    private final SettingsList settings;
    
    TimeoutListener(SettingsList settingsList, Command okCmd, TextField tField,
            Command backCmd) {
        this.settings = settingsList;
        this.okCommand   = okCmd;
        this.textField = tField;
        this.backCommand = backCmd;
    }
    
    public final void commandAction(Command cmd, Displayable d) {
        if(cmd == okCommand) {
            int timeValue;
            try {
                // An empty field makes parseInt throw, which leads to the empty-field alert below.
                timeValue = Integer.parseInt(textField.getString());
                // For example, "45" is stored, while "0" or "90" brings the out-of-bounds alert.
                if(timeValue >= 1 && timeValue <= 60) {
                    // The text as typed is stored, not the parsed number, so "05" is kept as "05";
                    // SettingsList parses it again when scheduling.
                    SettingsList.setTimeout(settings, textField.getString());
                    SettingsList.getDisplay(settings).setCurrent(this.settings);
                } else {
                    // An Alert shown without a next screen returns to the form when dismissed, so
                    // the user can correct the value.
                    SettingsList.getDisplay(settings).setCurrent(
                            new Alert("Value out of bounds!", "Waiting entered must have "
                            + "a value between 0 to 61.", null,
                            AlertType.INFO));
                }
            } catch(NumberFormatException ne) {
                SettingsList.getDisplay(settings).setCurrent(
                        new Alert("Field is empty", "Please enter a value.", null,
                        AlertType.ERROR));
            }
            System.gc();
        } else if(cmd == backCommand) {
            SettingsList.getDisplay(settings).setCurrent(this.settings);
            System.gc();
        }
    }
   
}
