/*
 * Entry point of the MIDlet. The constructor creates the SettingsList, which shows itself, and the
 * lifecycle methods do nothing, so the interface is built once per MIDlet instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * <p>Main MIDlet implementation.</p>
 *
 */
public class MainMIDlet extends MIDlet {
    
    public MainMIDlet() {
        new SettingsList(Display.getDisplay(this), this);
    }
    
    public void startApp() {}

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {}
    
}
