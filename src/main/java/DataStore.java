import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * One RMS record store per name. The whole vector of strings is kept as one record: a count, then
 * each string in order.
 */
final class DataStore {
    private String name;
    /**
     * Rows that load gives while nothing is stored; null means none.
     */
    private Vector defaults;

    DataStore(String name, Vector defaults) {
        this.name = name;
        this.defaults = defaults;
    }

    /**
     * The saved strings in order, empty ones kept. With nothing saved, a copy of the defaults, or
     * an empty vector.
     */
    Vector load() {
        Vector rows = new Vector();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    int count = in.readInt();
                    for (int i = 0; i < count; i++) {
                        rows.addElement(in.readUTF());
                    }
                    return rows;
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Unable to load " + name + " " + e);
            rows.removeAllElements();
        }
        if (defaults != null) {
            for (int i = 0; i < defaults.size(); i++) {
                rows.addElement(defaults.elementAt(i));
            }
        }
        return rows;
    }

    /**
     * Replaces what is stored with rows.
     */
    void save(Vector rows) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                out.writeUTF(rows.elementAt(i).toString());
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // The first record added to a store gets id 1, and it is the only one.
                if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, record.length);
                } else {
                    store.setRecord(1, record, 0, record.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Unable to save " + name + " " + e);
        }
    }
}
