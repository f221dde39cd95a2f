/*
 * Describes one day's talk window: the Calendar day of week, an active flag and optional start and
 * end times given as text. defaultTalkDateTimes is a shared week from Monday to Sunday, with every
 * day active and no times set. Profile uses that week both as the fallback schedule and as the
 * source of the day-name resources, which are not stored.
 */
package com.aldano.yatedigo.model;

import android.content.Context;

import com.aldano.yatedigo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TalkDateTime {

    /**
     * A shared mutable static list. Profile relies on its Monday-to-Sunday order by index, and a
     * change made to it is seen by every user of the list.
     */
    public static final List<TalkDateTime> defaultTalkDateTimes = new ArrayList<>();

    static {
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.MONDAY, R.string.monday, true));
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.TUESDAY, R.string.tuesday, true));
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.WEDNESDAY, R.string.wednesday, true));
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.THURSDAY, R.string.thursday, true));
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.FRIDAY, R.string.friday, true));
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.SATURDAY, R.string.saturday, true));
        defaultTalkDateTimes.add(new TalkDateTime(Calendar.SUNDAY, R.string.sunday, true));
    }

    /**
     * {@link java.util.Calendar#SUNDAY} etc
     */
    private int dayOfWeek;
    /**
     * Transient, so both Java serialization and Gson skip it; Profile restores it after decoding.
     */
    private transient int dayOfWeekNameResId;

    private String startTalkTime;

    private String endTalkTime;

    private boolean active;

    /**
     * Only null bounds count as missing here, and they give the "anytime" string. Otherwise 10:00
     * and 14:00 give "10:00 - 14:00".
     */
    public String getTimeInfo(Context context) {
        if (getStartTalkTime() == null || getEndTalkTime() == null) {
            return context.getString(R.string.anytime);
        }
        return getStartTalkTime() + " - " + getEndTalkTime();
    }

    public TalkDateTime(int dayOfWeek, int dayOfWeekNameResId, boolean active) {
        this.dayOfWeek = dayOfWeek;
        this.dayOfWeekNameResId = dayOfWeekNameResId;
        this.active = active;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfWeekNameResId() {
        return dayOfWeekNameResId;
    }

    public void setDayOfWeekNameResId(int dayOfWeekNameResId) {
        this.dayOfWeekNameResId = dayOfWeekNameResId;
    }

    public String getStartTalkTime() {
        return startTalkTime;
    }

    public void setStartTalkTime(String startTalkTime) {
        this.startTalkTime = startTalkTime;
    }

    public String getEndTalkTime() {
        return endTalkTime;
    }

    public void setEndTalkTime(String endTalkTime) {
        this.endTalkTime = endTalkTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
