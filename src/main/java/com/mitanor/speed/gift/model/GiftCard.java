package com.mitanor.speed.gift.model;

/**
 * The code may be null, in which case the gift row title is left unset.
 */
public class GiftCard {
    public String summary;
    public GiftCode code;

    public static class GiftCode{
        public String value;
    }
}
