/*
 * Checks Profile's talk-time logic against the real clock. Each case builds a week from
 * TalkDateTime.defaultTalkDateTimes in which today's entry carries the given flag and window, then
 * asks isNowGoodMomentToTalk. Window bounds are derived from the current hour or minute, so the
 * expected answer holds at whatever time the test runs. A second test edits a profile built from
 * the defaults, then checks that a fresh profile built from the same list still sees them
 * unchanged.
 */
package com.aldano.yatedigo.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProfileTest {

    @Test
    public void nowIsAGoodMomentOnlyInsideTodaysActiveTalkTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A window of today that does not hold now, on either side of it.
        String[] outside = hour < 23 ? new String[]{String.format("%02d:00", hour + 1), "23:59"} : new String[]{"00:00", "22:00"};

        // Null bounds on an active day count as no limit.
        assertTrue(profileWithToday(true, null, null).isNowGoodMomentToTalk());
        assertTrue(profileWithToday(true, "00:00", "23:59").isNowGoodMomentToTalk());
        assertFalse(profileWithToday(true, outside[0], outside[1]).isNowGoodMomentToTalk());
        // An inactive day refuses even a window covering the whole day.
        assertFalse(profileWithToday(false, "00:00", "23:59").isNowGoodMomentToTalk());

        // A window that runs overnight holds the time after its start and before its end.
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // At 10:30 the minute is 630, so start is 629 (10:29) and end is 628 (10:28), and now lies
        // after the start. Before 00:02 the start becomes minute+2 and the end minute+1, so now
        // lies before the end; at 00:00 the window is 00:02–00:01.
        int start = minute >= 2 ? minute - 1 : minute + 2;
        assertTrue(profileWithToday(true, time(start), time(start - 1)).isNowGoodMomentToTalk());
        assertFalse(profileWithToday(true, "23:59", "00:00").isNowGoodMomentToTalk());
    }

    /**
     * Formats minutes since midnight as HH:MM, so 630 gives "10:30". Callers here only pass values
     * from 0 to 1439.
     */
    private static String time(int minuteOfDay) {
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    @Test
    public void changingTheTalkTimesOfAProfileWithoutThemLeavesTheDefaultWeek() {
        // As ProfilePresenter's talk-time handlers do it: change the entry, then store it.
        Profile profile = new Profile();
        TalkDateTime monday = profile.getTalkDateTimeList().get(0);
        monday.setStartTalkTime("07:00");
        monday.setEndTalkTime("08:00");
        monday.setActive(false);
        profile.modifyTalkDateTime(0, monday);

        // The fresh profile is built from the same default list, so its first entry must still
        // have no times and be active despite the edits above.
        TalkDateTime newProfilesMonday = new Profile(2, "Bea", "600333444", "", TalkDateTime.defaultTalkDateTimes).getTalkDateTimeList().get(0);
        assertNull(newProfilesMonday.getStartTalkTime());
        assertNull(newProfilesMonday.getEndTalkTime());
        assertTrue(newProfilesMonday.isActive());
    }

    private static Profile profileWithToday(boolean active, String start, String end) {
        List<TalkDateTime> week = new ArrayList<>();
        // Matching relies on getDayOfWeek using Calendar.DAY_OF_WEEK numbering.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (TalkDateTime day : TalkDateTime.defaultTalkDateTimes) {
            // Days other than today are always active, and today takes the flag. Each day is a new
            // TalkDateTime, so setting today's times below leaves the shared defaults untouched.
            TalkDateTime copy = new TalkDateTime(day.getDayOfWeek(), day.getDayOfWeekNameResId(), day.getDayOfWeek() != today || active);
            if (day.getDayOfWeek() == today) {
                copy.setStartTalkTime(start);
                copy.setEndTalkTime(end);
            }
            week.add(copy);
        }
        return new Profile(1, "Ana", "600111222", "", week);
    }
}
