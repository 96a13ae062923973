package unnamed;

/**
 * A known channel: ids that start with prefix are shown as displayName with icon code, and are
 * numbered id.
 */
public final class ChannelInfo2
{
    public String prefix;
    public String displayName;
    public int code;
    public int id;
    
    public ChannelInfo2(final String prefix, final String displayName, final int code, final int id) {
        this.prefix = prefix;
        this.displayName = displayName;
        this.code = code;
        this.id = id;
    }
}
