/*
 * Builds the main menu from the first 14 bytes of /r/t, seven day and month byte pairs, and opens
 * the screen chosen from it. Rows run Сейчас, Выбранное, the seven days, Настройки and Помощь, so
 * a day row num maps to dayEntries[num-2] and the last two rows are found from size(). Selecting a
 * row opens a timetable canvas in now or all mode, that day's channel list, the settings menu or
 * the help text; Back exits the app. getTodayEntry maps the clock to one of the seven loaded days.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.tv;

public final class MainMenuList extends List implements CommandListener {

  /**
   * dayEntries[i] and dayNumbers[i] describe the same day, in the order the pairs appear in the
   * resource.
   */
  public ChannelReader dayEntries [];
  public byte dayNumbers [] ;
  public DataStore marks;

  /**
   * Indexed by month number 1 to 12; index 0 is an empty placeholder so no subtraction is needed.
   */
  public String[] monthNames = {
                                  "", " января", " февраля", " марта", " апреля", " мая",
                                  " июня", " июля", " августа", " сентября", " октября",
                                  " ноября", " декабря"
  };

  public String[] monthSuffixes = {
                                     "",".01",".02",".03",".04",".05",".06",".07",
                                     ".08",".09",".10",".11",".12"
  };

  public MainMenuList() {
    super("MotoFan's TVTimes",List.IMPLICIT);

    dayNumbers = new byte [7];
    dayEntries = new ChannelReader [7];

    loadSchedule();

    addCommand(tv.exitCommand);
    addCommand(tv.viewCommand);
    setCommandListener(this);
  }

  private final void loadSchedule() {
    try {
      // Reset first so marks stays null if reading fails before it is built.
      marks = null;
      // Only the leading day/month pairs are read here; any exception, including a short resource,
      // is caught below.
      DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/r/t"));
      for (int i=0;i<7;i++) {
        // day of month
        byte day = in.readByte();
        // month number (1-12)
        byte month = in.readByte();
        ChannelReader entry = new ChannelReader();
        entry.day = day;
        entry.month = month;
        dayEntries[i] = entry;
        dayNumbers[i] = day;
      }
      in.close();
      // These two fixed rows come first, which is why day rows start at index 2.
      append("Сейчас",tv.instance.getIcon(22));
      append("Выбранное",tv.instance.getIcon(22));
      // marks is built only after all seven day numbers are read.
      marks = new DataStore(dayNumbers);

      for (int i=0;i<dayEntries.length;i++) {
        // E.g. day 5, month 3 gives the label "5 марта"; icons 15 to 21 belong to the seven days.
        append(Integer.toString(dayEntries[i].day) +
               monthNames[dayEntries[i].month],
               tv.instance.getIcon(15+i));
      }
      append("Настройки",tv.instance.getIcon(25));
      append("Помощь",tv.instance.getIcon(23));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private final void openMenuItem(final int num) {
    Display dsp;
    
    if (num==0) {
      try {
        final TimetableCanvas cnv =
          new TimetableCanvas(TimetableCanvas.MODE_NOW,null);
        dsp=Display.getDisplay(tv.instance);
        dsp.setCurrent(cnv);
      } catch (Exception e) {
        return;
      }
    } else {
      if (num==1) {
        try {
          final TimetableCanvas cnv =
            new TimetableCanvas(TimetableCanvas.MODE_ALL,null);
          dsp=Display.getDisplay(tv.instance);
          dsp.setCurrent(cnv);
        } catch (Exception e) {
          return;
        }
      } else {
        // Settings and Help are found by position from the end: with the full 11 rows they are 9
        // and 10, so they must stay last.
        if (num==size()-2) {
          final SettingsMenu mnu=tv.instance.getSettingsMenu();
          dsp=Display.getDisplay(tv.instance);
          dsp.setCurrent(mnu);
        } else {
          if (num==size()-1) {
            // The icon comes from the selected Help row.
            final Announcement a =
              new Announcement(0,0,"",getImage(num));
            // The help text travels in the programTitle and text fields so EditBox can show
            // it like an announcement.
            a.programTitle="Помощь";
            a.text="MotoFan's TVTimes\n"+
                          "Мобильная телепрограмма\n"+
                          "Версия 1.4\n\n"+
                          "(с) Иванов И.И. 2005\n"+
                          "http://author.example\n"+
                          "author@mail.example\n\n";
            a.text+=
              "В режиме просмотра анонсов и помощи:\n"+
              "# - сменить шрифт\n"+
              "джойстик влево - возврат\n"+
              "джойстик вверх/вниз - перемещение по списку\n\n";
            a.text+=
              "В режиме просмотра канала:\n"+
              "1 - вкл./выкл. режим выбора\n"+
              "джойстик влево - возврат\n"+
              "Fire - вкл./выкл. отображение шапки канала\n"+
              "# - сменить шрифт\n\n";
            a.text+=
              "Режим выбора:\n"+
              "Fire -  отметить/снять отметку с телепередачи\n\n";
            a.text+=
              "Передачи для которых имеются анонсы отмечаются иконкой с изображением желтой лампочки возле времени, 3 - выбор и просмотр анонса";
              
    
            final EditBox box=new EditBox(this,a);
            dsp=Display.getDisplay(tv.instance);
            dsp.setCurrent(box);
          } else {
            try {
              final ChannelList channelList=tv.instance.getChannelStore();
              // Day rows 2 to 8 map to dayEntries 0 to 6.
              channelList.setSource(dayEntries[num-2]);
              dsp = Display.getDisplay(tv.instance);
              dsp.setCurrent(channelList);
            } catch (Exception e) {
              return;
            }
          }
        }
      }
    }
  }

  public final ChannelReader getTodayEntry() {
    final Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    int day=cal.get(Calendar.DATE);

    final int hour=cal.get(Calendar.HOUR_OF_DAY);
    final int minutes=cal.get(Calendar.MINUTE);

    // early morning hours, before 05:55, still belong to the previous day's schedule
    if ((hour<5)||((hour==5)&&(minutes<55))) {
      if (day==1 ) {
        final int month=cal.get(Calendar.MONTH)+1;
        System.out.println(day+"."+month);
        // last day of the previous month
        switch (month) {
          // month is the current month, so each case gives the length of the month before; e.g.
          // month 5 gives April's 30.
          case 1:
          case 2:
          case 4:
          case 6:
          case 8:
          case 9:
          case 11: {
            day=31;
          }
          break;
          case 3: {
            final int year=cal.get(Calendar.YEAR);
            // Gregorian leap rule: e.g. 2024 and 2000 give 29, 1900 gives 28.
            day=((year%4==0)&&((year%100!=0)||(year%400==0)))?29:28;
          }
          break;
          case 5:
          case 7:
          case 10:
          case 12: {
            day=30;
          }
        }
      } else {
        day--;
      }
    }

    ChannelReader entry = null;
    // Only the day number is compared, not the month; null is returned when no loaded day matches.
    for (int i=0;i < this.dayEntries.length; i++){
    
      if (this.dayEntries[i].day==day){
        entry=this.dayEntries[i];
        break;
      }
    }

    return entry;
  }

  public final void commandAction(final Command cmd, final Displayable d) {
    if (cmd.getCommandType()==Command.BACK) {
      tv.exitApp();
    } else {
      final int keyNum = getSelectedIndex();
      openMenuItem(keyNum);
    }
  }
}
