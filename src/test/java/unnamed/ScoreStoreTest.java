/*
 * Each test starts with no stored times: the game is started, the store it opened is closed and
 * deleted, and open makes it again with three empty level records. The tests check that the
 * options form shows a time under its own level only, and that submitTime keeps each level's
 * lowest time across close and open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

import race.Phone;

public class ScoreStoreTest {

    @Before
    public void newStore() throws Exception {
        Phone.toMainForm();
        ScoreStore.close();
        RecordStore.deleteRecordStore("rekorlar");
        ScoreStore.open();
    }

    @Test
    public void optionsShowTheStoredTimeForItsLevelOnly() throws Exception {
        OptionsForm options = new OptionsForm();
        assertEquals(-1, ScoreStore.submitTime(2, 61));
        options.refreshRecords();
        assertEquals("Henuz Rekor Yok", ((StringItem) options.get(1)).getText());
        assertEquals("61", ((StringItem) options.get(2)).getText());
        assertEquals("Henuz Rekor Yok", ((StringItem) options.get(3)).getText());
    }

    @Test
    public void keepsTheLowestTimeOfEachLevelOverCloseAndOpen() throws Exception {
        assertEquals(-1, ScoreStore.submitTime(1, 70));
        assertEquals(70, ScoreStore.submitTime(1, 75));
        // An equal time is no record: the best comes back and stays.
        assertEquals(70, ScoreStore.submitTime(1, 70));
        assertEquals(-1, ScoreStore.submitTime(1, 65));
        ScoreStore.close();
        // The second close finds no store and does nothing.
        ScoreStore.close();
        ScoreStore.open();
        assertEquals(65, ScoreStore.getBestTime(1));
        try {
            ScoreStore.getBestTime(3);
            fail("level 3 has no time");
        } catch (RecordStoreException e) {
            // no record yet
        }
        assertEquals(-1, ScoreStore.submitTime(3, 90));
        assertEquals(65, ScoreStore.getBestTime(1));
    }
}
