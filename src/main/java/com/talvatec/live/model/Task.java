/*
 * Read-only task entry whose values are kept raw. Any use of time2 needs parsing with the stated
 * pattern, and count1 becomes milliseconds by multiplying by 60000, so 5 gives 300000.
 */
package com.talvatec.live.model;

/** Gson model of a live-room task (Live/GetTasks); time2 is "yyyy/MM/dd HH:mm", count1 in minutes. */
public class Task {
    private int id;
    private String title;
    private int points;
    private int type;
    private String time2;
    private int count1;
    private boolean completed;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }

    public String getTime2() {
        return time2;
    }

    public int getCount1() {
        return count1;
    }

    /** Whether the signed-in user has done this task. */
    public boolean getCompleted() {
        return completed;
    }
}
