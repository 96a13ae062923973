/*
 * Holds a fixed table of fifteen channels and maps a name to a code, an id or a display name. Each
 * lookup walks the table in order and takes the first channel whose prefix starts the given
 * string, so a channel listed earlier wins if its prefix also begins a later channel's names.
 */
package unnamed;

import java.util.Vector;

public final class ChannelRegistry {
  
  public Vector channels;
  public int nextId;
  
  public ChannelRegistry() {
    // Ids start at 1, so the fifteen channels get ids 1 to 15 and nextId ends at 16.
    nextId=1;
    channels=new Vector();
    channels.addElement(
      new ChannelInfo2("ОРТ","ОРТ",0,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("РТР","РТР",1,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("НТВ","НТВ",5,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("6й/CТС","СТС",4,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("ТНТ-11","ТНТ",7,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("РЕГИОНАЛЬНОЕТВ+RENTV","RENTV",3,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("КУЛЬТУРА","Культура",2,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("ТВ3-РОССИЯ","ТВ3",8,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("OTB+ТВЦ/49/","ТВЦ",9,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("СПОРТ/43/","Спорт",13,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("7ТВ","7ТВ",10,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("ДТВ+НЕВСКИЙКАНАЛ","ДТВ",11,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("NBN+Rambler","Rambler",6,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("СПб/3/","СПб",14,nextId++)
    );
    channels.addElement(
      new ChannelInfo2("СТО/31/","СТО",12,nextId++)
    );
  }

  public final int getIdByPrefix(final String prefix) {
    int retval=-1;
    for (int i=0,n=channels.size();i<n;i++) {
      final ChannelInfo2 info1=(ChannelInfo2)channels.elementAt(i);
      if (prefix.startsWith(info1.prefix)) {
        retval=info1.code;
        break;
      }
    }
    // An unmatched name falls back to code 14.
    if (retval==-1) {
      retval=14;
    }
    return retval;
  }
  
  public final int getOrAssignIdByPrefix(final String prefix) {
    int retval=-1;
    for (int i=0,n=channels.size();i<n;i++) {
      final ChannelInfo2 info1=(ChannelInfo2)channels.elementAt(i);
      if (prefix.startsWith(info1.prefix)) {
        retval=info1.id;
        break;
      }
    }
    // Pre-increment skips 16, so the first unknown name gets 17. The id is not stored in the
    // table, so each call for an unknown name returns a new one.
    if (retval==-1) {
      retval=++nextId;
    }
    return retval;
  }
  
  public final String getDisplayName(final String prefix) {
    String retval="";
    for (int i=0,n=channels.size();i<n;i++) {
      final ChannelInfo2 info1=(ChannelInfo2)channels.elementAt(i);
      if (prefix.startsWith(info1.prefix)) {
        retval=info1.displayName;
        break;
      }
    }
    // retval still holds the initial "" literal when nothing matched, so the == test sends
    // unmatched names through unchanged.
    if (retval=="") {
      retval=prefix;
    }
    return retval;
  }
}
