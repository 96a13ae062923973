/*
 * Record filter that accepts records whose first two bytes equal firstKey and secondKey;
 * DataStore's saveRecord uses it to find the record for one key pair.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

public final class KeyPairFilter implements RecordFilter
{
    public byte firstKey;
    public byte secondKey;
    
    public KeyPairFilter(final byte firstKey, final byte secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }
    
    final public boolean matches(final byte[] array) {
        return array[0] == this.firstKey && array[1] == this.secondKey;
    }
}
