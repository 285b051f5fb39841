/*
 * Two overloads carry the same choice; the one with indexList adds the positions of the names, and
 * an implementing class has to define both.
 */
package melmeria.airlinesale.accelaero.listener;

import java.util.ArrayList;

/**
 * Receives the choice made in the travel-with dialog: the name of the adult an infant travels
 * with and the adult names still left to offer (with their positions, when given).
 */
public interface TravelDialogBackToParent {

    void travelDialogBackToParent(String tripName, ArrayList<String> passengerNameList, ArrayList<Integer> indexList);

    void travelDialogBackToParent(String tripName, ArrayList<String> passengerNameList);
}
