/*
 * Timer task that, when it fires on the Timer's thread, shows a new SpinnerCanvas built from the
 * stored display and settings.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public final class IdleTask extends TimerTask {

    private Display display = null;
    private SettingsList settings = null;

    public IdleTask(Display display, SettingsList settings) {
        this.display = display;
        this.settings = settings;
    }

    public final void run() {
        this.display.setCurrent(new SpinnerCanvas(this.display, this.settings));
    }

}
