package melmeria.airlinesale.accelaero.fragments.freshdesk.model;

/**
 * Response of the createTicket1 call (/api/v2/tickets); no present code reads it.
 */
public class CreateTicketResponse {
}
