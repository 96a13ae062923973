package unnamed;

/**
 * A plain value holder. The constructor takes code last, even though it is the first field.
 */
public final class Quad
{
    public int code;
    public int fromValue;
    public int toValue;
    public int offset;
    
    public Quad(final int fromValue, final int toValue, final int offset, final int code) {
        this.code = code;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.offset = offset;
    }
}
