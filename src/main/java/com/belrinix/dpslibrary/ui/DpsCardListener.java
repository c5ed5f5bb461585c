package com.belrinix.dpslibrary.ui;

import com.belrinix.dpslibrary.ui.data.model.DpsCard;

/**
 * <p>Listener for interactions with a saved card.</p>
 */
public interface DpsCardListener {
    /**
     * Receives the saved card the user picked. deleteCard receives the card to remove.
     */
    void onCardSelected(DpsCard card);

    void deleteCard(DpsCard card);
}
