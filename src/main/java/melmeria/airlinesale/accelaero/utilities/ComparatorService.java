package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;

import java.util.Comparator;

/**
 * Sort orders used by the screens.
 */
public class ComparatorService {

    /**
     * Orders check-in passengers by RPH. A shorter RPH comes first, so numeric RPHs sort by
     * value ("2" before "10"); RPHs of equal length sort as text.
     */
    public static final Comparator<PassengerInfo> SORT_PASSENGER_BY_RPH = new Comparator<PassengerInfo>() {
        @Override
        public int compare(PassengerInfo first, PassengerInfo second) {
            String firstRph = first.getrPH();
            String secondRph = second.getrPH();
            if (firstRph.length() != secondRph.length()) {
                return firstRph.length() - secondRph.length();
            }
            return firstRph.compareTo(secondRph);
        }
    };
}
