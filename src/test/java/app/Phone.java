package app;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.ChannelReader;
import unnamed.DayCanvas;
import unnamed.TimetableCanvas;

/**
 * Runs the MIDlet in MicroEmulator's headless host, started as the host starts it, and works it
 * through the host's display as a user's keys and commands do.
 */
final class Phone {
    private Phone() {
    }

    /** A new phone with empty record stores. */
    static tv start() throws Exception {
        // a new host ends the MIDlet still running, whose destroyApp would save into the new
        // host's record stores: end it first
        if (MIDletBridge.getCurrentMIDlet() instanceof tv) {
            tv.exitApp();
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.tv"});
        settle();
        return tv.instance;
    }

    /** Выход from the main menu; the host's launcher is then current. */
    static void exit() throws Exception {
        show(tv.instance.mainScreen);
        command(tv.exitCommand);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
    }

    /**
     * Starts the MIDlet again with the same record stores, as the host's launcher does (the
     * launcher lists no entry when the host is given a class name rather than a jar).
     */
    static tv restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof tv); i++) {
            Thread.sleep(10);
        }
        settle();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof tv);
        return tv.instance;
    }

    /**
     * Sets the phone's clock to the day of the main menu's day row at hour:minute, through the
     * default time zone; TimeZone.setDefault(null) sets it back.
     */
    static void clock(int row, int hour, int minute) {
        ChannelReader date = tv.instance.mainScreen.dayEntries[row];
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int month = at.get(Calendar.MONTH) + 1;
        // a week over the new year
        int year = at.get(Calendar.YEAR) + (date.month < month - 6 ? 1 : date.month > month + 6 ? -1 : 0);
        at.clear();
        at.set(year, date.month - 1, date.day, hour, minute);
        TimeZone.setDefault(new SimpleTimeZone((int) (at.getTime().getTime() - System.currentTimeMillis()), "clock"));
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static void show(Displayable d) throws Exception {
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(d);
        settle();
    }

    static void command(Command c) throws Exception {
        access().commandAction(c, current());
        settle();
    }

    /** Picks row i of the current list with its screen's command. */
    static void select(int i, Command c) throws Exception {
        ((List) current()).setSelectedIndex(i, true);
        command(c);
    }

    /** Presses a key given as a game action (Canvas.DOWN) or as a key code (Canvas.KEY_NUM3). */
    static void key(int key) throws Exception {
        int code = key < Canvas.KEY_NUM0 ? ((Canvas) current()).getKeyCode(key) : key;
        access().keyPressed(code);
        paint();
    }

    /** Paints the current canvas, as the screen does after each key. */
    static void paint() throws Exception {
        settle();
        Displayable d = current();
        if (d instanceof Canvas) {
            Graphics g = Image.createImage(((Canvas) d).getWidth(), ((Canvas) d).getHeight()).getGraphics();
            if (d instanceof DayCanvas) {
                ((DayCanvas) d).paint(g);
            } else if (d instanceof TimetableCanvas) {
                ((TimetableCanvas) d).paint(g);
            }
        }
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** Waits until the host has handled all that was asked of its display. */
    private static void settle() throws Exception {
        for (int i = 0; i < 200 && current() == null; i++) {
            Thread.sleep(10);
        }
        // what the host does for one event may ask for more: wait for those too
        for (int round = 0; round < 3; round++) {
            serially();
        }
    }

    private static void serially() throws Exception {
        final Object done = new Object();
        final boolean[] ran = {false};
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        Display.getDisplay(m).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            if (!ran[0]) {
                done.wait(2000);
            }
        }
    }
}
