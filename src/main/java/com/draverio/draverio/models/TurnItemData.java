/*
 * Serializable slot with start and end times as int epoch seconds, a turn number that can only be
 * set, and a display string.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** One free slot of a day: from/to in epoch seconds. */
public class TurnItemData implements Serializable {

    private int from;
    private int to;
    private int workHourTurnNum;
    /**
     * The display string is set on its own and is never computed from from or to here, so callers
     * keep the two in step.
     */
    private String timeFormatted;

    public int getFrom() { return from; }
    public void setFrom(int from) { this.from = from; }
    public int getTo() { return to; }
    public void setTo(int to) { this.to = to; }
    public void setWorkHourTurnNum(int workHourTurnNum) { this.workHourTurnNum = workHourTurnNum; }
    public String getTimeFormatted() { return timeFormatted; }
    public void setTimeFormatted(String timeFormatted) { this.timeFormatted = timeFormatted; }
}
