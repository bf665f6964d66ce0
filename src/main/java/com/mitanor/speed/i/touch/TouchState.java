package com.mitanor.speed.i.touch;

/**
 * Ball position plus mode: 0 shows the icon, 1 the right label, 2 the left label. dockEnabled is
 * the server's "speed_show".
 */
public class TouchState {
    public int posX=0;
    public int posY=0;
    public boolean dockEnabled;
    public int mode;
    public TouchState(int x,int y){
        posX=x;
        posY=y;
    }
}
