/*
 * Entry with text and programTitle fields, both starting as empty strings rather than null.
 */
package unnamed;

public class ProgramEntry extends Entry
{
    public String text;
    public String programTitle;
    
    public ProgramEntry(final int hour, final int minute, final String name) {
        super(hour, minute, name);
        this.text = "";
        this.programTitle = "";
    }
}
