package melmeria.airlinesale.accelaero.models.request.PrintRequest;

/**
 * Body of checkIn/printBoardingPass. No caller builds it yet.
 */
public class PrintRequestDatamodel {
}
