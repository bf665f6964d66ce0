/*
 * Keeps one shared record of the game's speed: the server's ratio and mode, which the speed
 * screens read, and the speed and mode last passed to setSpeed.
 */
package com.mitanor.speed;

/**
 * Stand-in for the native hook that makes the game process's clock run faster: that hook cannot
 * run here, so this keeps the speed and mode last applied. speedFactor and speedMode are the
 * server's speed_ratio and speed_setting; showSetting is cleared by the settings' hide button.
 */
public class GameSpeed {

    public static GameSpeed instance;

    public double speedFactor;
    public int speedMode;
    public boolean showSetting = true;

    // The speed and mode the game now runs at
    public float speed;
    public int mode;

    /**
     * Creates the instance on first call and then returns that same object; AppTestBase sets
     * instance back to null so each test starts with a fresh one.
     */
    public static GameSpeed getInstance() {
        if (instance == null) {
            instance = new GameSpeed();
        }
        return instance;
    }

    public void setSpeed(float speed, int mode) {
        this.speed = speed;
        this.mode = mode;
    }
}
