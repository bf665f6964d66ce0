/*
 * Plain mutable data with no checks; every field is 0 until a caller sets it.
 */
package com.mitanor.speed.monkey.model;

/**
 * One tap point: its window position, the centre that is tapped, and its own click settings.
 */
public class MonkeyAction {
    public int x;
    public int y;
    public int centerX;
    public int centerY;
    public int clickNum;
    public int clickInterval;
    public int clickLength;
}
