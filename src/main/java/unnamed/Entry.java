/*
 * Plain holder of an hour, a minute and a name, plus a kind byte and an announcement flag;
 * ProgramEntry extends it with two text fields.
 */
package unnamed;

public class Entry
{
    public int hour;
    public int minute;
    public byte kind;
    public String name;
    public boolean hasAnnouncement;
    
    /**
     * kind starts at 0 and hasAnnouncement starts at false.
     */
    public Entry(final int hour, final int minute, final String name) {
        this.hour = hour;
        this.minute = minute;
        this.name = name;
        this.kind = 0;
        this.hasAnnouncement = false;
    }
}
