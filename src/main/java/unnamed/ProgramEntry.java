package unnamed;

public class ProgramEntry extends Entry
{
    public String channelName;
    public String programTitle;
    
    /**
     * The names start as empty strings, not null.
     */
    public ProgramEntry(final int n, final int n2, final String s) {
        super(n, n2, s);
        this.channelName = "";
        this.programTitle = "";
    }
}
