/*
 * Singleton wrapper around one open RMS record store that holds key|value string records. Callers
 * must call openStore before findRecord or saveRecord and call closeStore afterwards, as AdManager
 * does. The store field is shared by all callers. Each lookup or save reads every record and
 * splits it on "|" into a StoredRecord, and saveRecord either overwrites records with a matching
 * key or appends a new one.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager {
    private static final RecordStoreManager instance;

    public static RecordStoreManager getInstance() {
        return instance;
    }

    private RecordStoreManager() {
    }

    public final void openStore(String storeName) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void closeStore() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the loaded records for the key. On a match it walks the store again and rewrites every
     * record whose first field equals the key with newRecord.toString(); otherwise it appends that
     * string. Because loadRecords reads records back by splitting on "|", toString must produce
     * key|value.
     */
    public final void saveRecord(StoredRecord newRecord) {
    	// Stays true until a record with the same key is found; while it is true, the record
    	// counts as new and is appended.
    	boolean flag = true;
        StoredRecord[] records = loadRecords();
    	for (int i = 0; i < records.length; i++) {
            if (!records[i].getKey().equals(newRecord.getKey())) {
                continue;
            }
            //Update the record
            try {
                RecordEnumeration re = store.enumerateRecords(null, null, false);
                while (re.hasNextElement()) {
                    int id = re.nextRecordId();
                    byte[] tmpData = store.getRecord(id);
                    String[] split = StringUtil.split(new String(tmpData), "|");
                    if (newRecord.getKey().equals(split[0])) {
                        byte data[] = newRecord.toString().getBytes();
                        store.setRecord(id, data, 0, data.length);
                    }
                }
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            flag = false;
            break;
        }
    	
    	if(flag){
        	//save the new record to flash
        	byte data[] = newRecord.toString().getBytes();
            try {
                store.addRecord(data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first record with the given key, or null if none matches; null slots from a
     * partial load are skipped.
     */
    public final StoredRecord findRecord(String key) {
        StoredRecord records[] = loadRecords();
        for (int i = 0; i < records.length; i++){
            if (records[i] != null && records[i].getKey().equals(key))
                return records[i];
        }
        return null;
    }

    private StoredRecord[] loadRecords() {
        StoredRecord records[] = null;
        try {
            // The array is sized from the record count before enumerating. If an RMS error occurs
            // partway through, the partly filled array is returned with null slots after the last
            // record read.
            records = new StoredRecord[store.getNumRecords()];
            RecordEnumeration recordsEnum = store.enumerateRecords(null, null, false);
            int i = 0;
            while (recordsEnum.hasNextElement()) {
                int id = recordsEnum.nextRecordId();
                byte data[] = store.getRecord(id);
                String[] split = StringUtil.split(new String(data), "|");
                // Only the first two split fields are used; for example, "Mode|f" becomes key Mode
                // with value f, and any further fields are ignored.
                records[i++] = new StoredRecord(split[0], split[1]);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return records;
    }

    static {
        instance = new RecordStoreManager();
    }

    /**
     * Store opened by openStore and shared by every method; it stays null until the first
     * openStore call succeeds.
     */
    private RecordStore store;
}
