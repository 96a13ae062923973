/*
 * Checks, without going through the screens, the pieces the jobs rest on: the block index of the
 * packed week /r/t, channel id matching by prefix, single-byte Cyrillic text decoding, the mark
 * store and the ordered byte set. The resource is read through getResourceAsStream, and its header
 * begins with one day byte and one month byte for each day. The text and store tests call
 * Phone.start first, which gives a running MIDlet and in-memory record stores.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import unnamed.ByteSet;
import unnamed.ChannelRegistry;
import unnamed.DataStore;
import unnamed.ScheduleIndexLoader;

/** The rules the jobs rest on, on the tests' week in /r/t. */
public class RulesTest {

    private static DataInputStream schedule() {
        return new DataInputStream(RulesTest.class.getResourceAsStream("/r/t"));
    }

    @Test
    public void findOffsetPointsAtTheBlockOfADaysChannel() throws Exception {
        DataInputStream header = schedule();
        // Skipping the first day's two bytes leaves day 2's day and month to be read next.
        header.skip(2);
        int day2 = header.readByte();
        int month2 = header.readByte();
        ScheduleIndexLoader index = new ScheduleIndexLoader();
        index.loadRecords("/r/t");
        // Seven days times three channels.
        assertEquals(7 * 3, index.records.size());
        // day 2 of the tests' week: ОРТ has 24 programmes, НТВ 2, ТЕСТ-ТВ 1
        int[] counts = {24, 2, 1};
        for (int position = 0; position < 3; position++) {
            DataInputStream block = schedule();
            // findOffset gives the byte position of the day's channel block, whose first byte is
            // its programme count.
            block.skip(index.findOffset(day2, month2, position));
            assertEquals(counts[position], block.readUnsignedByte());
        }
        // -1 for a channel position past the last one, and for the next month, which has the same
        // day number but no entry.
        assertEquals(-1, index.findOffset(day2, month2, 3));
        assertEquals(-1, index.findOffset(day2, month2 % 12 + 1, 0));
    }

    @Test
    public void theRegistryMatchesIdsByPrefix() {
        ChannelRegistry registry = new ChannelRegistry();
        assertEquals("ТВЦ", registry.getDisplayName("OTB+ТВЦ/49/ Москва"));
        assertEquals("МУЗ-ТВ", registry.getDisplayName("МУЗ-ТВ"));
        assertEquals(5, registry.getIdByPrefix("НТВ"));
        assertEquals(14, registry.getIdByPrefix("МУЗ-ТВ"));
        // getOrAssignIdByPrefix is expected to give a different id than getIdByPrefix for the same
        // prefix, and 17 then 18 on two calls for МУЗ-ТВ.
        assertEquals(3, registry.getOrAssignIdByPrefix("НТВ"));
        assertEquals(17, registry.getOrAssignIdByPrefix("МУЗ-ТВ"));
        assertEquals(18, registry.getOrAssignIdByPrefix("МУЗ-ТВ"));
    }

    @Test
    public void textIsDecodedFromSingleByteCyrillic() throws Exception {
        Phone.start();
        // The first byte is the length, 6, so readText stops before the last byte, which is left
        // for readTextOfLength.
        byte[] bytes = {6, (byte) 0xC0, (byte) 0xFF, (byte) 0xA8, (byte) 0xB8, 'T', '1', 'x'};
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        assertEquals("АяЁёT1", tv.readText(in));
        assertEquals("x", tv.readTextOfLength(in, 1));
    }

    @Test
    public void theDataStoreKeepsMarksByDayAndChannel() throws Exception {
        Phone.start();
        // days 40 and 41, channels 0 and 1: no day the tests' week shows
        DataStore marks = new DataStore(new byte[] {40, 41});
        marks.setField((byte) 40, (byte) 0, (byte) 5);
        marks.setField((byte) 40, (byte) 0, (byte) 7);
        marks.setField((byte) 40, (byte) 1, (byte) 5);
        marks.setField((byte) 41, (byte) 0, (byte) 9);
        marks.clearField((byte) 40, (byte) 0, (byte) 5);
        // A second store over the same days reads what the first wrote: 0 for a field that was
        // set, -1 for one cleared or never set.
        DataStore again = new DataStore(new byte[] {40, 41});
        assertEquals(-1, again.getField((byte) 40, (byte) 0, (byte) 5));
        assertEquals(0, again.getField((byte) 40, (byte) 0, (byte) 7));
        assertEquals(0, again.getField((byte) 40, (byte) 1, (byte) 5));
        assertEquals(0, again.getField((byte) 41, (byte) 0, (byte) 9));
        assertEquals(-1, again.getField((byte) 41, (byte) 1, (byte) 9));
        // A store built for day 41 alone does not see day 40's marks.
        assertEquals(-1, new DataStore(new byte[] {41}).getField((byte) 40, (byte) 0, (byte) 7));
    }

    @Test
    public void aByteSetKeepsItsOrderWhenAddingAndRemoving() {
        ByteSet set = new ByteSet((byte) 1, (byte) 2);
        set.addValue((byte) 5);
        set.addValue((byte) 3);
        set.addValue((byte) 9);
        // Adding 3 again keeps a single copy; values stay in insertion order, and a removal closes
        // the gap.
        set.addValue((byte) 3);
        assertEquals("[5, 3, 9]", java.util.Arrays.toString(set.values));
        set.removeValue((byte) 3);
        assertEquals("[5, 9]", java.util.Arrays.toString(set.values));
        assertEquals(1, set.indexOf((byte) 9));
    }
}
