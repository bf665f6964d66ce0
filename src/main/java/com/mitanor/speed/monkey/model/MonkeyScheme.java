/*
 * Fields are unchecked: id and the counts default to 0, name and items to null.
 */
package com.mitanor.speed.monkey.model;

import java.util.List;

/**
 * A saved or edited auto-click scheme: a row of tb_scheme.
 */
public class MonkeyScheme {
    public long id;
    public String name;
    /**
     * 0 means endless rounds; a null or empty name is what the save dialog treats as unnamed.
     */
    public int executeCount;
    public int interval;
    public int touchLength;
    public List<MonkeyAction> items;
}
