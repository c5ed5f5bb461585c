package com.belvinor.API.network.menu;

import com.belrinix.dpslibrary.ui.data.model.DpsResponse;

/**
 * The v3 ordering API's shared parts.
 */
public interface MenuAPIV3 {

    /**
     * A card payment's result that goes with an online checkout ("additional"): the PxPost
     * response and the total paid.
     */
    class Additional {
        public final DpsResponse dps;
        public final Double total;

        public Additional(DpsResponse dps, Double total) {
            this.dps = dps;
            this.total = total;
        }
    }
}
