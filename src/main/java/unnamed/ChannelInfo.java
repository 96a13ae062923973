package unnamed;

import javax.microedition.lcdui.Image;

public final class ChannelInfo
{
    public String title;
    public Image logo;
    public int hour;
    public int minute;
    public int duration;
    public String description;
    public String note;
    public String category;
    public boolean enabled;
    public byte flags;
    
    /**
     * note starts empty and enabled starts false. category and flags keep their defaults of null
     * and 0.
     */
    public ChannelInfo(final String title, final Image logo, final int hour, final int minute, final String description, final int duration) {
        this.logo = logo;
        this.title = title;
        this.hour = hour;
        this.minute = minute;
        this.description = description;
        this.duration = duration;
        this.note = "";
        this.enabled = false;
    }
}
