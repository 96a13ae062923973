package unnamed;

public class Entry
{
    public int hour;
    public int minute;
    public byte kind;
    public String name;
    public boolean marked;
    
    /**
     * kind starts at 0 and marked starts at false.
     */
    public Entry(final int hour, final int minute, final String name) {
        this.hour = hour;
        this.minute = minute;
        this.name = name;
        this.kind = 0;
        this.marked = false;
    }
}
