/*
 * Settings list with two entries. The first opens a new GroupSelectList that returns here, and the
 * second shows the MIDlet's misc form, built on first use. Back returns to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.tv;

public final class SettingsMenu extends List    implements CommandListener
{
    public SettingsMenu() {
        // Selecting an entry fires the select command.
        super("Настройка", List.IMPLICIT);
        // Icons 24 and 25 are the last two of the 26 tiles that getIcon allows.
        this.append("Выбор каналов",tv.instance.getIcon(24));
        this.append("Разное", tv.instance.getIcon(25));
        this.addCommand(tv.selectCommand);
        this.addCommand(tv.backCommand);
        this.setCommandListener(this);
    }
    
    final public void commandAction(final Command command, final Displayable current) {
        // selectCommand has type EXIT, so it skips this check and reaches the switch on the
        // selected index.
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
            return;
        }
        switch (this.getSelectedIndex()) {
            case 0: {
                Display.getDisplay(tv.instance).setCurrent(new GroupSelectList(this));
                return;
            }
            case 1: {
                if (tv.instance.miscForm == null) {
                    tv.instance.buildMiscForm();
                }
                Display.getDisplay(tv.instance).setCurrent(tv.instance.miscForm);
                break;
            }
            default: {}
        }
    }
}
