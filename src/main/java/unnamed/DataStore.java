/*
 * Keeps byte-value sets keyed by a pair of bytes in the record store "n" and mirrors them in
 * records. A stored record holds dayKey, then groupKey, then the values. The constructor loads
 * only records whose first byte appears in its argument. setField and clearField change one value
 * and write the record back, and getField asks the cached set where a value sits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class DataStore
{
    public RecordStore store;
    public Vector records;
    
    public DataStore(final byte[] array) throws Exception {
        this.records = new Vector();
        this.store = RecordStore.openRecordStore("n", true);
        // A key repeated in array loads its records twice.
        for (int i = 0; i < array.length; ++i) {
            final RecordEnumeration enumerateRecords = this.store.enumerateRecords(new FirstByteFilter(array[i]), null, false);
            for (int j = 0; j < enumerateRecords.numRecords(); ++j) {
                final byte[] nextRecord = enumerateRecords.nextRecord();
                final ByteSet byteSet = new ByteSet(nextRecord[0], nextRecord[1]);
                byteSet.values = new byte[nextRecord.length - 2];
                System.arraycopy(nextRecord, 2, byteSet.values, 0, nextRecord.length - 2);
                this.records.addElement(byteSet);
            }
        }
    }
    
    /**
     * Overwrites the first record with the same key pair, or adds one if there is none, so each
     * pair normally maps to one record.
     */
    private void saveRecord(final ByteSet byteSet) throws Exception {
        final byte[] array = new byte[byteSet.values.length + 2];
        array[0] = byteSet.dayKey;
        array[1] = byteSet.groupKey;
        System.arraycopy(byteSet.values, 0, array, 2, byteSet.values.length);
        final RecordEnumeration enumerateRecords = this.store.enumerateRecords(new KeyPairFilter(byteSet.dayKey, byteSet.groupKey), null, false);
        if (enumerateRecords.numRecords() > 0) {
            this.store.setRecord(enumerateRecords.nextRecordId(), array, 0, array.length);
        }
        else {
            this.store.addRecord(array, 0, array.length);
        }
        enumerateRecords.destroy();
    }
    
    /**
     * Returns the cached set itself when one is found, so changes to it show in records; otherwise
     * it returns a fresh set that is not added to records.
     */
    private ByteSet findRecord(final byte b, final byte b2) {
        ByteSet byteSet = new ByteSet(b, b2);
        for (int i = 0; i < this.records.size(); ++i) {
            final ByteSet byteSet2 = (ByteSet)this.records.elementAt(i);
            if (byteSet2.dayKey == b && byteSet2.groupKey == b2) {
                byteSet = byteSet2;
                break;
            }
        }
        return byteSet;
    }
    
    private void replaceRecord(final ByteSet byteSet) {
        for (int i = 0; i < this.records.size(); ++i) {
            final ByteSet byteSet2 = (ByteSet)this.records.elementAt(i);
            if (byteSet2.dayKey == byteSet.dayKey && byteSet2.groupKey == byteSet.groupKey) {
                this.records.removeElementAt(i);
                break;
            }
        }
        this.records.addElement(byteSet);
    }
    
    final public void setField(final byte b, final byte b2, final byte b3) throws Exception {
        final ByteSet record = this.findRecord(b, b2);
        record.addValue(b3);
        // Needed for a fresh set from findRecord, which would otherwise be saved but not cached; a
        // set that was already cached is moved to the end of records.
        this.replaceRecord(record);
        this.saveRecord(record);
    }
    
    /**
     * There is no replaceRecord here: a cached set was changed in place, and for an unknown pair
     * the record is stored but not cached.
     */
    final public void clearField(final byte b, final byte b2, final byte b3) throws Exception {
        final ByteSet record = this.findRecord(b, b2);
        record.removeValue(b3);
        this.saveRecord(record);
    }
    
    final public int getField(final byte b, final byte b2, final byte b3) throws Exception {
        return this.findRecord(b, b2).indexOf(b3);
    }
}
