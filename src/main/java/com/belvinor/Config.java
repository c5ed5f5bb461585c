package com.belvinor;

/**
 * How a client app runs: whether its drawer offers logout, and whether it was opened from the
 * container (preview) app, whose drawer header leads back to it.
 */
public class Config {
    public final boolean canLogout;
    public final boolean fromContainer;

    public Config(boolean canLogout, boolean fromContainer) {
        this.canLogout = canLogout;
        this.fromContainer = fromContainer;
    }
}
