/*
 * Reply carrying the tickets list, which stays empty if the reply omits it.
 */
package com.belvinor.API.network.ticketing.response;

import java.util.ArrayList;

public class TicketListResponse extends APIResponse {
    public ArrayList<Ticket> tickets = new ArrayList<>();
}
