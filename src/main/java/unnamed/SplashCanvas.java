package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen with a logo and, once a total is set, a loading bar beneath it.
 */
public final class SplashCanvas extends Canvas
{
	// общий объем загрузки и текущий прогресс
	public int total = 0;
	public int progress = 0;

	// отображение заставки
	public final void paint(Graphics g)
	{
		// определяем ширину и высоту экрана
		int width = getWidth();
		int height = getHeight();

		// фон
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, width, height);

		// If the logo cannot be loaded, only the white background is shown.
		try
		{
			// логотип
			Image im = Image.createImage("/i/l");

			// координаты для центрирования изображения
			int xx = (width - im.getWidth()) / 2;
			int yy = (height - im.getHeight()) / 2;

			// рисуем логотип
			g.drawImage(im, xx, yy, Graphics.LEFT | Graphics.TOP);

			// счетчик загрузки
			if (total > 0)
			{

				yy += im.getHeight() + 5;

				// фон
				g.setColor(0xE8E8FE);
				g.fillRect(xx, yy, im.getWidth() - 1, 4);

				// прогресс
				g.setClip(xx, yy, im.getWidth() - 1, 4);
				g.setColor(0, 0, 0xFF);
				// Width goes through a whole percentage. Example: progress 30 of 120 is 25%, so a
				// 101-pixel-wide image gives 25 pixels. The clip keeps the bar within its
				// background if progress exceeds the total.
				g.fillRect(xx, yy, ((progress * 100 / total) * (im.getWidth() - 1)) / 100, 4);
			}
		}
		catch (Exception e)
		{
		}
	}
}
