package melmeria.airlinesale.accelaero.callback;

import melmeria.airlinesale.accelaero.models.response.Item;

import java.util.ArrayList;

/**
 * Taps on the rows of the meal list: a meal row (group) and a passenger row under it (child).
 */
public interface ListCheckBoxListener {

    /**
     * A meal row was tapped. checkBoxCount is the number of passenger rows under it; items is the
     * full item list of the segment the row belongs to.
     */
    void onGroupCheckBoxClick(int groupPosition, boolean isChecked, int checkBoxCount, Item item, ArrayList<Item> items);

    /**
     * The check box of passenger checkBoxCount under meal row groupPosition was tapped.
     */
    void onChildCheckBoxClick(int groupPosition, int checkBoxCount, boolean isChecked, int whichType);
}
