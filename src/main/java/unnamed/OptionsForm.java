/*
 * Options screen with an exclusive choice of three difficulty levels and one best-time line per
 * level. getSelectedLevel turns the chosen index into a level from 1 to 3, which the race uses as
 * its rival count, and refreshRecords fills each line from the score store for levels 1 to 3.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class OptionsForm extends Form {

    private String[] levelNames = new String[]{"Kolay", "Normal", "Zor"};

    private ChoiceGroup levelGroup;

    private StringItem[] recordItems = new StringItem[3];

    public OptionsForm() {
        super("Secenekler");
        levelGroup = new ChoiceGroup("Zorluk Seviyesi",
                ChoiceGroup.EXCLUSIVE);
        levelGroup.append(levelNames[0], null);
        levelGroup.append(levelNames[1], null);
        levelGroup.append(levelNames[2], null);
        append(levelGroup);
        for (int i = 0; i < 3; i++) {
            recordItems[i] = new StringItem(levelNames[i] + ":", null);
            append(recordItems[i]);
        }
    }

    public final int getSelectedLevel() {
        // Converts the zero-based choice to a level: the second entry, index 1, gives 2.
        return levelGroup.getSelectedIndex() + 1;
    }

    public final void refreshRecords() {
        // for each mode, get stored bestTime and update stringItems.
        for (int i = 0; i < levelNames.length; i++) {
            String time;
            // Level i + 1 matches the 1-based level used elsewhere, so the first item shows level
            // 1; an exception of any kind shows the no-record text instead.
            try {
                // get bestTime and convert it to a string
                time = ScoreStore.getBestTime(i + 1) + "";
            } catch (Exception e) {
                // for any exception, set to no record.
                time = "Henuz Rekor Yok";
            }
            // update stringItem
            recordItems[i].setText(time);
        }
    }
}
