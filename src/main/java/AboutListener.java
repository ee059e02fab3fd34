/*
 * Listener for the about form: when its single command fires (matched by identity, the form's OK),
 * the settings list is shown again and garbage collection is requested; other commands are
 * ignored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AboutListener implements CommandListener {
    
    private final Command backCommand;
    private final SettingsList settings;
    
    AboutListener(SettingsList settingsList, Command backCmd) {
        this.settings   = settingsList;
        this.backCommand = backCmd;
    }
    
    public final void commandAction(Command cmd, Displayable d) {
        if(cmd == backCommand) {
            SettingsList.getDisplay(settings).setCurrent(this.settings);
            System.gc();
        }
    }
    
}
