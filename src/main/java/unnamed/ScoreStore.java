package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Best (lowest) finish time in seconds for each level, kept in a record store so that it lasts
 * after the game ends. Record 1 to 3 holds the time of level 1 to 3, empty until one is stored.
 */
public final class ScoreStore {

    private static RecordStore store;

    public static void open() {
        try {
            store = RecordStore.openRecordStore("rekorlar", true);
            // A new store gets an empty record for each level; the first record id is 1.
            while (store.getNumRecords() < 3) {
                store.addRecord(null, 0, 0);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the store was never opened, as when the menu's exit ends the game first.
     */
    public static void close() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            store = null;
        }
    }

    /**
     * Throws where the level has no time yet.
     */
    public static int getBestTime(int level) throws RecordStoreException {
        byte[] data = store.getRecord(level);
        if (data == null) {
            throw new RecordStoreException("Henuz Rekor Yok");
        }
        return Integer.parseInt(new String(data));
    }

    /**
     * Returns -1 when the time is the level's first or a new record, which is then stored;
     * otherwise the stored best time, which stays.
     */
    public static int submitTime(int level, int seconds) {
        try {
            int best = getBestTime(level);
            if (seconds >= best) {
                return best;
            }
        } catch (RecordStoreException e) {
            // no time yet for this level
        }
        byte[] data = String.valueOf(seconds).getBytes();
        try {
            store.setRecord(level, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
