package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.tv;

// класс для просмотра расписания (списка программ) для данного канала
// в данный (выбранный) день недели
public final class DayCanvas extends Canvas
	implements CommandListener
{
	// экран, из которого был вызван данный экран
	public Displayable returnTo;

	// канал, расписание которого показывается
	public ChannelLoader subject;

	public String title; // заголовок

	// начала страниц
	public int[] pageStarts;

	public int pageIndex;
	/**
	 * 0 pages through the list, 1 moves a selection cursor. NUM2 toggles between them.
	 */
	public int selectMode = 0; // выбор конкретной передачи
	/**
	 * Offset of the selected entry from the start of the current page, not an absolute index.
	 */
	public int cursor = 0; // текущая позиция выделения

	// границы на данной странице
	public int firstIndex;
	/**
	 * Set to the last entry and narrowed to the overflowing entry when a page break occurs, so
	 * NUM3 covers only this page.
	 */
	public int lastIndex;
	public Image icon;
	

	public DayCanvas(ChannelLoader des, String lt, Displayable returns)
	{
		returnTo = returns;
		subject = des;
		title = lt;

		try {
			icon = Image.createImage("/i/a");
		} catch (IOException e3) {}

		// pageIndex stops at 60, and the slot after it holds the next page's start
		pageStarts = new int[62];
		pageIndex = 0;
		pageStarts[pageIndex] = 0;

		// обработчик событий
		setCommandListener(this);
		addCommand(tv.backCommand);
	}

	// отображение программ канала
	public final void paint(Graphics g)
	{
		// список еще не прочитан
		if (subject.entries == null)
			subject.load();

		// для отображения текста
		Font def = g.getFont();

		String str;
		int curLine = 0;
		int index, j;

		// очистить экран
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		index = 0;
		curLine = 0;

		index = subject.entries.size();

		int xoffs = 1;

		// отображаем заголовок (логотип + название)
		if (subject.icon != null)
		{
			g.drawImage(subject.icon, 1, 0, Graphics.LEFT | Graphics.TOP);
			xoffs = 18;
		}

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(50, 50, 200);
		g.drawString(title, xoffs, 1, Graphics.LEFT | Graphics.TOP);
		g.setColor(200, 50, 50);
		g.drawString("   " + subject.title, xoffs + def.stringWidth(title), 1, Graphics.LEFT | Graphics.TOP);

		curLine += def.getHeight();

		// линия разрыва
		g.setColor(50, 50, 200);
		g.drawLine(0, curLine, getWidth(), curLine);

		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		// Vertical offset that centres the mark icon on a text line.
		int iconTop = (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() - icon.getHeight()) / 2;

		firstIndex = pageStarts[pageIndex];
		lastIndex = index - 1;

		// отобразить все программы до разрыва страницы
		for (int i = pageStarts[pageIndex]; (i < index && curLine < getHeight()); i++)
		{
			// вывести анонс
			Entry lesson = (Entry)subject.entries.elementAt(i);
			xoffs = 1;

			g.setColor(0, 0, 0xFF);

			// часы и минуты показа
			String dt = String.valueOf(lesson.hour);
			if (dt.length() == 1) dt = "0" + dt;

			String tm = String.valueOf(lesson.minute);
			if (tm.length() == 1) tm = "0" + tm;

			dt += ":" + tm;
			str = dt;

			// дополнительное изображение для выделенной передачи
			if (selectMode == 1)
			{
				// The selected row gets a pink background behind the time and the first text
				// fragment.
				if (i == (pageStarts[pageIndex] + cursor))
				{
					g.setColor(0xFF, 180, 180);
					g.fillRect(0, curLine, getWidth(), def.getHeight() - 2);
					g.setColor(0, 0, 0xFF);

					g.drawString(str, 1, curLine, Graphics.LEFT | Graphics.TOP);

					// отмеченная передача - подчеркивание красным
					if (lesson.kind == 1)
					{
						g.setColor(0xFF, 0, 0);
						g.drawLine(0, curLine + def.getHeight() - 2,
							def.stringWidth(str) + 1, curLine + def.getHeight() - 2);
					}
				} else
				{
					g.setColor(0, 0, 0xFF);

					g.drawString(str, 1, curLine, Graphics.LEFT | Graphics.TOP);

					// отмеченная передача - подчеркивание красным
					if (lesson.kind == 1)
					{
						g.setColor(0xFF, 0, 0);
						g.drawLine(0, curLine + def.getHeight() - 2,
							def.stringWidth(str) + 1, curLine + def.getHeight() - 2);
					}
				}
			} else
			{
				g.setColor(0, 0, 0xFF);

				g.drawString(str, 1, curLine, Graphics.LEFT | Graphics.TOP);

				// отмеченная передача - подчеркивание красным
				if (lesson.kind == 1)
				{
					g.setColor(0xFF, 0, 0);
					g.drawLine(0, curLine + def.getHeight() - 2,
						def.stringWidth(str) + 1, curLine + def.getHeight() - 2);
				}
			}

			// увеличиваем отступ слева
			xoffs += def.stringWidth(str) + 2;

			// нужно отметить размеченную передачу
			if (lesson.hasAnnouncement == true)
			{

				// значок

				g.drawImage(icon, xoffs + 1, curLine + iconTop,
					Graphics.LEFT | Graphics.TOP);

				// сдвигаем отображение текста программы
				xoffs += icon.getWidth() + 4;
			}

			// отображаем текст (название) передачи (поддержка переносов)
			str = lesson.name;
			int paragraphIndex = 0;
			boolean pr = false;
			g.setColor(0, 0, 0);

			// текст анонса - если не убирается - разбить на части
			if (def.stringWidth(str) > getWidth() - xoffs - 1)
			{
				while (str.length() > 0)
				{
					// следующие строки - отступ
					if (paragraphIndex > 0) xoffs = 8;
					else paragraphIndex++;

					j = str.length();
					int n = j;

					// поиск количества символов, влезающих в отведенное место
					while (def.substringWidth(str, 0, j) > getWidth() - xoffs - 1)
						j--;

					n = j;

					// строка не уместилась целиком
					if (j < str.length())
					{
						// поиск разделителя в предыдущих символах исходной строки
						while ((j > 0) && (str.charAt(j) != ' ') && (str.charAt(j) != '.') &&
								(str.charAt(j) != ',') && (str.charAt(j) != '-'))
							j--;
						// выводить слово полностью

					}
					if (j == 0) j = n;

					// убираем первый пробел фрагмента
					String Fr = str.substring(0, j);
					if (Fr.charAt(0) == ' ')
						Fr = Fr.substring(1);


					if (selectMode == 1)
					{
						// xoffs is 8 only on continuation lines, so this extends the highlight to
						// the wrapped lines. pr limits the red marker to the top of the first
						// wrapped line.
						if (i == (pageStarts[pageIndex] + cursor) && xoffs==8)
						{
							// фон выделенной передачи
							g.setColor(0xFF, 180, 180);
							g.fillRect(0, curLine, getWidth(), def.getHeight() - 2);

							// отмеченная передача - подчеркивание красным
							// над первой строкой переноса
							if ((lesson.kind == 1)&&(!pr))
							{
								pr=true;
								g.setColor(0xFF, 0, 0);

								g.drawLine(0, curLine,
									def.stringWidth(dt) + 1, curLine);
							}

						}
					}

					g.setColor(0, 0, 0);
					// отображаем фрагмент
					g.drawString(Fr, xoffs, curLine, Graphics.LEFT | Graphics.TOP);

					// выпилить обработанный фрагмент
					str = str.substring(j);
					curLine += def.getHeight() - 2;
				}
			} else
			{
				g.drawString(lesson.name, xoffs, curLine, Graphics.LEFT | Graphics.TOP);
				curLine += def.getHeight() - 2;
			}

			// Entries keep drawing until one reaches the screen bottom.
			if (curLine < getHeight()) continue;

			// перешли границу экрана
			lastIndex = i;

			// Page starts are recorded only below 60 pages. The overflowing entry opens the next
			// page unless it alone began this one.
			if (pageIndex < 60)
			{
				if (pageStarts[pageIndex] == i)
					pageStarts[pageIndex + 1] = i + 1;
				else pageStarts[pageIndex + 1] = i;
			}

			// на следующей стр.
			break;

		}
	}

	// обработка выбора команд
	public final void commandAction(Command cmd, Displayable d)
	{
		if (cmd.getCommandType() == Command.BACK)
		{
			// возвращаемся на предыдущий экран
			Display.getDisplay(tv.instance).setCurrent(returnTo);
		} else if (cmd.getCommandType() == Command.EXIT)
		{
		}
	}

	// нажатие клавиш
	public final void keyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
			// вверх
			case Canvas.UP:
				if (selectMode == 0)
				{
					pageIndex--;

					if (pageIndex < 0)
					{
						pageIndex = 0;
					}
					break;
				} else // иначе - обрабатываем выделение передачи
				{
					cursor--;

					// начало страницы - возвращаемся на предыдущую
					if (cursor < 0)
					{
						pageIndex--;
						if (pageIndex < 0)
						{
							pageIndex = 0;
							cursor = 0;
						} else
						{
							// Lands the cursor on the entry that began the following page.
							// Example: with pages starting at 0 and 12, pressing UP from page 1
							// gives page 0, cursor 12, entry 12.
							cursor = pageStarts[pageIndex + 1] - pageStarts[pageIndex];
						}
					}

				}
			break;

			// вниз
			case Canvas.DOWN:
				if (selectMode == 0)
				{
					// конец страниц
					if (pageStarts[pageIndex + 1] != 0)
					{
						pageIndex++;

						if (pageIndex > 60)
						{
							pageIndex = 60;
						}
					}
				} else // иначе - обрабатываем выделение передачи
				{
					cursor++;

					// конец списка, иначе проверка
					if ((pageStarts[pageIndex] + cursor) >= subject.entries.size())
						cursor--;
					else
					{
						// максимально возможный (конец страницы)
						int last;

						// еще не известно начало следующей страницы
						if (pageStarts[pageIndex + 1] != 0)
							last = pageStarts[pageIndex + 1];
						else last = subject.entries.size() - 1;

						// Moving past the page's last index goes to the next page with the cursor
						// on its first entry. Example: with pages at 0 and 12, cursor 13 on page 0
						// becomes page 1, cursor 0.
						if ((pageStarts[pageIndex] + cursor) > last)
						{
							// следующая страница начинается с "0"
							pageIndex++;
							cursor = 0;

							if (pageIndex > 60)
							{
								pageIndex = 60;
							}
						}
					}
				}
			break;

			case Canvas.FIRE:
				if (selectMode == 0)
				{
					Display.getDisplay(tv.instance).setCurrent(returnTo);
				} else // меняем состояние (отметка) выделенной передачи
				{
					Entry lesson = (Entry)subject.entries.elementAt(pageStarts[pageIndex] + cursor);

					// Toggles the mark in memory and in the store, keyed by channel index, day
					// code and entry index. Store failures are ignored, so the two can differ.
					if (lesson.kind == 0)
					{
						lesson.kind = 1;

						// разметить передачу в расписании
						try
						{
							tv.instance.mainScreen.marks.setField((byte)subject.day, subject.channelKey, (byte)(pageStarts[pageIndex] + cursor));
						}
						catch (Exception e3) {}

					} else
					{
						lesson.kind = 0;

						// снять отметку в расписании
						try
						{
							tv.instance.mainScreen.marks.clearField((byte)subject.day, subject.channelKey, (byte)(pageStarts[pageIndex] + cursor));
						}
						catch (Exception e3) {}
					}
				}
		}

		// перейти к выбору передачи
		if (keyCode == KEY_NUM2)
		{
			selectMode = (selectMode == 0 ? 1 : 0);
		}

		if (keyCode == KEY_NUM3) {

		AnnouncementList mml = tv.instance.getAnnouncementList();
		mml.previous = this;
		mml.clearAnnouncements();
		Announcement ann;
		int step = 0;
		ann = null;

		for (int ii = firstIndex; ii <= lastIndex; ii++)
		{
			Entry lesson = (Entry)subject.entries.elementAt(ii);
			if (lesson.hasAnnouncement)
			{
				StringBuffer sb = new StringBuffer();
				if (lesson.hour < 10)
					sb.append("0");
				sb.append(lesson.hour).append(":");

				if (lesson.minute < 10)
					sb.append("0");
				sb.append(lesson.minute);

				sb.append(" ").append(((ProgramEntry)lesson).programTitle);

				ann = new Announcement(lesson.hour, lesson.minute, lesson.name, subject.icon);
				ann.text = ((ProgramEntry)lesson).text;
				ann.programTitle = ((ProgramEntry)lesson).programTitle;

				mml.addAnnouncement(sb.toString(), subject.icon, ann);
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

		repaint();
	}
}
