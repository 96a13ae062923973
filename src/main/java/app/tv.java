/*
 * Runs the MIDlet: the constructor builds the shared screens and icon cache and opens the "Pref"
 * record store, startApp loads four preference bytes and picks the first screen, and destroyApp
 * writes them back. The single instance is published in the static instance field, through which
 * other classes reach these fields, the icons and the static commands. It also listens to the
 * settings form that edits the start-up flag and time zone. Its static helpers read single-byte
 * Cyrillic text from data streams.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.AnnouncementList;
import unnamed.ChannelList;
import unnamed.ChannelRegistry;
import unnamed.GroupSelectList;
import unnamed.MainMenuList;
import unnamed.ScheduleIndexLoader;
import unnamed.SettingsMenu;
import unnamed.SplashCanvas;
import unnamed.TimetableCanvas;

public class tv extends MIDlet implements CommandListener, ItemStateListener {
    private RecordStore store = null;

    /**
     * mode, showIntro, showAtStart and gmtOffset are persisted as one byte each, so values outside
     * -128 to 127 wrap when saved. gmtOffset counts hours relative to GMT+3, so 0 means +3.
     */
    public int mode;
    public int showIntro;
    public int showAtStart;
    public int gmtOffset;
    /**
     * Lazily filled cache of 16x16 tiles cut from iconSheet, one slot per tile index 0 to 25.
     */
    public Image[] icons;
    public Image iconSheet;
    public Form miscForm;
    private TextField timezoneField;
    private ChoiceGroup startChoice;
    public static tv instance;

    public static Command exitCommand = new Command("Выход", Command.BACK, 1);
    public static Command backCommand = new Command("Назад", Command.BACK, 1);
    public static Command selectCommand = new Command("Выбрать", Command.EXIT, 2);
    public static Command saveCommand = new Command("Сохранить", Command.EXIT, 1);
    public static Command viewCommand = new Command("Просмотр", Command.EXIT, 2);
    public ScheduleIndexLoader dataLoader = new ScheduleIndexLoader();
    public ChannelRegistry channelNames = null;
    public MainMenuList mainScreen = null;
    public SettingsMenu settingsMenu = null;
    public ChannelList channelStore = null;
    public AnnouncementList announcementList = null;

    public tv() {
        this.mode = 0;
        this.showIntro = 1;
        this.showAtStart = 1;
        this.gmtOffset = 0;
        this.icons = null;
        this.iconSheet = null;
        this.timezoneField = new TextField("Часовой пояс GMT", "+3", 20, TextField.ANY);
        this.startChoice = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
        // instance is published before the screens are built, since classes such as SettingsMenu
        // reach icons and preferences through tv.instance; loadIcons runs first for the same
        // reason.
        instance = this;
        this.loadIcons();
        this.channelNames = new ChannelRegistry();
        this.mainScreen = new MainMenuList();
        this.channelStore = new ChannelList();

        // Preferences are read only in startApp, so the screens built above see the constructor
        // defaults.
        this.openPrefs();

        this.dataLoader.loadRecords("/r/t");
    }
    
    /**
     * Created on the first call and reused after that; getChannelStore and getSettingsMenu follow
     * the same pattern.
     */
    final public AnnouncementList getAnnouncementList() {
    	if(announcementList ==null){
    		return announcementList = new AnnouncementList();
    	}
    	return announcementList;
    }
    
    final public ChannelList getChannelStore() {
    	if(channelStore ==null){
    		return channelStore = new ChannelList();
    	}
    	return channelStore;
    }
    
    final public SettingsMenu getSettingsMenu() {
    	if(settingsMenu ==null){
    		return settingsMenu = new SettingsMenu();
    	}
    	return settingsMenu;
    }

    private void loadIcons() {
        try {
            this.iconSheet = Image.createImage("/i/res");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.icons = new Image[26];
        for (int n = 0; n < this.icons.length; ++n) {
            this.icons[n] = null;
        }
    }

    /**
     * Cuts tile n, 16x16, from a horizontal strip. For n = 3 the sheet is drawn at x = -48, so
     * strip pixels 48 to 63 land in the tile. n must be 0 to 25.
     */
    final public Image getIcon(final int n) {
        if (this.icons[n] != null) {
            return this.icons[n];
        }
        final Image mutable = Image.createImage(16, 16);
        mutable.getGraphics().drawImage(this.iconSheet, -(n * 16), 0, Graphics.TOP | Graphics.LEFT);
        return this.icons[n] = mutable;
    }

    private void openPrefs() {
        try {
            this.store = RecordStore.openRecordStore("Pref", true);
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each enumerated record overwrites the fields, so with several records the last one
     * enumerated wins. An empty or short record throws inside the inner try and keeps whatever
     * fields were set before it.
     */
    private void loadPrefs() {
        if (this.store == null) {
            return;
        }
        try {
            final RecordEnumeration enumerateRecords = this.store.enumerateRecords(null, null, false);
            for (int i = 0; i < enumerateRecords.numRecords(); ++i) {
                final byte[] nextRecord = enumerateRecords.nextRecord();
                try {
                    this.mode = nextRecord[0];
                    this.showIntro = nextRecord[1];
                    this.showAtStart = nextRecord[2];
                    this.gmtOffset = nextRecord[3];
                }
                catch (RuntimeException ex) {}
            }
        }
        catch (RecordStoreException ex2) {
            ex2.printStackTrace();
        }
    }

    private void savePrefs() {
        if (this.store == null) {
            return;
        }
        final byte[] array = new byte[4];
        array[0] = (byte)this.mode;
        // showIntro is always written as 0, so once a record has been saved, the next startApp
        // skips the opening GroupSelectList.
        array[1] = 0;
        array[2] = (byte)this.showAtStart;
        array[3] = (byte)this.gmtOffset;
        // The store is recreated so that it holds only the latest record.
        try {
            // The store must be closed first, because deleteRecordStore fails on a store that is
            // still open.
            this.store.closeRecordStore();
            RecordStore.deleteRecordStore("Pref");
        }
        catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex2) {
            ex2.printStackTrace();
        }
        try {
            this.openPrefs();
            this.store.addRecord(array, 0, array.length);
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    
    /**
     * Runs on every start and resume, and preferences are reloaded each time. showIntro is checked
     * before showAtStart. mainScreen is shown only when neither flag is 1, and exceptions are
     * swallowed.
     */
    public final void startApp() {
        this.loadPrefs();
      
        try {
            if (this.showIntro == 1) {
               Display.getDisplay(instance).setCurrent(new GroupSelectList(this.mainScreen));
               return;
               
            }
            if (this.showAtStart == 1) {
                final SplashCanvas splashCanvas = new SplashCanvas();
                Display.getDisplay(instance).setCurrent(splashCanvas);
                // The splash is made current before the TimetableCanvas is constructed and is
                // passed to it; the canvas replaces the splash once its constructor returns.
                final TimetableCanvas timetableCanvas = new TimetableCanvas(TimetableCanvas.MODE_NOW, splashCanvas);
                Display.getDisplay(instance).setCurrent(timetableCanvas);
                return;
            }
            Display.getDisplay(instance).setCurrent(this.mainScreen);
        }
        catch (Exception ex) {}
    }

    
    public final void pauseApp() {
    }
    
    
    final public void destroyApp(final boolean b) {
        this.savePrefs();
    }
    
    /**
     * Preferences are saved through destroyApp before notifyDestroyed, and instance is cleared
     * last, so nothing should use tv.instance after this call.
     */
    final public static void exitApp() {
        tv.instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    // Maps single-byte Windows-1251 Cyrillic text to Unicode characters.
    private static String decodeText(final byte[] array) {
        // Bytes 0 to 127 pass through unchanged. Other bytes, except the two Ё cases, map to 0x400
        // | ((b & 0x7F) - 48): byte 0xC0 gives 0x10, so U+0410, and 0xFF gives 0x4F, so U+044F.
        final char[] array2 = new char[array.length];
        for (int i = 0; i < array.length; ++i) {
            final byte b = array[i];
            char c;
            if (b < 0) {
                if (b == -88) {
                    c = 'Ё';
                }
                else if (b == -72) {
                    c = 'ё';
                }
                else {
                    c = (char)(0x400 | (b & 0x7F) - 48);
                }
            }
            else {
                c = (char)b;
            }
            array2[i] = c;
        }
        return new String(array2);
    }
    
    /**
     * Reads an unsigned length byte (0 to 255), then that many bytes; a zero length yields an
     * empty string, and a stream that ends early makes readByte throw EOFException.
     */
    final public static String readText(final DataInputStream dataInputStream) throws Exception {
        final byte[] array = new byte[dataInputStream.readUnsignedByte()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = dataInputStream.readByte();
        }
        return decodeText(array);
    }

    /**
     * Decodes in the same way as readText, but the caller supplies the length instead of reading
     * it from the stream.
     */
    final public static String readTextOfLength(final DataInputStream dataInputStream, final int n) throws Exception {
        final byte[] array = new byte[n];
        for (int i = 0; i < array.length; ++i) {
            array[i] = dataInputStream.readByte();
        }
        return decodeText(array);
    }

    
    /**
     * Only saveCommand is handled. For "+5" the text becomes "5" and gmtOffset is stored as 2;
     * "-2" stores -5. Text that is not an integer leaves gmtOffset unchanged and the form on
     * screen.
     */
    final public void commandAction(final Command command, final Displayable displayable) {
        if (command == tv.saveCommand) {
            try {
                String s = this.timezoneField.getString();
                // The plus sign is stripped because CLDC Integer parsing accepts only a leading
                // minus.
                if (s.length() > 0 && s.charAt(0) == '+') {
                    s = s.substring(1);
                }
                // Stored relative to the default GMT+3.
                this.gmtOffset = Integer.valueOf(s).intValue() - 3;
                Display.getDisplay(this).setCurrent(this.settingsMenu);
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This must run only once, which SettingsMenu ensures by checking miscForm for null, because
     * startChoice and timezoneField are reused and a second call would append another option.
     */
    final public void buildMiscForm() {
        this.miscForm = new Form("\u0420\u0430\u0437\u043d\u043e\u0435");
        this.miscForm.addCommand(tv.saveCommand);
        this.miscForm.setCommandListener(this);
        this.miscForm.setItemStateListener(this);
        this.startChoice.append("\u0427\u0442\u043e \u0441\u0435\u0439\u0447\u0430\u0441 \u0438\u0434\u0435\u0442 \u043f\u0440\u0438 \u0441\u0442\u0430\u0440\u0442\u0435", null);
        this.startChoice.setSelectedIndex(0, this.showAtStart == 1);
        // Shows the absolute offset: gmtOffset 0 gives "+3", and gmtOffset -5 gives "-2", where
        // the minus sign comes from the number itself.
        this.timezoneField.setString((this.gmtOffset + 3 >= 0 ? "+" : "") + (this.gmtOffset + 3));
        this.miscForm.append(this.startChoice);
        this.miscForm.append(this.timezoneField);
    }

    /**
     * showAtStart changes as soon as the checkbox does, without waiting for saveCommand, and
     * reaches storage only in savePrefs.
     */
    final public void itemStateChanged(final Item item) {
        if (item == this.startChoice) {
            if (this.startChoice.isSelected(0)) {
                this.showAtStart = 1;
            }
            else {
                this.showAtStart = 0;
            }
        }
    }
}
