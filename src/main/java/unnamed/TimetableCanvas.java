package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.tv;

/**
 * Lists either the current and next program of every channel, or every program marked in the
 * store, and pages through them with pageStarts.
 */
public final class TimetableCanvas extends Canvas implements CommandListener
{
	/**
	 * Item index where each page begins. A zero after the first slot means the next page's start
	 * is not yet known, and DOWN refuses to advance past it.
	 */
	public int[] pageStarts; // начала страниц с анонсами
	public int pageIndex;
	public Vector items;
	public ChannelReader schedule;
	public SplashCanvas parentCanvas;

	public static int MODE_NOW = 0; // отобразить текущее расписание
	public static int MODE_ALL = 1; // отобразить отмеченные передачи

	// первая и последняя программы текущей страницы
	public int lastIndex;
	public int firstIndex;

	public Image icon;

	// конструктор
	public TimetableCanvas(int mode, SplashCanvas pCanvas)
		throws Exception
	{
		schedule = null;
		items = new Vector();
		parentCanvas = null;

		// Set before the schedule is loaded, because loadSchedule hands this canvas to the reader
		// to show progress.
		parentCanvas = pCanvas;

		// начала страниц
		// pageIndex stops at 60, and the slot after it holds the next page's start
		pageStarts = new int[62];
		pageIndex = 0;
		pageStarts[pageIndex] = 0;

		try {
			icon = Image.createImage("/i/a");
		} catch (IOException e3) {}

		// обработать расписание
		loadSchedule();

		// заполнить список в зависимости от режима
		if (mode == MODE_NOW)
			addCurrentLessons();
		else if (mode == MODE_ALL)
			addAllLessons();

		// команды
		setCommandListener(this);
		addCommand(tv.backCommand);
	}

	// определить текущую и следующую передачу каждого канала
	private void addCurrentLessons()
	{
		// Any exception ends the scan of all remaining channels, but items already added stay in
		// the list.
		try
		{
			Calendar cc = Calendar.getInstance();
			cc.setTime(new Date());
			int xh = cc.get(Calendar.HOUR_OF_DAY);
			int xm = cc.get(Calendar.MINUTE);

			// цикл по всем каналам
			for (int i = 0; i < schedule.channels.size(); i++)
			{
				boolean started = false;
				ChannelLoader des = (ChannelLoader)schedule.channels.elementAt(i);
				Entry lesson1 = null;
				Entry lesson2 = null;
				// A channel with no entries has nothing on air; the scan goes on with the next one.
				if (des.entries.size() == 0) continue;
				Entry lesson = (Entry)des.entries.elementAt(0);

				// ищем текущую передачу по указанным часам и минутам
				for (int j = 1; j < des.entries.size(); j++)
				{
					// Consecutive entries are paired, and the first pair whose interval contains
					// the current time wins. Example: 20:30 and 21:15 with the clock at 21:10
					// match the third test (current hour equals the second entry's hour, and 15 >=
					// 10).
					Entry first = lesson;
					Entry second = lesson = (Entry)des.entries.elementAt(j);

					// час передач совпадает и интервал укладывается в минуты
					if ((first.hour == second.hour) && (xh == first.hour)
						&& (first.minute <= xm) && (second.minute >= xm))
					{
						lesson1 = first;
						lesson2 = second;
						started = true;
						break;
					}

					// текущий час совпадает с началом интервала и старт
					// передачи до текущей минуты
					if ((first.hour < second.hour)
						&& (xh == first.hour) && (first.minute <= xm))
					{
						lesson1 = first;
						lesson2 = second;
						started = true;
						break;
					}

					// текущий час совпадает с концом интервала и время старта
					// следующей программы позже текущей минуты
					if ((first.hour < second.hour)
						&& (xh == second.hour) && (second.minute >= xm))
					{
						lesson1 = first;
						lesson2 = second;
						started = true;
						break;
					}

					// текущее время попадает в интервал между соседними
					// программами
					if ((first.hour < second.hour)
						&& (xh > first.hour) && (xh < second.hour))
					{
						lesson1 = first;
						lesson2 = second;
						started = true;
						break;
					}
				}

				// найденная пара передач добавляется в список
				if ((started == true) && (lesson1.hour <= xh))
				{
					// заносим в список текущую передачу данного канала
					ChannelInfo di = new ChannelInfo(des.title, des.icon, lesson1.hour, lesson1.minute, lesson1.name, 0);
					// A kind of 1 makes paint underline the time in red. The last constructor
					// argument is 0 for the current program and 1 for the next one.
					di.kind = lesson1.kind;

					// размеченная программа
					di.hasAnnouncement = lesson1.hasAnnouncement;
					if (di.hasAnnouncement)
					{
						// Only entries with an announcement are cast to ProgramEntry. Such an entry of
						// another class would throw and end the scan.
						di.text = ((ProgramEntry)lesson1).text;
						di.programTitle = ((ProgramEntry)lesson1).programTitle;
					}

					items.addElement(di);

					// заносим в список следующую передачу данного канала
					di = new ChannelInfo(des.title, des.icon, lesson2.hour, lesson2.minute, lesson2.name, 1);
					di.kind = lesson2.kind;

					// размеченная программа
					di.hasAnnouncement = lesson2.hasAnnouncement;
					if (di.hasAnnouncement)
					{
						di.text = ((ProgramEntry)lesson2).text;
						di.programTitle = ((ProgramEntry)lesson2).programTitle;
					}

					items.addElement(di);
				}
			}
		}
		catch (Exception e) {}
	}

	// все отмеченные программы из всех каналов
	private void addAllLessons()
	{
		// An entry is listed only when the store holds a field for it.
		try
		{
			// цикл по всем каналам
			for (int i = 0; i < schedule.channels.size(); i++)
			{
				ChannelLoader des = (ChannelLoader)schedule.channels.elementAt(i);
				byte channelKey = des.channelKey;

				// проверяем все программы канала
				for (int j = 0; j < des.entries.size(); j++)
				{
					Entry lesson = (Entry)des.entries.elementAt(j);
					// The entry index is cast to byte, so indexes above 127 become negative keys.
					int field1 = tv.instance.mainScreen.marks.
						getField((byte)schedule.day, channelKey, (byte)j);

					// программа отмечена в хранилище
					if (field1 > -1)
					{
						ChannelInfo di = new ChannelInfo(des.title, des.icon, lesson.hour, lesson.minute, lesson.name, 0);
						di.kind = lesson.kind; // состояние передачи (отметка)

						// размеченная программа
						di.hasAnnouncement = lesson.hasAnnouncement;
						if (di.hasAnnouncement)
						{
							di.text = ((ProgramEntry)lesson).text;
							di.programTitle = ((ProgramEntry)lesson).programTitle;
						}

						items.addElement(di);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// обработка файла с расписанием
	private void loadSchedule()
	{
		// If this returns null, both fill methods throw inside their try, items stays empty and
		// paint shows the "nothing found" message.
		schedule = tv.instance.mainScreen.getTodayEntry();

		if (schedule != null)
		{
			// Must be set before readChannels so the reader can report progress on the splash
			// screen.
			schedule.progressCanvas = parentCanvas;
			schedule.readChannels();
		}
	}

	// отображение программ или сообщение об их отсутствии
	public final void paint(Graphics g)
	{
		// для отображения текста
		Font def = g.getFont();
		// index holds the item count and later bounds the drawing loop.
		int index, j;

		// очистить экран
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		// ничего не найдено - выдать сообщение
		if ((index = items.size()) == 0)
		{
			g.setColor(0xFF, 0, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			Font fn = g.getFont();
			String No = "Ничего не найдено";
			g.drawString(No, (getWidth() - fn.substringWidth(No, 0, No.length())) / 2, getHeight() / 2 - fn.getHeight(),
				Graphics.LEFT | Graphics.TOP);

			g.setColor(0, 0xFF, 0);
			String Help = "Меню - джойстик влево";
			g.drawString(Help, (getWidth() - fn.substringWidth(Help, 0, Help.length())) / 2, getHeight() / 2 + fn.getHeight(),
				Graphics.LEFT | Graphics.TOP);
			return;
		}

		g.setColor(0, 0, 0);

		String str;
		String lastTitle = "";
		int curLine = 0;

		// Vertical offset that centres the mark icon on a text line. Example: a line height of 16
		// and an icon height of 10 give 3.
		int iconTop = (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() - icon.getHeight()) / 2;

		// lastIndex is narrowed to the item at the page break, so NUM3 considers this page only.
		firstIndex = pageStarts[pageIndex];
		lastIndex = index - 1;

		// отобразить все программы до разрыва страницы
		for (int i = pageStarts[pageIndex]; (i < index && curLine < getHeight()); i++)
		{
			// вывести анонс
			int xoffs = 1;
			ChannelInfo di = (ChannelInfo)items.elementAt(i);
			// Items of one channel are adjacent, so a header is drawn only when the title changes.
			// The first item on each page always gets one.
			if (!di.title.equals(lastTitle))
			{
				// логотип
				if (di.logo != null) {
					g.drawImage(di.logo, 1, curLine, Graphics.LEFT | Graphics.TOP);
					// 18 pixels are reserved for the logo. Without a logo the text starts at 3.
					xoffs += 18;
				} else
					xoffs += 2;

				// название канала
				g.setColor(50, 50, 200);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString(di.title, xoffs, curLine+1, Graphics.LEFT | Graphics.TOP);
				lastTitle = di.title;

				curLine += def.getHeight();
				g.drawLine(0, curLine, getWidth(), curLine);
				curLine++;
			}

			// часы и минуты показа
			String hours = String.valueOf(di.hour);
			// Pads single digits, for example 9 becomes "09".
			if (hours.length() == 1) hours = "0" + hours;

			String minutes = String.valueOf(di.minute);
			if (minutes.length() == 1) minutes = "0" + minutes;

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

			// Items built with a zero in this field get bright blue time and black text. The
			// others get darker colours.
			if (di.next == 0) {
			 g.setColor(0, 0, 0xFF);
			} else {
			 g.setColor(0,0,100);
			}

			str = hours + ":" + minutes;
			// время передачи
			g.drawString(str, 1, curLine, Graphics.LEFT | Graphics.TOP);

			// отмеченная передача - подчеркивание красным
			if (di.kind == 1)
			{
				g.setColor(0xFF, 0, 0);
				g.drawLine(0, curLine + def.getHeight() - 2,
							def.stringWidth(str) + 1, curLine + def.getHeight() - 2);
			}
			// отступ слева после времени
			xoffs = 1 + (def.stringWidth(str) + 2);

			// нужно отметить размеченную передачу
			if (di.hasAnnouncement == true)
			{

				// значок
				g.drawImage(icon, xoffs + 1, curLine + iconTop,
					Graphics.LEFT | Graphics.TOP);

				// сдвигаем отображение текста программы
				xoffs += icon.getWidth() + 4;
			}

			if (di.next == 0) {
			 g.setColor(0, 0, 0);
			} else {
			 g.setColor(60,60,60);
			}

			// текст анонса - если не убирается - разбить на части
			String data = di.description;
			int paragraphIndex = 0;

			// Long text wraps greedily. Each fragment is the longest prefix that fits, cut back to
			// the last space if possible and otherwise cut mid-word. Continuation lines are
			// indented by 8 pixels.
			if (def.stringWidth(data) > getWidth() - xoffs - 1)
				while (data.length() > 0)
				{
					if (paragraphIndex > 0) xoffs = 8; // следующая строка анонса
					else paragraphIndex++;

					j = data.length();
					int n = j;

					// поиск количества символов, влезающих в отведенное место
					while (def.substringWidth(data, 0, j) > getWidth() - xoffs - 1) j--;
					n = j;

					// строка не уместилась целиком
					if (j < data.length())
					{
						// поиск пробела в предыдущих символах исходной строки
						while ((j > 0) && (data.charAt(j) != ' '))
							j--;
					}

					// выводить слово полностью
					if (j == 0) j = n;

					// убираем первый пробел фрагмента
					str = data.substring(0, j);
					if (str.charAt(0) == ' ') str = str.substring(1);

					// отображаем фрагмент
					g.drawString(str, xoffs, curLine, Graphics.LEFT | Graphics.TOP);

					// выпилить обработанный фрагмент
					data = data.substring(j);

					// курсор на следующую позицию
					curLine += def.getHeight() - 2;
				}
			else
			{
				g.drawString(di.description, xoffs, curLine, Graphics.LEFT | Graphics.TOP);
				curLine += def.getHeight() - 2;
			}

			// перешли границу экрана
			if (curLine >= getHeight())
			{
				lastIndex = i;
				if (pageStarts[pageIndex] == i)
					pageStarts[pageIndex + 1] = i + 1;
				else pageStarts[pageIndex + 1] = i;

				return;
			}
		}
	}

	// обработка выбора команд
	public final void commandAction(Command cmd, Displayable d)
	{
		// EXIT is accepted but does nothing.
		if (cmd.getCommandType() == Command.BACK)
		{
			// возвращаемся на начальный экран
			Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
		}
		else if (cmd.getCommandType() == Command.EXIT)
		{
		}
	}

	// нажатие клавиш
	public final void keyPressed(int keyCode)
	{
		// UP is clamped at the first page. DOWN moves only to a page whose start an earlier paint
		// has recorded.
		switch (getGameAction(keyCode))
		{
			// вверх
			case Canvas.UP:
				pageIndex--;

				if (pageIndex < 0)
				{
					pageIndex = 0;
				}
			break;

			// вниз
			case Canvas.DOWN:
				// конец страниц
				if (pageStarts[pageIndex + 1] != 0)
				{
					pageIndex++;

					if (pageIndex > 60)
					{
						pageIndex = 60;
					}
				}
			break;

			// FIRE returns to the main screen, and the key is still checked against NUM3 below.
			case Canvas.FIRE:

				Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
		}

		// Collects the items with an announcement from firstIndex to lastIndex into the shared
		// announcement list. Several items show the list, exactly one opens the editor directly,
		// and none leaves this screen in place.
		if (keyCode == KEY_NUM3) {

		AnnouncementList mml = tv.instance.getAnnouncementList();
		mml.previous = this;
		mml.clearAnnouncements();
		Announcement ann;
		int step = 0;
		ann = null;

		for (int ii = firstIndex; ii <= lastIndex; ii++)
		{
			ChannelInfo di = (ChannelInfo)items.elementAt(ii);
			if (di.hasAnnouncement)
			{
				StringBuffer sb = new StringBuffer();
				if (di.hour < 10)
					sb.append("0");
				sb.append(di.hour).append(":");

				if (di.minute < 10)
					sb.append("0");
				sb.append(di.minute);

				sb.append(" ").append(di.programTitle);

				ann = new Announcement(di.hour, di.minute, di.description, di.logo);
				ann.text = di.text;
				ann.programTitle = di.programTitle;

				mml.addAnnouncement(sb.toString(), di.logo, ann);
				step++;
			}
		}

		if (step > 1)
		{
			Display.getDisplay(tv.instance).setCurrent(mml);
		}
		else if ((step == 1) && (ann != null))
		{
			EditBox editor = new EditBox(ann.programTitle, ann.text, this);
			Display.getDisplay(tv.instance).setCurrent(editor);
		}
        }

		// Every key repaints, which also records the start of the next page for the following
		// DOWN.
		repaint();
	}
}
