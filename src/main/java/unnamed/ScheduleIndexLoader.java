/*
 * Reads an index of schedule records from a named resource and finds the offset stored for a day,
 * month and position.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ScheduleIndexLoader {
	
	public Vector records;
	
	public ScheduleIndexLoader() {
		records=new Vector();
	}
	
	public final void loadRecords(final String resourceName) {
    // Old records are cleared first, so a failed read leaves only those read before the error.
    records.removeAllElements();
    try {
      final DataInputStream in=
			  new DataInputStream(getClass().getResourceAsStream(resourceName));
			in.skip(14);
			int c=in.readInt();
			// c counts bytes: each record is three bytes plus a four-byte int, so c=21 reads 3
			// records.
			for (int i=0;i<c;i+=7) {
				byte b1=in.readByte();
				byte b2=in.readByte();
				byte b3=in.readByte();
				int r=in.readInt();
				records.addElement(
				  new Quad(
					  b1,b2,b3,r
					)
				);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the offset of the last matching record, or -1 if no record matches.
	 */
	public final int findOffset(int day,
	                            int month,
															int position) {
		int result = -1;
		Quad quad;
		for (int i=0;i<records.size();i++) {
			quad = (Quad)records.elementAt(i);
			if (quad.day==day&&
			    quad.month==month&&
				  quad.position==position) {
				result=quad.offset;
			}
		}
		return result;
	}
}
