package com.mitanor.speed.gift.model;

import java.io.Serializable;

/**
 * The code may be null, in which case the gift row title is left empty.
 */
public class GiftCard implements Serializable {
    public String summary;
    public GiftCode code;

    public static class GiftCode implements Serializable {
        public String value;
    }
}
