/*
 * Builds a selectable list of channel names read from a bundled resource and hides channels whose
 * enabled flag is off, keeping those flags in a record store. The constructor fills entries and
 * defaults every flag to true. It then overrides the flags from the store's first record and
 * appends the enabled names, filling indexMap so each visible row maps to its entries index.
 * reload rebuilds the rows from the stored flags, setEnabledStates changes flags in memory, and
 * saveEnabledState writes them back. Choosing a row opens a DayCanvas for that channel on the day
 * held by source, so setSource must be called before any non-back command.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import app.tv;

/**
 * Summary: list of channels / vector of ChannelLoader objects
 * to provide navigational and displayable layer over channel
 * data
 *
 */
public final class ChannelList extends List implements CommandListener {
	
    /**
      * fields
      * list of available channels
      */
    public Vector entries = new Vector();
    /**
     * Holds the day, month and per-day channel loaders; commandAction reads and extends its
     * channels vector.
     */
    public ChannelReader source = null;
    /**
      * mapping visible index to channel index
      */
    public int[] indexMap = null;
    /**
      * state of each channel in list (visibility)
      */
    public boolean[] enabled = null;
    /**
     * Opened lazily by whichever of loadEnabledState or saveEnabledState runs first.
     */
    private RecordStore store = null;
	
    /**
      * Constructor
      * load channels
      * append commands
      */
    public ChannelList() {
        // The title starts empty and is filled in by setSource.
        super("", Choice.IMPLICIT);
        loadChannels();
        this.addCommand(tv.backCommand);
        this.addCommand(tv.viewCommand);
        this.setCommandListener(this);
    }
	
    /**
      * assign data source
      */
    public final void setSource(ChannelReader source) {
        this.source = source;
        // month must be a valid index into monthNames.
        this.setTitle(source.day + tv.instance.mainScreen.monthNames[source.month]);
    }
	
    /**
      * fetch available channel names (id/name) from resource
      */
    private void loadChannels() {
        DataInputStream in;
        // Running total compared against len to decide when to stop reading names.
        int ptr = 0;
        int len;
        try {
            in = new DataInputStream(getClass().getResourceAsStream("/r/t"));
            // Skips a fixed header and then a length-prefixed block before the name section's
            // length.
            in.skip(14);
            in.skip(in.readInt());
            len = in.readInt();
            while (ptr < len) {
                String sid = tv.readText(in);
                // Each name adds its length plus one, so for len 10 the names "ab" and "cdef" (3 +
                // 5 = 8) still leave room for another.
                ptr += sid.length() + 1;
                ChannelLoader ref = new ChannelLoader(sid, tv.instance.channelNames.getIdByPrefix(sid));
                // The byte cast keeps only the low eight bits of the id.
                ref.channelKey = (byte) tv.instance.channelNames.getOrAssignIdByPrefix(sid);
                entries.addElement(ref);
            }
            in.close();
        } catch (IOException e) {
        } catch (Exception e) {
        }
        // set all line to active by default
        enabled = new boolean[entries.size()];
        // Sized to all entries, the most rows appendToList can add.
        indexMap = new int[entries.size()];
        for (int i = 0; i < enabled.length; i++)
            enabled[i] = true;
        // Stored flags must override the all-true defaults before rows are appended, or disabled
        // channels would show.
        loadEnabledState();
        appendToList();
    }
	
    /**
      * read state of channels (enabled/disabled)
      */
    private void loadEnabledState() {
        if (store == null) openStore();
        RecordEnumeration re;
        byte[] data;
        try {
            // Only the first enumerated record is used; it holds one byte per entry.
            re = store.enumerateRecords(null, null, false);
            if (re.numRecords() > 0) {
                data = re.nextRecord();
                if (data != null) {
                    // A byte equal to 1 enables its channel and any other value disables it, so
                    // the stored bytes {1,0,1} enable entries 0 and 2.
                    for (int i = 0; i < data.length; i++)
                        enabled[i] = (data[i] == 1);
                }
            }
        } catch (RecordStoreException e) {
        }
    }
	
    /**
      * open appropriate record store for this group of records
      */
    private void openStore() {
        try {
            // Creates the store if it does not exist yet.
            store = RecordStore.openRecordStore("CTs", true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
	
    /**
      * append channel names to the visible list
      * except disabled names
      */
    private void appendToList() {
        try {
            for (int i = 0; i < entries.size(); i++) {
                if (enabled[i]) {
                    ChannelLoader clr = (ChannelLoader) entries.elementAt(i);
                    this.append(tv.instance.channelNames.getDisplayName(clr.title), clr.icon);
                    // The row just appended is the last one, so with flags {true,false,true} rows
                    // 0 and 1 map to entries 0 and 2.
                    indexMap[this.size() - 1] = i;
                }
            }
        } catch (RuntimeException x) {
            // A runtime failure while appending replaces the screen with a text box showing the
            // exception message.
            Announcement ann = new Announcement(0, 0, "", null);
            ann.programTitle = "Ошибка";
            ann.text = "ChannelList:\n" + x.getMessage() + "\nНе поленитесь сообщить об ошибке: \nsupport@mail.example";
            Display.getDisplay(tv.instance).setCurrent(new EditBox(tv.instance.mainScreen, ann));
        }
    }
	
    /**
      * access to internal data by index
      */
    public final ChannelLoader getEntry(int i) {
        return (ChannelLoader) entries.elementAt(i);
    }
	
    /**
      * count of enabled items
      */
    public final int countEnabled() {
        // Counts flags over all entries, not the rows currently shown.
        int count = 0;
        for (int i = 0; i < enabled.length; i++) {
            if (enabled[i]) count++;
        }
        return count;
    }
	
    /**
      * save enable/disable state for channels
      */
    public final void saveEnabledState() {
        try {
            // One byte per entry, in the same layout that loadEnabledState reads.
            byte[] data = new byte[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                data[i] = (byte) (enabled[i] ? 1 : 0);
            }
            RecordEnumeration re;
            int recordId;
            if (store == null) openStore();
            re = store.enumerateRecords(null, null, false);
            // Overwrites the first existing record so the store keeps a single flags record;
            // otherwise one is added.
            if (re.numRecords() > 0) {
                recordId = re.nextRecordId();
                store.setRecord(recordId, data, 0, data.length);
            } else
                store.addRecord(data, 0, data.length);
        } catch (RecordStoreNotOpenException e1) {
            e1.printStackTrace();
        } catch (InvalidRecordIDException e2) {
            e2.printStackTrace();
        } catch (RecordStoreFullException e3) {
            e3.printStackTrace();
        } catch (RecordStoreException e4) {
        }
    }
	
    /**
     * Clears rows from the end so the remaining indices stay valid, then re-reads the stored
     * flags, so unsaved changes from setEnabledStates are replaced by what was last saved.
     */
    public final void reload() {
        for (int i = this.size()-1; i >= 0; i--)
            this.delete(i);
        loadEnabledState();
        appendToList();
    }
	
    /**
     * f must be no longer than enabled; entries beyond f's length keep their current flags.
     */
    public final void setEnabledStates(boolean[] f) {
        for (int i = 0; i < f.length; i++)
            enabled[i] = f[i];
    }
	
    /**
     * Indices past the known entries count as enabled.
     */
    public final boolean isEnabled(int i) {
        if (i < enabled.length)
            return (enabled[i]);
        else
            return true;
    }
	
    /* CommandListener */
    public final void commandAction(Command c, Displayable d) {
        // Back returns to the main screen whether or not a row is selected.
        if (c.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
        } else if (this.getSelectedIndex() >= 0) {
            // Converts the selected visible row into its index in entries. With every channel
            // unticked the list is empty and nothing is selected.
            int selectedIndex = indexMap[this.getSelectedIndex()];
            ChannelLoader pickedLoader = (ChannelLoader) entries.elementAt(selectedIndex);
            ChannelLoader ref = source.findChannel(selectedIndex);
            // The first pick of a channel on this day creates its loader and adds it to source.
            if (ref == null) {
                ref = new ChannelLoader(tv.instance.channelNames.getDisplayName(pickedLoader.title), tv.instance.channelNames.getIdByPrefix(pickedLoader.title));
                source.channels.addElement(ref);
            }
            ref.day = source.day;
            ref.month = source.month;
            // channelKey is set to the entries index, the same index used for findChannel.
            ref.channelKey = (byte) selectedIndex;
            // The heading is the day number followed by the month suffix, with month indexing
            // monthSuffixes.
            DayCanvas canvas = new DayCanvas(ref,
                    Integer.toString(source.day) + tv.instance.mainScreen.monthSuffixes[source.month], this);
            Display.getDisplay(tv.instance).setCurrent(canvas);
        }
    }
}
