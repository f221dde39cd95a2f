/*
 * Serializable user profile whose weekly availability is kept as a JSON string.
 * getTalkDateTimeList decodes that string with Gson and fills in the day-name resources, which are
 * not stored. modifyTalkDateTime decodes the list, changes one entry and encodes it again.
 * isNowGoodMomentToTalk compares the current time with today's entry in the decoded schedule.
 */
package com.aldano.yatedigo.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Profile implements Serializable {

    private int id;

    private int idAccount;

    private String name;

    private String aboutMe;

    private String photo;

    private String phoneNumber;

    private String otherContactInfo;

    /**
     * JSON text of a TalkDateTime list; null means the default week from TalkDateTime.
     */
    private String talkDateTimes;

    private String profession;
    private String gender;
    private String place;
    private String birthday;



    /**
     * The schedule is encoded to JSON at construction time, so later changes to the caller's list
     * are not seen.
     */
    public Profile(int idAccount, String name, String phone, String aboutMe, List<TalkDateTime> talkDateTimeList) {
        this.idAccount = idAccount;
        this.name = name;
        this.phoneNumber = phone;
        this.aboutMe = aboutMe;
        this.talkDateTimes = serializeTalkDateTimeList(talkDateTimeList);
    }


    public Profile() {
    }

    public void setComplementaryData(String profession, String place, String gender, String birthday){
        this.profession = profession;
        this.gender = gender;
        this.place = place;
        this.birthday = birthday;
    }

    /**
     * Changing the list returned by getTalkDateTimeList does not persist; a change is stored only
     * when it is written back through this method. A position outside the decoded list throws
     * IndexOutOfBoundsException from List.set.
     */
    public void modifyTalkDateTime(int position, TalkDateTime talkDateTime){
        List<TalkDateTime> talkDateTimeList = getTalkDateTimeList();

        talkDateTimeList.set(position, talkDateTime);

        this.talkDateTimes = serializeTalkDateTimeList(talkDateTimeList);
    }

    private String serializeTalkDateTimeList(List<TalkDateTime> talkDateTimeList) {
        // Gson skips transient fields, so the day-name resource ids are lost here and restored on
        // decoding.
        return new Gson().toJson(talkDateTimeList);
    }

    public List<TalkDateTime> getTalkDateTimeList() {
        Type listType = new TypeToken<ArrayList<TalkDateTime>>(){}.getType();

        // A profile without talk times gets its own copy of the default week.
        List<TalkDateTime> talkDateTimes = new Gson().fromJson(this.talkDateTimes != null ? this.talkDateTimes
                : serializeTalkDateTimeList(TalkDateTime.defaultTalkDateTimes), listType);

        // completing info that does not come from the database
        for (int i = 0; i < talkDateTimes.size(); i++) {
            TalkDateTime talkDateTime = talkDateTimes.get(i);
            // Matches each stored entry to a default day by index, so entry i must be the i-th day
            // from Monday to Sunday. A stored list with more than seven entries throws here.
            talkDateTime.setDayOfWeekNameResId(TalkDateTime.defaultTalkDateTimes.get(i).getDayOfWeekNameResId());

            talkDateTimes.set(i, talkDateTime);
        }

        return talkDateTimes;
    }

    /**
     * Check if now is in the schedule range.
     *
     * If returns null start or end time of day, it indicates that are available at any time inside the day.
     */
    public boolean isNowGoodMomentToTalk() {
        // Calendar.DAY_OF_WEEK uses the same constants that the entries store, so the two compare
        // directly.
        Calendar calendar = Calendar.getInstance();

        // The first entry for today decides the result; if no entry matches today, the method
        // returns false.
        for (TalkDateTime talkDateTime : getTalkDateTimeList()){
            if (talkDateTime.getDayOfWeek() == calendar.get(Calendar.DAY_OF_WEEK)) {
                if (!talkDateTime.isActive()) {
                    return false;
                }
                String startTalkTime = talkDateTime.getStartTalkTime();
                String endTalkTime = talkDateTime.getEndTalkTime();

                // A missing or empty bound means the whole day is available.
                if (startTalkTime == null || endTalkTime == null || startTalkTime.isEmpty() || endTalkTime.isEmpty()) {
                    return true;
                }
                Calendar startCalendar = getCalendarForTime(startTalkTime);
                Calendar endCalendar = getCalendarForTime(endTalkTime);

                // When start is not before end the range runs overnight; for example start 22:00
                // and end 06:00 gives true after 22:00 and before 06:00.
                if (startCalendar.before(endCalendar)) {
                    // For 09:00 to 17:00 with the time now 12:30, 12:30 is after the start and
                    // before the end, so the result is true. Both comparisons are strict.
                    return calendar.after(startCalendar) && calendar.before(endCalendar);
                } else {
                    return calendar.after(startCalendar) || calendar.before(endCalendar);
                }

            }
        }
        return false;
    }

    /**
     * Expects text like "9:05", which gives hour 9 and minute 5 on today's date. Seconds and
     * milliseconds are kept from the moment of the call. Text without a colon throws
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private Calendar getCalendarForTime(String time) {
        Calendar calendar = Calendar.getInstance();

        String[] splitTime = time.split(":");
        int hour = Integer.parseInt(splitTime[0]);
        int minute = Integer.parseInt(splitTime[1]);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phone) {
        this.phoneNumber = phone;
    }

    public String getOtherContactInfo() {
        return otherContactInfo;
    }

    public void setOtherContactInfo(String otherContactInfo) {
        this.otherContactInfo = otherContactInfo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
