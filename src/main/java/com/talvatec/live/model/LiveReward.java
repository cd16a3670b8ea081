/*
 * Read-only reward entry. points reads as 0 when the JSON omits it, so a reward that carries only
 * an amount shows zero points.
 */
package com.talvatec.live.model;

/** Gson model of a reward the user got in a live room (Live/GetRewords): a task's points or a red packet's amount. */
public class LiveReward {
    private String title;
    private int points;
    private String amount;

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    /** The red packet's amount, null for a task's points. */
    public String getAmount() {
        return amount;
    }
}
