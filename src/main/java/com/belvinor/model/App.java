package com.belvinor.model;

import java.io.Serializable;

/**
 * A preview (template) app: its name, its business id and its icon's URL.
 */
public class App implements Serializable {
    public String label;
    public String rid;
    public String icon;
}
