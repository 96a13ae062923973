/*
 * Record filter that accepts records whose first byte equals key; DataStore uses it to load
 * records by their first key.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

public final class FirstByteFilter implements RecordFilter
{
    public byte key;
    
    public FirstByteFilter(final byte key) {
        this.key = key;
    }
    
    final public boolean matches(final byte[] array) {
        return array[0] == this.key;
    }
}
