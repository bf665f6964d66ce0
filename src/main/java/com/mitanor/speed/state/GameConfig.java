/*
 * Serializable, so every element in cards must be Serializable too, or serializing the config
 * fails.
 */
package com.mitanor.speed.state;

import java.io.Serializable;
import java.util.List;

import com.mitanor.speed.gift.model.GiftCard;

/**
 * The game's settings from its server: which assistant tabs show, and the gift cards.
 */
public class GameConfig implements Serializable {
    public boolean guideEnabled;
    public boolean speedEnabled;
    public boolean monkeyEnabled;
    public List<GiftCard> cards;
}
