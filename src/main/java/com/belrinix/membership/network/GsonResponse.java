package com.belrinix.membership.network;

import com.belrinix.membership.model.ApiResponse;

/**
 * A reply that carries only its status.
 */
public class GsonResponse extends ApiResponse {
}
