/*
 * Loads one channel's programme list for a given day and month from the resource /r/t, and can run
 * as a Runnable. day, month and channelKey are set first; run calls load, which gets a byte offset
 * from the app's data loader, skips to it and parses the entries into a new vector, then repaints
 * canvas if one is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.tv;

public final class ChannelLoader implements Runnable {

  public byte channelKey;
  public Vector entries=null;
  public String title;
  public Image icon;
  public int day;
  public int month;
  public DayCanvas canvas=null;

  public ChannelLoader(final String _title,
                       final int iconIndex) {
    title=_title;
    icon=tv.instance.getIcon(iconIndex);
  }

  /**
   * Expected layout is a count byte and an ignored int, then for each entry an hour byte, a minute
   * byte, a name, two length bytes and an optional text. Any exception stops reading and keeps the
   * entries read so far.
   */
  public final void readEntries(final DataInputStream in) {
    entries = new Vector();

    try {
      final int count=in.readUnsignedByte();
      in.readInt();

      // j is the entry's index within this channel and day for the marks lookup; as a byte it
      // wraps after 127.
      byte j=0;

      for (int i=0;i<count;i++) {
        int hour=in.readByte();
        // The offset is added without wrapping, so hour may fall outside 0-23.
        hour+=tv.instance.gmtOffset;
        final byte minute=in.readByte();
        final String name = tv.readText(in);
        final int l1=in.readUnsignedByte();
        final int l2=in.readUnsignedByte();
        Entry entry;
        if ((l1==0)&&(l2==0)) {
          entry = new Entry(hour,minute,name);
        } else {
          final ProgramEntry prEntry = new ProgramEntry(hour,minute,name);
          // E.g. l1=1 and l2=10 give 255+10=265 characters.
          final int len=255*l1+l2;
          final String s=tv.readTextOfLength(in,len);
          // Text before the first | becomes programTitle and the rest becomes text; if there is no
          // |, k is -1, substring throws and reading stops with the entries read so far.
          final int k=s.indexOf("|");
          prEntry.programTitle=s.substring(0,k);
          prEntry.text=s.substring(k+1);
          prEntry.hasAnnouncement=true;
          entry=prEntry;
        }
        // A field above -1 in the marks store means this entry is marked, giving kind 1.
        if (tv.instance.mainScreen.marks.getField(
              (byte)day,
              channelKey,
              j++)>-1) {
          entry.kind=1;
        } else {
          entry.kind=0;
        }
        entries.addElement(entry);
      }
    } catch (final IOException ex) {
      return;
    } catch (Exception ex) {
      return;
    }
  }

  public final void load() {
    loadEntries(day,month,channelKey);
  }

  private final void loadEntries(final int day,
                                 final int month,
                                 final int position) {
    final int i=tv.instance.dataLoader.findOffset(
                  day,month,position);
    final DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/r/t"));
    try {
      in.skip(i);
      readEntries(in);
      in.close();
    } catch (final IOException ex){
      ex.printStackTrace();
    }
  }

  public final void run() {
    load();
    if (canvas!=null) {
      canvas.repaint();
    }
  }
}
