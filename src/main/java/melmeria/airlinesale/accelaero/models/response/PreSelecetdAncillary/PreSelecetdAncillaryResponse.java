package melmeria.airlinesale.accelaero.models.response.PreSelecetdAncillary;

/**
 * Response of the pre-selected ancillaries call.
 */
public class PreSelecetdAncillaryResponse {
}
