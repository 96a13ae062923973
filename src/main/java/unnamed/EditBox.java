/*
 * Full-screen text box that shows the given text with a back command and returns to returnScreen
 * when a BACK-type command fires. The second constructor takes its title and text from an
 * Announcement, as ChannelReader does for error reports.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.tv;

public final class EditBox extends TextBox    implements CommandListener
{
    public Displayable returnScreen;
    
    
    public EditBox(final String s, final String s2, final Displayable returnScreen) {
        // Initial text longer than 1024 characters makes TextBox throw IllegalArgumentException.
        super(s, s2, 1024, TextField.ANY);
        this.returnScreen = returnScreen;
        this.setCommandListener(this);
        this.addCommand(tv.backCommand);
    }
    
    public EditBox(final Displayable returnScreen, final Announcement eventInfo) {
        // Here the limit is 2048, so longer announcement text throws IllegalArgumentException; a
        // lower maximum set by the device can have the same effect.
        super(eventInfo.programTitle, eventInfo.text, 2048, TextField.ANY);
        this.returnScreen = returnScreen;
        this.setCommandListener(this);
        this.addCommand(tv.backCommand);
    }
    
    final public void commandAction(final Command command, final Displayable current) {
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(this.returnScreen);
        }
    }
}
