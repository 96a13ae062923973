/*
 * Loads the schedule of each enabled channel for one day from the /r/t resource. readChannels
 * skips to the offset that dataLoader gives for day and month, then walks the channel blocks in
 * the order of channelStore.entries. Enabled blocks become ChannelLoader objects in channels, and
 * disabled ones are skipped. day and month must be set before the call; findChannel then looks up
 * loaded channels by list index.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import app.tv;

public final class ChannelReader
{
    /**
     * Cleared at the start of each readChannels; after a failure it keeps the channels loaded
     * before the error.
     */
    public Vector channels;
    public int day;
    public int month;
    /**
     * Optional. When it is set, total is the enabled count and progress is the number already
     * loaded, for example 0, 1 and 2 for three enabled channels, repainted before each load.
     */
    public SplashCanvas progressCanvas;
    
    public ChannelReader() throws Exception {
        this.channels = null;
        this.progressCanvas = null;
        this.channels = new Vector();
    }
    
    /**
     * Fills channels from the resource for day and month. Errors are shown in an EditBox
     * that returns to the main menu.
     */
    final public void readChannels() {
        try {
            if (this.progressCanvas != null) {
                this.progressCanvas.total = tv.instance.channelStore.countEnabled();
            }
            this.channels.removeAllElements();
            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/r/t"));
            final int size = tv.instance.channelStore.entries.size();
            final long offset = tv.instance.dataLoader.findOffset(this.day, this.month, 0);
            dataInputStream.skip(offset);
            // Every block is visited in list order, disabled ones included, because each block is
            // found only by reading past the previous one.
            for (int i = 0; i < size; ++i) {
                if (tv.instance.channelStore.isEnabled(i)) {
                    if (this.progressCanvas != null) {
                        this.progressCanvas.progress = this.channels.size();
                        this.progressCanvas.repaint();
                    }
                    final ChannelLoader channelLoader = tv.instance.channelStore.getEntry(i);
                    final ChannelLoader loader = new ChannelLoader(tv.instance.channelNames.getDisplayName(channelLoader.title), tv.instance.channelNames.getIdByPrefix(channelLoader.title));
                    // channelKey receives the list index i, which findChannel matches on. The byte
                    // cast wraps indices above 127.
                    loader.channelKey = (byte)i;
                    loader.day = this.day;
                    loader.readEntries(dataInputStream);
                    this.channels.addElement(loader);
                }
                else {
                    // A disabled block is passed over as one unsigned byte, then a four-byte
                    // length, then that many bytes.
                    dataInputStream.readUnsignedByte();
                    dataInputStream.skip(dataInputStream.readInt());
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            final Announcement eventInfo = new Announcement(0, 0, "", null);
            eventInfo.programTitle = "Ошибка";
            eventInfo.text = "readChannels:\n" + ex.getMessage() + "\n" + "Не поленитесь сообщить об ошибке: \n" + "feedback@app.example";
            Display.getDisplay(tv.instance).setCurrent(new EditBox(tv.instance.mainScreen, eventInfo));
        }
    }
    
    /**
     * Returns the first loaded channel whose channelKey equals n, or null if none matches.
     */
    final public ChannelLoader findChannel(final int n) {
        ChannelLoader loader = null;
        for (int i = 0; i < this.channels.size(); ++i) {
            final ChannelLoader channelLoader = (ChannelLoader)this.channels.elementAt(i);
            if (channelLoader.channelKey == n) {
                loader = channelLoader;
                break;
            }
        }
        return loader;
    }
}
