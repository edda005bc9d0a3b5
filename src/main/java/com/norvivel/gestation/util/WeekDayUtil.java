/*
 * Maps each English weekday name to its date within the seven days ending today, so a weekday name
 * plus a time string can be turned into a full date-time string.
 */
package com.norvivel.gestation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class WeekDayUtil {
	private SimpleDateFormat simpleDateFormat;
	private HashMap<String, String> weekDays = new HashMap<String, String>();
	
	public WeekDayUtil() {
		String[] weekNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		// The pattern ends in a space, so getFormatDate's time is joined after the date with a
		// space between.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        Calendar calendar = Calendar.getInstance();
        // Moves one day ahead so the first subtraction in the loop lands on today.
        calendar.add(Calendar.DATE, 1);
        String dateString = "";
        int dayIndex = 0;
        // Map each weekday name to its date within the last seven days, today included
        for (int i = 0; i < 7; i++) {
        	calendar.add(Calendar.DATE, -1);
        	dayIndex = calendar.get(Calendar.DAY_OF_WEEK);
        	dateString = simpleDateFormat.format(calendar.getTime());
        	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        	// weekNames.
        	weekDays.put(weekNames[dayIndex - 1], dateString);
        }
	}
	
	/**
	 * A name not in the map, such as a lowercase one, gives null, and the concatenation then
	 * starts with the text "null".
	 */
	public String getFormatDate(String weekDay, String time) {
		return weekDays.get(weekDay) + time;
	}
}
