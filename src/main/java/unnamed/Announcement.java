/*
 * A ProgramEntry created from an hour, minute and name, which its constructor passes to the
 * superclass.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Announcement extends ProgramEntry {

  public Announcement(final int _hour,
                      final int _minute,
                      final String _name,
                      final Image _icon) {
    super(_hour,_minute,_name);
  }
}
