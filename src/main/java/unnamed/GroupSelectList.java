package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.tv;

// выбор отображаемых каналов
public final class GroupSelectList extends List
	implements CommandListener
{
	/**
	 * A null value falls back to the main screen when saving.
	 */
	public Displayable returnTo = null;

	public GroupSelectList(Displayable returns)
	{
		super("Отображать", List.MULTIPLE);
		returnTo = returns;

		// добавляем каналы в список
		for (int i = 0; i < tv.instance.channelStore.entries.size(); i++)
		{
			ChannelLoader ch = (ChannelLoader)tv.instance.channelStore.entries.elementAt(i);
			super.append(tv.instance.channelNames.getDisplayName(ch.title), ch.icon);
			// List positions match indexes in channelStore.entries, and setEnabledStates relies
			// on that order.
			super.setSelectedIndex(i, tv.instance.channelStore.isEnabled(i));
		}

		// назначаем обработчик и метки
		setCommandListener(this);
		addCommand(tv.saveCommand);
	}

	public final void commandAction(Command cmd, Displayable d)
	{
		// Only a command of type EXIT stores the selection. Other command types are ignored.
		if (cmd.getCommandType() == Command.EXIT)
		{
			boolean[] sel = new boolean[size()];

			// получаем отмеченные
			super.getSelectedFlags(sel);

			// сохраняем выбор каналов
			tv.instance.channelStore.setEnabledStates(sel);
			// The flags are set, then saved and refreshed before the previous screen is shown
			// again.
			tv.instance.channelStore.saveEnabledState();
			tv.instance.channelStore.reload();

			if (returnTo == null)
				returnTo = tv.instance.mainScreen;

			// возвращаемся на предыдущий экран
			Display.getDisplay(tv.instance).setCurrent(returnTo);
		}
	}
}
