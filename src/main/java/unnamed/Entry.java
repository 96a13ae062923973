package unnamed;

public class Entry
{
    public int number;
    public int time;
    public byte kind;
    public String name;
    public boolean marked;
    
    /**
     * kind starts at 0 and marked starts at false.
     */
    public Entry(final int number, final int time, final String name) {
        this.number = number;
        this.time = time;
        this.name = name;
        this.kind = 0;
        this.marked = false;
    }
}
