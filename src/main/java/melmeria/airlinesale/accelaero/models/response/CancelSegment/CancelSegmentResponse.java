package melmeria.airlinesale.accelaero.models.response.CancelSegment;

/**
 * Response of the segment cancel call.
 */
public class CancelSegmentResponse {
}
