package com.mitanor.speed.state;

import java.io.Serializable;
import java.util.List;

import com.mitanor.speed.gift.model.GiftCard;

/**
 * Holds the gift feature flags together with the card list.
 */
public class GiftState implements Serializable {
    public boolean checked;
    public boolean enabled;
    public boolean showTip;
    public List<GiftCard> cards;
}
