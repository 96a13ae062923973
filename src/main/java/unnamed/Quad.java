package unnamed;

/**
 * A plain value holder. The constructor takes offset last, even though it is the first field.
 */
public final class Quad
{
    public int offset;
    public int day;
    public int month;
    public int position;
    
    public Quad(final int day, final int month, final int position, final int offset) {
        this.offset = offset;
        this.day = day;
        this.month = month;
        this.position = position;
    }
}
