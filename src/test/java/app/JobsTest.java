/*
 * Drives the MIDlet end to end through Phone, which starts it in MicroEmulator's headless host
 * with in-memory record stores, and checks what each screen shows after the keys and commands a
 * user would give. Each test begins from a fresh start in firstStart, where the channel selection
 * list is current, and most first save that list with toMainMenu to reach the main menu. Helpers
 * open a day's channel view, a timetable screen or toggle a mark, and paint the new canvas, as the
 * screen would, before its fields are read. Tests that set the clock change the JVM's default time
 * zone, which realClock resets after each test. Tests that restart keep the same record stores, so
 * preferences and marks carry across.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.AnnouncementList;
import unnamed.ChannelInfo;
import unnamed.ChannelList;
import unnamed.ChannelLoader;
import unnamed.DayCanvas;
import unnamed.Entry;
import unnamed.GroupSelectList;
import unnamed.MainMenuList;
import unnamed.SplashCanvas;
import unnamed.TimetableCanvas;

/**
 * The jobs a user does, through the MIDlet as MicroEmulator starts it, on the tests' week
 * (src/test/listing.txt: channels ОРТ, НТВ and ТЕСТ-ТВ).
 */
public class JobsTest {
    /**
     * The MIDlet of the current start; each Phone.restart returns a new instance, so tests
     * reassign this field after restarting.
     */
    private tv app;

    @Before
    public void firstStart() throws Exception {
        // Each test gets a host with empty record stores, so the first-start channel list is the
        // current screen.
        app = Phone.start();
    }

    @After
    public void realClock() {
        // Clears the default zone that Phone.clock sets, so later tests and the host see the real
        // clock again.
        TimeZone.setDefault(null);
    }

    /** The first start's channel list, saved into the main menu. */
    private MainMenuList toMainMenu() throws Exception {
        // On the first start the current screen is the channel list; saving it with every channel
        // ticked leads on to the main menu.
        Phone.command(tv.saveCommand);
        return app.mainScreen;
    }

    /**
     * The list's rows as strings, in order, ready for comparison through Arrays.toString.
     */
    private String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return rows;
    }

    /** Row 2 + day of the main menu, then the channel in row channel of that day's list. */
    private DayCanvas dayView(int day, int channel) throws Exception {
        // Showing the main menu first lets this helper work from any screen; rows 0 and 1 are
        // Сейчас and Выбранное, so day 0 is row 2.
        Phone.show(app.mainScreen);
        Phone.select(2 + day, tv.viewCommand);
        Phone.select(channel, tv.viewCommand);
        Phone.paint();
        return (DayCanvas) Phone.current();
    }

    /** Row row of the main menu, Сейчас or Выбранное, as its screen's rows. */
    private String[] timetable(int row) throws Exception {
        Phone.show(app.mainScreen);
        Phone.select(row, tv.viewCommand);
        Phone.paint();
        return descriptions((TimetableCanvas) Phone.current());
    }

    /**
     * Each timetable item as its title, a space and its description, for example "ОРТ Полдень"
     * from title ОРТ and description Полдень.
     */
    private String[] descriptions(TimetableCanvas canvas) {
        String[] rows = new String[canvas.items.size()];
        for (int i = 0; i < rows.length; i++) {
            ChannelInfo item = (ChannelInfo) canvas.items.elementAt(i);
            rows[i] = item.title + " " + item.description;
        }
        return rows;
    }

    @Test
    public void firstStartListsEveryChannelTickedThenTheMainMenu() throws Exception {
        // The first start shows the selection list titled Отображать, with every channel of the
        // listing ticked.
        GroupSelectList channels = (GroupSelectList) Phone.current();
        assertEquals("Отображать", channels.getTitle());
        assertEquals("[ОРТ, НТВ, ТЕСТ-ТВ]", java.util.Arrays.toString(rows(channels)));
        for (int i = 0; i < channels.size(); i++) {
            assertTrue(channels.isSelected(i));
        }
        MainMenuList menu = toMainMenu();
        assertSame(menu, Phone.current());
        String[] rows = rows(menu);
        // Eleven rows: Сейчас, Выбранное, seven dated days in rows 2 to 8, then Настройки and
        // Помощь.
        assertEquals(11, rows.length);
        assertEquals("Сейчас", rows[0]);
        assertEquals("Выбранное", rows[1]);
        // the phone's today: before 05:55 the day before
        Calendar today = Calendar.getInstance();
        // Minutes since midnight are compared with 355, which is 05:55; at 05:54 the value is 354,
        // so the expected date moves back one day.
        if (today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE) < 5 * 60 + 55) {
            today.add(Calendar.DATE, -1);
        }
        // monthNames is indexed by month 1 to 12, so Calendar's zero-based month gets 1 added; on
        // 7 March the row reads 7 followed by monthNames[3].
        assertEquals(today.get(Calendar.DATE) + menu.monthNames[today.get(Calendar.MONTH) + 1], rows[2]);
        assertEquals("Настройки", rows[9]);
        assertEquals("Помощь", rows[10]);
    }

    @Test
    public void nowShowsEachChannelsProgrammeOnAirAndTheNext() throws Exception {
        toMainMenu();
        // Row 0, Сейчас, opens the timetable of the programmes on air now.
        Phone.select(0, tv.viewCommand);
        TimetableCanvas now = (TimetableCanvas) Phone.current();
        // every channel of day 1 runs 00:00, 12:00, 23:59
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        // Before noon the 00:00 programme is on air and the 12:00 one is next; from noon on, the
        // 12:00 one is on air and the 23:59 one is next.
        String pair = morning ? "%s Ночной эфир,%s Полдень" : "%s Полдень,%s Полночь";
        String[] rows = descriptions(now);
        // Two rows for each of the three channels.
        assertEquals(6, rows.length);
        assertEquals(String.format(pair, "ОРТ", "ОРТ"), rows[0] + "," + rows[1]);
        assertTrue(rows[2].startsWith("НТВ Сегодня"));
        assertTrue(rows[4].startsWith("ТЕСТ-ТВ Тест"));

        // at 03:57 on day 2 day 1 is still on
        Phone.clock(1, 3, 57);
        // timetable shows the main menu again and reopens Сейчас, so the screen is rebuilt against
        // the clock just set.
        rows = timetable(0);
        assertEquals("ОРТ Ночной эфир,ОРТ Полдень", rows[0] + "," + rows[1]);
        // day 3 at noon: НТВ has no programmes, and ТЕСТ-ТВ after it is still shown
        Phone.clock(2, 12, 0);
        rows = timetable(0);
        // Only four rows: НТВ adds none, and ТЕСТ-ТВ's pair still follows ОРТ's.
        assertEquals("[ОРТ День 3, ОРТ Вечер 3, ТЕСТ-ТВ Тест 3, ТЕСТ-ТВ Тест вечер 3]", java.util.Arrays.toString(rows));
    }

    @Test
    public void aDatedRowOpensItsChannelsAndADayViewThatPages() throws Exception {
        MainMenuList menu = toMainMenu();
        // Row 3 is the second dated day, and the channel list takes that row's text as its title.
        Phone.select(3, tv.viewCommand);
        ChannelList channels = (ChannelList) Phone.current();
        assertEquals(menu.getString(3), channels.getTitle());
        assertEquals("[ОРТ, НТВ, ТЕСТ-ТВ]", java.util.Arrays.toString(rows(channels)));
        Phone.select(0, tv.viewCommand);
        Phone.paint();
        DayCanvas day = (DayCanvas) Phone.current();
        // The day view's title is the day number plus the month suffix of dayEntries[1], the day
        // behind row 3.
        assertEquals(menu.dayNumbers[1] + menu.monthSuffixes[menu.dayEntries[1].month], day.title);
        assertEquals("ОРТ", day.subject.title);
        assertEquals(24, day.subject.entries.size());
        Entry first = (Entry) day.subject.entries.elementAt(0);
        assertEquals(0, first.hour);
        assertTrue(first.name.startsWith("Передача 0 и очень длинное"));
        // DOWN moves to page 1, whose first programme index is past 0; UP returns to page 0.
        Phone.key(Canvas.DOWN);
        assertEquals(1, day.pageIndex);
        assertTrue(day.firstIndex > 0);
        Phone.key(Canvas.UP);
        assertEquals(0, day.pageIndex);
        // FIRE leaves the day view for the channel list it was opened from.
        Phone.key(Canvas.FIRE);
        assertSame(channels, Phone.current());
        Phone.select(1, tv.viewCommand);
        // backCommand from a day view returns to the channel list, and from the channel list to
        // the main menu.
        Phone.command(tv.backCommand);
        assertSame(channels, Phone.current());
        Phone.command(tv.backCommand);
        assertSame(menu, Phone.current());
    }

    @Test
    public void key3OpensTheAnnouncementsOnThePage() throws Exception {
        toMainMenu();
        // several: the list, whose Просмотр opens the chosen one
        DayCanvas day = dayView(1, 0);
        // Day 1's ОРТ view holds two announcements, so KEY_NUM3 opens a list of them rather than
        // one text.
        Phone.key(Canvas.KEY_NUM3);
        AnnouncementList list = (AnnouncementList) Phone.current();
        assertEquals("Анонсы", list.getTitle());
        assertEquals("[01:00 Анонс 1, 02:00 Анонс 2]", java.util.Arrays.toString(rows(list)));
        Phone.select(1, tv.viewCommand);
        TextBox text = (TextBox) Phone.current();
        assertEquals("Анонс 2", text.getTitle());
        assertEquals("Текст анонса 2", text.getString());
        // Going back from the announcement text returns to the day view, not to the announcement
        // list.
        Phone.command(tv.backCommand);
        assertSame(day, Phone.current());
        // none: the screen stays
        DayCanvas plain = dayView(0, 1);
        Phone.key(Canvas.KEY_NUM3);
        assertSame(plain, Phone.current());
        // exactly one: its text under its title
        Phone.show(app.mainScreen);
        // Here KEY_NUM3 acts on the Сейчас timetable rather than on a day view.
        Phone.select(0, tv.viewCommand);
        Phone.paint();
        Phone.key(Canvas.KEY_NUM3);
        text = (TextBox) Phone.current();
        assertEquals("Анонс полудня", text.getTitle());
        assertEquals("Текст анонса полудня", text.getString());
        // an announcement with an empty title, and the programme after it
        assertEquals(2, dayView(3, 0).subject.entries.size());
        Phone.key(Canvas.KEY_NUM3);
        assertEquals("Текст без заголовка", ((TextBox) Phone.current()).getString());
    }

    @Test
    public void anUntickedChannelLeavesTheListsAndNowAfterARestart() throws Exception {
        toMainMenu();
        // Row 9 is Настройки, and its row 0 opens the channel selection list.
        Phone.select(9, tv.viewCommand);
        Phone.select(0, tv.selectCommand);
        GroupSelectList select = (GroupSelectList) Phone.current();
        // Unticks НТВ, the list's row 1.
        select.setSelectedIndex(1, false);
        Phone.command(tv.saveCommand);
        // Saving on this path returns to the settings menu, not to the main menu as on the first
        // start.
        assertSame(app.settingsMenu, Phone.current());
        Phone.show(app.mainScreen);
        Phone.select(2, tv.viewCommand);
        assertEquals("[ОРТ, ТЕСТ-ТВ]", java.util.Arrays.toString(rows((List) Phone.current())));

        Phone.exit();
        // The restart reads the saved selection; Сейчас is current because the start box is still
        // ticked.
        app = Phone.restart();
        // readChannels skips НТВ's block and reads ТЕСТ-ТВ's own programmes
        String[] now = descriptions((TimetableCanvas) Phone.current());
        // Two rows each for ОРТ and ТЕСТ-ТВ.
        assertEquals(4, now.length);
        assertTrue(now[0].startsWith("ОРТ "));
        assertTrue(now[2].startsWith("ТЕСТ-ТВ Тест"));
        // With НТВ skipped, the loader at position 1 of today's channels is ТЕСТ-ТВ's, and its
        // first entry must be ТЕСТ-ТВ's own.
        ChannelLoader test = (ChannelLoader) app.mainScreen.getTodayEntry().channels.elementAt(1);
        assertEquals("Тест ночь", ((Entry) test.entries.elementAt(0)).name);
        Phone.show(app.getSettingsMenu());
        Phone.select(0, tv.selectCommand);
        select = (GroupSelectList) Phone.current();
        assertTrue(select.isSelected(0));
        assertFalse(select.isSelected(1));

        // every channel unticked: a day's list is empty, and Просмотр leaves it in place
        select.setSelectedIndex(0, false);
        select.setSelectedIndex(2, false);
        Phone.command(tv.saveCommand);
        Phone.show(app.mainScreen);
        Phone.select(2, tv.viewCommand);
        ChannelList none = (ChannelList) Phone.current();
        assertEquals(0, none.size());
        Phone.command(tv.viewCommand);
        assertSame(none, Phone.current());
    }

    @Test
    public void theStartBoxChoosesNowOrTheMainMenuOnLaterStarts() throws Exception {
        toMainMenu();
        Phone.exit();
        app = Phone.restart();
        TimetableCanvas now = (TimetableCanvas) Phone.current();
        // At a later start Сейчас opens with the splash canvas as its parent, whose total is
        // expected to be 3.
        assertTrue(now.parentCanvas instanceof SplashCanvas);
        assertEquals(3, now.parentCanvas.total);

        Phone.show(app.getSettingsMenu());
        // Settings row 1 opens the miscellaneous form; its item 0 is the start box.
        Phone.select(1, tv.selectCommand);
        assertSame(app.miscForm, Phone.current());
        ChoiceGroup box = (ChoiceGroup) app.miscForm.get(0);
        assertEquals("Что сейчас идет при старте", box.getString(0));
        assertTrue(box.isSelected(0));
        box.setSelectedIndex(0, false);
        // notifyStateChanged passes the unticking to the form's item listener as a user's edit
        // would, since a programmatic setSelectedIndex does not notify it.
        box.notifyStateChanged();
        Phone.command(tv.saveCommand);
        Phone.exit();
        app = Phone.restart();
        // With the box unticked, the next start opens the main menu.
        assertSame(app.mainScreen, Phone.current());
    }

    @Test
    public void helpShowsItsText() throws Exception {
        MainMenuList menu = toMainMenu();
        // Row 10 is Помощь.
        Phone.select(10, tv.viewCommand);
        TextBox help = (TextBox) Phone.current();
        assertEquals("Помощь", help.getTitle());
        assertTrue(help.getString().contains("3 - выбор и просмотр анонса"));
        Phone.command(tv.backCommand);
        assertSame(menu, Phone.current());
    }

    @Test
    public void exitEndsTheMidletAndKeepsThePreferences() throws Exception {
        toMainMenu();
        Phone.exit();
        // Exiting clears the static instance.
        assertEquals(null, tv.instance);
        app = Phone.restart();
        // The saved channel selection means a restart skips the first-start list.
        assertFalse(Phone.current() instanceof GroupSelectList);
    }

    /** Marks or unmarks programme index of a day view in selection mode. */
    private void toggleMark(int day, int channel, int index) throws Exception {
        dayView(day, channel);
        // KEY_NUM2 enters selection mode; DOWN moves down index rows, FIRE toggles that
        // programme's mark, and KEY_NUM2 again leaves the mode.
        Phone.key(Canvas.KEY_NUM2);
        for (int i = 0; i < index; i++) {
            Phone.key(Canvas.DOWN);
        }
        Phone.key(Canvas.FIRE);
        Phone.key(Canvas.KEY_NUM2);
    }

    /**
     * Each programme's kind; in these tests a marked programme reads 1 and any other 0.
     */
    private int[] kinds(DayCanvas day) {
        int[] kinds = new int[day.subject.entries.size()];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = ((Entry) day.subject.entries.elementAt(i)).kind;
        }
        return kinds;
    }

    @Test
    public void marksSurviveARestartForTwoChannelsAndTwoDays() throws Exception {
        toMainMenu();
        // Marks programme 2 of ОРТ on day 1.
        toggleMark(1, 0, 2);
        DayCanvas day = (DayCanvas) Phone.current();
        assertEquals(0, day.selectMode);
        assertEquals(1, kinds(day)[2]);
        // On day 0's НТВ view, programme 1 is marked and programme 2 is marked then unmarked, so
        // only programme 1 stays marked.
        toggleMark(0, 1, 1);
        toggleMark(0, 1, 2);
        toggleMark(0, 1, 2);

        Phone.exit();
        app = Phone.restart();
        int[] marked = kinds(dayView(1, 0));
        assertEquals(1, marked[2]);
        assertEquals(0, marked[0] + marked[1] + marked[3]);
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(kinds(dayView(0, 1))));
        // Day 0's ОРТ view was never touched, so marks are kept apart by day as well as by
        // channel.
        assertEquals("[0, 0, 0]", java.util.Arrays.toString(kinds(dayView(0, 0))));
    }

    @Test
    public void markedListsTodaysMarkedProgrammes() throws Exception {
        toMainMenu();
        // Выбранное with nothing marked holds no items.
        Phone.select(1, tv.viewCommand);
        Phone.paint();
        assertEquals(0, ((TimetableCanvas) Phone.current()).items.size());

        // Marks day 0's ОРТ programme 1 and ТЕСТ-ТВ programme 0, and day 1's НТВ programme 0,
        // which today's list must leave out.
        toggleMark(0, 0, 1);
        toggleMark(0, 2, 0);
        toggleMark(1, 1, 0);
        String[] rows = timetable(1);
        assertEquals("[ОРТ Полдень, ТЕСТ-ТВ Тест ночь]", java.util.Arrays.toString(rows));
        // KEY_NUM3 on Выбранное opens an announcement, here the one titled Анонс полудня.
        Phone.key(Canvas.KEY_NUM3);
        assertEquals("Анонс полудня", ((TextBox) Phone.current()).getTitle());

        // A second toggle unmarks ТЕСТ-ТВ's programme, so only ОРТ's remains.
        toggleMark(0, 2, 0);
        rows = timetable(1);
        assertEquals("[ОРТ Полдень]", java.util.Arrays.toString(rows));
    }

    @Test
    public void theTimeZoneShiftsTimesAndSurvivesARestart() throws Exception {
        toMainMenu();
        // Настройки, then row 1, the miscellaneous form, whose item 1 is the zone field.
        Phone.select(9, tv.viewCommand);
        Phone.select(1, tv.selectCommand);
        javax.microedition.lcdui.TextField zone = (javax.microedition.lcdui.TextField) app.miscForm.get(1);
        assertEquals("Часовой пояс GMT", zone.getLabel());
        assertEquals("+3", zone.getString());
        zone.setString("-2");
        Phone.command(tv.saveCommand);
        // gmtOffset is the entered zone minus the +3 the field starts at: -2 - 3 = -5, and later
        // +5 - 3 = 2.
        assertEquals(-5, app.gmtOffset);
        Phone.show(app.miscForm);
        zone.setString("+5");
        Phone.command(tv.saveCommand);
        assertSame(app.settingsMenu, Phone.current());
        assertEquals(2, app.gmtOffset);
        Phone.show(app.miscForm);
        // Text that is not a number keeps the form current and leaves the offset at 2.
        zone.setString("abc");
        Phone.command(tv.saveCommand);
        assertSame(app.miscForm, Phone.current());
        assertEquals(2, app.gmtOffset);

        // With offset 2, ОРТ's 00:00 programme on day 1 starts at hour 2.
        assertEquals(2, ((Entry) dayView(1, 0).subject.entries.elementAt(0)).hour);
        Phone.exit();
        app = Phone.restart();
        // Сейчас at start: the day's 00:00, 12:00 and 23:59 two hours later, if one is on air
        TimetableCanvas now = (TimetableCanvas) Phone.current();
        for (int i = 0; i < now.items.size(); i++) {
            int hour = ((ChannelInfo) now.items.elementAt(i)).hour;
            // 23:59 plus two hours gives hour 25, counted past midnight rather than wrapped to 1.
            assertTrue(hour == 2 || hour == 14 || hour == 25);
        }
        assertEquals(2, ((Entry) dayView(1, 0).subject.entries.elementAt(0)).hour);
        // Разное shows the zone in force, and Сохранить with it unchanged keeps it
        Phone.show(app.getSettingsMenu());
        Phone.select(1, tv.selectCommand);
        zone = (javax.microedition.lcdui.TextField) app.miscForm.get(1);
        // After the restart the field shows +5 again, so the zone was stored with the preferences.
        assertEquals("+5", zone.getString());
        Phone.command(tv.saveCommand);
        assertEquals(2, app.gmtOffset);
    }
}
