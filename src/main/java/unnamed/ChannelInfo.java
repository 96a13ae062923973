package unnamed;

import javax.microedition.lcdui.Image;

public final class ChannelInfo
{
    public String title;
    public Image logo;
    public int hour;
    public int minute;
    public int next;
    public String description;
    public String text;
    public String programTitle;
    public boolean hasAnnouncement;
    public byte kind;
    
    /**
     * text starts empty and hasAnnouncement starts false. programTitle and kind keep their defaults
     * of null and 0.
     */
    public ChannelInfo(final String title, final Image logo, final int hour, final int minute, final String description, final int next) {
        this.logo = logo;
        this.title = title;
        this.hour = hour;
        this.minute = minute;
        this.description = description;
        this.next = next;
        this.text = "";
        this.hasAnnouncement = false;
    }
}
