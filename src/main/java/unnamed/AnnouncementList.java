/*
 * Shows announcements as an implicit list titled Анонсы, with a vector of entries kept parallel to
 * the rows. Back returns to previous; any other command opens the selected entry in an EditBox.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import app.tv;

public final class AnnouncementList extends List implements CommandListener {
  
  /**
   * Element i is the entry for row i, so rows and elements must be added and removed together.
   */
  public Vector items;
  public Displayable previous;
  
  public AnnouncementList() {
    super("Анонсы",List.IMPLICIT);
    items=new Vector();
    addCommand(tv.viewCommand);
    addCommand(tv.backCommand);
    setCommandListener(this);
  }
  
  public final void addAnnouncement(final String name,
                                    final Image icon,
                                    final Announcement entry) {
    append(name,icon);
    items.addElement(entry);
  }
  
  public final void clearAnnouncements() {
    final int n=size();
    // Deleting from the last index down keeps each remaining index valid during the loop.
    for (int i=n-1;i>=0;i--) {
      delete(i);
    }
    items.removeAllElements();
  }
  
  public final void commandAction(final Command c,
                                  final Displayable d) {
    if (c.getCommandType()==Command.BACK) {
      final Display dsp=Display.getDisplay(tv.instance);
      dsp.setCurrent(previous);
    } else {
      final int i=getSelectedIndex();
      final Announcement a=(Announcement)items.elementAt(i);
      // The box is given previous, not this list, as its displayable.
      final EditBox box=new EditBox(previous,a);
      final Display dsp=Display.getDisplay(tv.instance);
      dsp.setCurrent(box);
    }
  }
}
