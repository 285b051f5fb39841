package melmeria.airlinesale.accelaero.models.response.BaggageRate;

import java.io.Serializable;

/**
 * One baggage rate shown in the baggage rates dialog.
 */
public class BaggageRates implements Serializable {
}
