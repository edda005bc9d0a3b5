/*
 * Works out menstrual-cycle phases for any instant, starting from one reference cycle-start date
 * and a cycle length. Each public query first re-anchors on the instant. It counts whole cycle
 * lengths from the reference date to find the current cycle start, then clones it one cycle back
 * and one cycle forward. For the boundary queries, setTime then derives six phase boundaries
 * around each of those three starts. The instant is then turned into a phase label, a date-range
 * string, eight boolean flags, a likelihood value, or a message from a 35-entry array. All state
 * is shared: a lazily created singleton, a static context, the cycle length, the message array and
 * the calendar fields that every query overwrites. setPhysiological must therefore run before any
 * query, and the calendars handed out by get() change on the next query.
 */
package com.norvivel.gestation.util;

import android.content.Context;

import com.norvivel.gestation.R;

import java.util.Calendar;

public class PhysiologicalMonthUtil {
    /**
     * Reference cycle-start date as given to setPhysiological, with a zero-based Calendar month.
     * All three hold 0 until that method runs.
     */
    private int iYear;
    private int iMonth;
    private int iDay;

    /**
     * Static, so getInstance callers share one value. It starts at 30 and is written both by
     * setPhysiological, which range-checks it, and by setPhysiologicalCycle, which does not.
     */
    private static int physiologicalCycle = 30;

    /**
     * Static context used for every getString call. getInstance replaces it on each call, so later
     * lookups use the most recently passed context.
     */
    private static Context mContext;

    /**
     * Declared from the highest to the lowest likelihood.
     * getPhysiologicalMessagePossibilityPregnancy picks one of these for a day.
     */
    public static enum PossibilityPregnancy {HIGHTER, HIGHT, MIDDLE, LOW}

    /**
     * Each query resets currentMonthCalendar to the start of the cycle that holds the queried
     * instant. The other two are clones of it shifted back and forward by one cycle length.
     * setTime reads all three.
     */
    private Calendar lastMonthCalendar;
    private Calendar currentMonthCalendar = Calendar.getInstance();
    private Calendar nextMonthCalendar;

    /**
     * 上一次排卵日开始时间
     */
    private long lastOvulationStart;
    /**
     * 上一次排卵日结束时间
     */
    private long lastOvulationEnd;
    /**
     * 上一次经前期开始时间
     */
    private long lastPreMenstruationStart;
    /**
     * 上一次经前期结束时间
     */
    private long lastPreMenstruationEnd;
    /**
     * 上一次经期开始时间
     */
    private long lastMenstrualStart;
    /**
     * 上一次经期结束时间
     */
    private long lastMenstrualEnd;

    /**
     * 这一次排卵日开始时间
     */
    private long currentOvulationStart;
    /**
     * 这一次排卵日结束时间
     */
    private long currentOvulationEnd;
    /**
     * 这一次经前期开始时间
     */
    private long currentPreMenstruationStart;
    /**
     * 这一次经前期结束时间
     */
    private long currentPreMenstruationEnd;
    /**
     * 这一次经期开始时间
     */
    private long currentMenstrualStart;
    /**
     * 这一次经期结束时间
     */
    private long currentMenstrualEnd;

    /**
     * 下一次排卵日开始时间
     */
    private long nextOvulationStart;
    /**
     * 下一次排卵日结束时间
     */
    private long nextOvulationEnd;
    /**
     * 下一次经前期开始时间
     */
    private long nextPreMenstruationStart;
    /**
     * 下一次经前期结束时间
     */
    private long nextPreMenstruationEnd;
    /**
     * 下一次经期开始时间
     */
    private long nextMenstrualStart;
    /**
     * 下一次经期结束时间
     */
    private long nextMenstrualEnd;

    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static PhysiologicalMonthUtil mPhysiologicalMonth;


    /**
     * 获取单例,首次调用时按当前语言加载提示语
     */
    public static PhysiologicalMonthUtil getInstance(Context mContext) {
        // The message array is built only when no context has been stored yet, so later calls keep
        // the strings from the first load until refresh is called.
        if (null == PhysiologicalMonthUtil.mContext) {
            PhysiologicalMonthUtil.mContext = mContext;

            // The array has 35 entries, indices 0 to 34. Several resources appear two or three
            // times, so each index stands for one position on a 35-day scale rather than one
            // distinct message.
            physiologicalMessage = new String[]{
                    mContext.getString(R.string.physiologicalMessage1)
                    , mContext.getString(R.string.physiologicalMessage2)
                    , mContext.getString(R.string.physiologicalMessage3)
                    , mContext.getString(R.string.physiologicalMessage3)
                    , mContext.getString(R.string.physiologicalMessage4)
                    , mContext.getString(R.string.physiologicalMessage5)
                    , mContext.getString(R.string.physiologicalMessage5)
                    , mContext.getString(R.string.physiologicalMessage6)
                    , mContext.getString(R.string.physiologicalMessage6)
                    , mContext.getString(R.string.physiologicalMessage7)
                    , mContext.getString(R.string.physiologicalMessage7)
                    , mContext.getString(R.string.physiologicalMessage8)
                    , mContext.getString(R.string.physiologicalMessage8)
                    , mContext.getString(R.string.physiologicalMessage9)
                    , mContext.getString(R.string.physiologicalMessage10)
                    , mContext.getString(R.string.physiologicalMessage11)
                    , mContext.getString(R.string.physiologicalMessage11)
                    , mContext.getString(R.string.physiologicalMessage11)
                    , mContext.getString(R.string.physiologicalMessage12)
                    , mContext.getString(R.string.physiologicalMessage12)
                    , mContext.getString(R.string.physiologicalMessage12)
                    , mContext.getString(R.string.physiologicalMessage13)
                    , mContext.getString(R.string.physiologicalMessage13)
                    , mContext.getString(R.string.physiologicalMessage13)
                    , mContext.getString(R.string.physiologicalMessage14)
                    , mContext.getString(R.string.physiologicalMessage14)
                    , mContext.getString(R.string.physiologicalMessage15)
                    , mContext.getString(R.string.physiologicalMessage15)
                    , mContext.getString(R.string.physiologicalMessage16)
                    , mContext.getString(R.string.physiologicalMessage16)
                    , mContext.getString(R.string.physiologicalMessage17)
                    , mContext.getString(R.string.physiologicalMessage18)
                    , mContext.getString(R.string.physiologicalMessage19)
                    , mContext.getString(R.string.physiologicalMessage20)
                    , mContext.getString(R.string.physiologicalMessage21)
            };
        }
        // Runs on every call, so a newer context takes over string lookups even though the message
        // array is not rebuilt.
        PhysiologicalMonthUtil.mContext = mContext;
        System.out.println(PhysiologicalMonthUtil.mContext);
        // Lazy creation. The private constructor makes this the only way to get an instance, which
        // also guarantees physiologicalMessage has been filled before any instance method reads
        // it.
        if (null == mPhysiologicalMonth) {
            mPhysiologicalMonth = new PhysiologicalMonthUtil();
        }
        return mPhysiologicalMonth;
    }

    /**
     * Rebuilds the same 35-entry array from the given context without replacing the stored
     * context, so only the day messages change.
     */
    public static void refresh(Context mContext){
        physiologicalMessage = new String[]{
                mContext.getString(R.string.physiologicalMessage1)
                , mContext.getString(R.string.physiologicalMessage2)
                , mContext.getString(R.string.physiologicalMessage3)
                , mContext.getString(R.string.physiologicalMessage3)
                , mContext.getString(R.string.physiologicalMessage4)
                , mContext.getString(R.string.physiologicalMessage5)
                , mContext.getString(R.string.physiologicalMessage5)
                , mContext.getString(R.string.physiologicalMessage6)
                , mContext.getString(R.string.physiologicalMessage6)
                , mContext.getString(R.string.physiologicalMessage7)
                , mContext.getString(R.string.physiologicalMessage7)
                , mContext.getString(R.string.physiologicalMessage8)
                , mContext.getString(R.string.physiologicalMessage8)
                , mContext.getString(R.string.physiologicalMessage9)
                , mContext.getString(R.string.physiologicalMessage10)
                , mContext.getString(R.string.physiologicalMessage11)
                , mContext.getString(R.string.physiologicalMessage11)
                , mContext.getString(R.string.physiologicalMessage11)
                , mContext.getString(R.string.physiologicalMessage12)
                , mContext.getString(R.string.physiologicalMessage12)
                , mContext.getString(R.string.physiologicalMessage12)
                , mContext.getString(R.string.physiologicalMessage13)
                , mContext.getString(R.string.physiologicalMessage13)
                , mContext.getString(R.string.physiologicalMessage13)
                , mContext.getString(R.string.physiologicalMessage14)
                , mContext.getString(R.string.physiologicalMessage14)
                , mContext.getString(R.string.physiologicalMessage15)
                , mContext.getString(R.string.physiologicalMessage15)
                , mContext.getString(R.string.physiologicalMessage16)
                , mContext.getString(R.string.physiologicalMessage16)
                , mContext.getString(R.string.physiologicalMessage17)
                , mContext.getString(R.string.physiologicalMessage18)
                , mContext.getString(R.string.physiologicalMessage19)
                , mContext.getString(R.string.physiologicalMessage20)
                , mContext.getString(R.string.physiologicalMessage21)
        };
    }

    /**
     * Writes the static field through the instance and skips the 21 to 35 check that
     * setPhysiological applies. A value outside that range matches no switch case in the two
     * day-scale methods.
     */
    public void setPhysiologicalCycle(int physiologicalCycle) {
        this.physiologicalCycle = physiologicalCycle;
    }

    public int getPhysiologicalCycle() {
        return this.physiologicalCycle;
    }

    /**
     * Indexed by the mapped day positions 0 to 34 computed in getPhysiologicalMessage. It stays
     * null until getInstance runs for the first time.
     */
    private static String[] physiologicalMessage;


    /**
     * 私有构造方法,通过getInstance获取实例
     */
    private PhysiologicalMonthUtil() {
    }

    /**
     * Must be called before any query, because every query anchors on iYear, iMonth and iDay.
     */
    public void setPhysiological(int year, int month, int day, int physiologicalCycle) {
        // The month must be 0 to 11, following Calendar's zero-based months. Year and day are
        // rejected only when they equal -1. The cycle must be 21 to 35 days, which is the range
        // the day-scale switches cover.
        if (year == -1
                || month < 0
                || month > 11
                || day == -1
                || physiologicalCycle < 21
                || physiologicalCycle > 35)
            throw new IllegalArgumentException("非法参数异常");

        // The fields are assigned only after validation passes, so an invalid call leaves the
        // previous reference date and cycle unchanged.
        iYear = year;
        iMonth = month;
        iDay = day;
        PhysiologicalMonthUtil.physiologicalCycle = physiologicalCycle;
    }


    /**
     * Needs the three cycle calendars set by the calling query first. For a cycle start S it
     * stores ovulation S-14 to S-7, premenstruation S-6 to S-1 and menstruation S+1 to S+5. Day S
     * itself belongs to none of these ranges.
     */
    private void setTime() {
        // Each helper shifts the shared calendar, reads it and shifts it back, so the calls can
        // run in any order on the same object.
        lastOvulationStart = getOvulationStartTimeInMilliseconds(lastMonthCalendar);
        lastOvulationEnd = getOvulationEndTimeInMilliseconds(lastMonthCalendar);
        lastPreMenstruationStart = getBeforeMenstruationStartTimeInMilliseconds(lastMonthCalendar);
        lastPreMenstruationEnd = getBeforeMenstruationEndTimeInMilliseconds(lastMonthCalendar);
        lastMenstrualStart = getMenstrualStartTimeInMilliseconds(lastMonthCalendar);
        lastMenstrualEnd = getMenstrualEndTimeInMilliseconds(lastMonthCalendar);

        currentOvulationStart = getOvulationStartTimeInMilliseconds(currentMonthCalendar);
        currentOvulationEnd = getOvulationEndTimeInMilliseconds(currentMonthCalendar);
        currentPreMenstruationStart = getBeforeMenstruationStartTimeInMilliseconds(currentMonthCalendar);
        currentPreMenstruationEnd = getBeforeMenstruationEndTimeInMilliseconds(currentMonthCalendar);
        currentMenstrualStart = getMenstrualStartTimeInMilliseconds(currentMonthCalendar);
        currentMenstrualEnd = getMenstrualEndTimeInMilliseconds(currentMonthCalendar);

        nextOvulationStart = getOvulationStartTimeInMilliseconds(nextMonthCalendar);
        nextOvulationEnd = getOvulationEndTimeInMilliseconds(nextMonthCalendar);
        nextPreMenstruationStart = getBeforeMenstruationStartTimeInMilliseconds(nextMonthCalendar);
        nextPreMenstruationEnd = getBeforeMenstruationEndTimeInMilliseconds(nextMonthCalendar);
        nextMenstrualStart = getMenstrualStartTimeInMilliseconds(nextMonthCalendar);
        nextMenstrualEnd = getMenstrualEndTimeInMilliseconds(nextMonthCalendar);
    }

    /**
     * @param timeInMillis 需要判断的时间点
     * @return 时间点所在时期对应的标志值
     */
    public String getPhysiologicalType(long timeInMillis) {

        // The instant's milliseconds are read before clear() wipes the calendar for reuse as the
        // reference date.
        currentMonthCalendar.setTimeInMillis(timeInMillis);
        long currentDateAndTime = currentMonthCalendar.getTimeInMillis();
        currentMonthCalendar.clear();
        // The reference time is 00:00:01, so every boundary derived from it also falls one second
        // after midnight of its day.
        currentMonthCalendar.set(iYear, iMonth, iDay, 0, 0, 1);
        long standardDateAndTime = currentMonthCalendar.getTimeInMillis();

        // Negative when the queried instant is before the reference date.
        long differenceTime = currentDateAndTime - standardDateAndTime;

        //按 天 计算时差
        long differenceDay = differenceTime / 24 / 60 / 60 / 1000;

        // Both divisions truncate toward zero. With a 30-day cycle, an instant 65 days after the
        // reference gives cycle 2, so the current start is the reference plus 60 days. An instant
        // about 10 days before the reference gives cycle 0, so the current start stays at the
        // reference and the instant falls in the previous cycle's ranges.
        int cycle = (int) differenceDay / physiologicalCycle;   //取整后得到周期数
        int totalDay = cycle * physiologicalCycle;  //得到总天数
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, totalDay);  //currentMonthCalendar当前值

        // A clone is needed because add() mutates, and currentMonthCalendar must stay on the
        // current start.
        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);

        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);
        // The boundary fields are only valid after this call. The checks below compare the raw
        // instant against them.
        setTime();

        // The ovulation range runs from S-14 up to, but not including, the premenstrual start S-6,
        // so it covers eight days. It is tested across all three cycles.
        if (timeInMillis >= lastOvulationStart && timeInMillis < lastPreMenstruationStart
                || timeInMillis >= currentOvulationStart && timeInMillis < currentPreMenstruationStart
                || timeInMillis >= nextOvulationStart && timeInMillis < nextPreMenstruationStart) {
            // Resource strings may contain line breaks, which are stripped so the label fits on
            // one line.
            return mContext.getString(R.string.t3).replace("\n", "");
        } else if (timeInMillis >= lastPreMenstruationStart && timeInMillis < getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd)
                || timeInMillis >= currentPreMenstruationStart && timeInMillis < getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd)
                || timeInMillis >= nextPreMenstruationStart && timeInMillis < getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd)) {
            // The upper bound is the premenstrual end plus one day, which is the cycle start S.
            return mContext.getString(R.string.t4).replace("\n", "");
        } else if (timeInMillis >= lastMenstrualStart && timeInMillis < getOneDayTimeMoreInMilliseconds(lastMenstrualEnd)
                || timeInMillis >= currentMenstrualStart && timeInMillis < getOneDayTimeMoreInMilliseconds(currentMenstrualEnd)
                || timeInMillis >= nextMenstrualStart && timeInMillis < getOneDayTimeMoreInMilliseconds(nextMenstrualEnd)) {
            // Menstruation covers days S+1 to S+5. The bound adds one day to the end so that the
            // whole fifth day is included.
            return mContext.getString(R.string.t1).replace("\n", "");
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastMenstrualEnd) && timeInMillis < currentOvulationStart
                || timeInMillis >= getOneDayTimeMoreInMilliseconds(currentMenstrualEnd) && timeInMillis < nextOvulationStart) {
            // The gap between one cycle's menstruation and the next cycle's ovulation, i.e. S+6 up
            // to the next S-14. It is non-empty only for cycles longer than 20 days. With 21 days
            // the gap is exactly one day.
            return mContext.getString(R.string.t2).replace("\n", "");
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd) && timeInMillis < lastMenstrualStart
                || timeInMillis >= getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd) && timeInMillis < currentMenstrualStart
                || timeInMillis >= getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd) && timeInMillis < nextMenstrualStart) {
            // This is the cycle-start day S itself, between the premenstrual end and the menstrual
            // start. It gets the same label as menstruation.
            return mContext.getString(R.string.t1).replace("\n", "");
        }
        // Returned when the instant matches none of the tested ranges.
        return "";
    }

    /**
     * @param timeInMillis 需要判断的时间点
     * @return 时间点所在时期的日期区间
     */
    public String getPhysiologicalIntervalDate(long timeInMillis) {

        // Same re-anchoring as getPhysiologicalType, repeated because each query rebuilds the
        // shared calendars and boundaries.
        currentMonthCalendar.setTimeInMillis(timeInMillis);
        long currentDateAndTime = currentMonthCalendar.getTimeInMillis();
        currentMonthCalendar.clear();
        currentMonthCalendar.set(iYear, iMonth, iDay, 0, 0, 1);
        long standardDateAndTime = currentMonthCalendar.getTimeInMillis();

        long differenceTime = currentDateAndTime - standardDateAndTime;

        //按 天 计算时差
        long differenceDay = differenceTime / 24 / 60 / 60 / 1000;

        int cycle = (int) differenceDay / physiologicalCycle;   //取整后得到周期数
        int totalDay = cycle * physiologicalCycle;  //得到总天数
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, totalDay);  //currentMonthCalendar当前值

        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);

        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);
        setTime();

        // Each branch returns its phase's first and last day as "(M/D~M/D)". Order matters only in
        // that the first matching range wins.
        if (timeInMillis >= lastOvulationStart && timeInMillis < lastPreMenstruationStart) {
            // The displayed end is the day before the premenstrual start, S-7, so the last day of
            // the range is shown rather than an exclusive bound.
            return getIntervalDateString(lastOvulationStart, getOneDayTimeLessInMilliseconds(lastPreMenstruationStart));
        } else if (timeInMillis >= currentOvulationStart && timeInMillis < currentPreMenstruationStart) {
            return getIntervalDateString(currentOvulationStart, getOneDayTimeLessInMilliseconds(currentPreMenstruationStart));
        } else if (timeInMillis >= nextOvulationStart && timeInMillis < nextPreMenstruationStart) {
            return getIntervalDateString(nextOvulationStart, getOneDayTimeLessInMilliseconds(nextPreMenstruationStart));
        } else if (timeInMillis >= lastPreMenstruationStart && timeInMillis < getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd)) {
            return getIntervalDateString(lastPreMenstruationStart, lastPreMenstruationEnd);
        } else if (timeInMillis >= currentPreMenstruationStart && timeInMillis < getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd)) {
            return getIntervalDateString(currentPreMenstruationStart, currentPreMenstruationEnd);
        } else if (timeInMillis >= nextPreMenstruationStart && timeInMillis < getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd)) {
            return getIntervalDateString(nextPreMenstruationStart, nextPreMenstruationEnd);
        } else if (timeInMillis >= lastMenstrualStart && timeInMillis < getOneDayTimeMoreInMilliseconds(lastMenstrualEnd)) {
            // The displayed start is moved back one day to S, so the cycle-start day appears as
            // the first day of the menstrual interval.
            return getIntervalDateString(getOneDayTimeLessInMilliseconds(lastMenstrualStart), lastMenstrualEnd);
        } else if (timeInMillis >= currentMenstrualStart && timeInMillis < getOneDayTimeMoreInMilliseconds(currentMenstrualEnd)) {
            return getIntervalDateString(getOneDayTimeLessInMilliseconds(currentMenstrualStart), currentMenstrualEnd);
        } else if (timeInMillis >= nextMenstrualStart && timeInMillis < getOneDayTimeMoreInMilliseconds(nextMenstrualEnd)) {
            return getIntervalDateString(getOneDayTimeLessInMilliseconds(nextMenstrualStart), nextMenstrualEnd);
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastMenstrualEnd) && timeInMillis < currentOvulationStart) {
            // Runs from S+6 to the day before the next ovulation start. With a 28-day cycle that
            // is days 6 to 13 after the start.
            return getIntervalDateString(getOneDayTimeMoreInMilliseconds(lastMenstrualEnd), getOneDayTimeLessInMilliseconds(currentOvulationStart));
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(currentMenstrualEnd) && timeInMillis < nextOvulationStart) {
            return getIntervalDateString(getOneDayTimeMoreInMilliseconds(currentMenstrualEnd), getOneDayTimeLessInMilliseconds(nextOvulationStart));
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd) && timeInMillis < lastMenstrualStart) {
            // The cycle-start day has no interval of its own. Moving the query forward one day
            // lands in the menstrual range, whose interval begins on that same start day. The
            // recursive call re-anchors all shared state.
            return getPhysiologicalIntervalDate(getOneDayTimeMoreInMilliseconds(timeInMillis));
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd) && timeInMillis < currentMenstrualStart) {
            return getPhysiologicalIntervalDate(getOneDayTimeMoreInMilliseconds(timeInMillis));
        } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd) && timeInMillis < nextMenstrualStart) {
            return getPhysiologicalIntervalDate(getOneDayTimeMoreInMilliseconds(timeInMillis));
        }
        // Returned when the instant matches none of the tested ranges.
        return "";
    }


    /**
     * 根据当前点的日期得到此点所在的周期的日期信息
     *
     * @param timeInMillis 需要判断的时间点
     * @return 上一个、当前、下一个周期的开始日期
     */
    public Calendar[] get(long timeInMillis) {
        // Same re-anchoring steps as the other queries, but without computing the phase
        // boundaries.
        currentMonthCalendar.setTimeInMillis(timeInMillis);
        long currentDateAndTime = currentMonthCalendar.getTimeInMillis();
        currentMonthCalendar.clear();
        currentMonthCalendar.set(iYear, iMonth, iDay, 0, 0, 1);
        long standardDateAndTime = currentMonthCalendar.getTimeInMillis();

        long differenceTime = currentDateAndTime - standardDateAndTime;

        //按 天 计算时差
        long differenceDay = differenceTime / 24 / 60 / 60 / 1000;

        int cycle = (int) differenceDay / physiologicalCycle;   //取整后得到周期数
        int totalDay = cycle * physiologicalCycle;  //得到总天数
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, totalDay);  //currentMonthCalendar当前值

        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);

        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);
        // The returned objects are the instance's own fields, not copies. The next query call
        // resets or replaces them, so callers must copy any calendar they keep.
        return new Calendar[]{lastMonthCalendar, currentMonthCalendar, nextMonthCalendar};
    }

    /**
     * Builds a tab-prefixed year, month and day string, adding 1 to Calendar's zero-based month
     * and using localized unit strings. A null calendar gives a fixed NULL text.
     */
    private String getPrintMessage(Calendar calendar) {
        if (calendar == null) return "\tNULL";
        else
            return "\t" + calendar.get(Calendar.YEAR) + mContext.getString(R.string.setYear) + (1 + calendar.get(Calendar.MONTH)) + mContext.getString(R.string.setTodayMonth) + calendar.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.setTodayDate);
    }

    /**
     * @param timeInMillis 当前需要取安全期信息的点
     * @param physiologicalFlags   存放安全期相关信息的标记布尔数组,长度必须为8
     */
    public void getPhysiologicalTypeFlags(long timeInMillis, boolean[] physiologicalFlags) {

        // The check runs before any write, so an array of the wrong length is left untouched.
        if (physiologicalFlags.length != 8) {

            throw new IllegalArgumentException("非法参数异常");

        } else {
            // Every flag is reset first, so one array can be reused across calls without stale
            // true values.
            for (int i = 0; i < physiologicalFlags.length; i++) {

                physiologicalFlags[i] = false;

            }

            // Same re-anchoring as the other queries.
            currentMonthCalendar.setTimeInMillis(timeInMillis);
            long currentDateAndTime = currentMonthCalendar.getTimeInMillis();
            currentMonthCalendar.clear();
            currentMonthCalendar.set(iYear, iMonth, iDay, 0, 0, 1);
            long standardDateAndTime = currentMonthCalendar.getTimeInMillis();

            long differenceTime = currentDateAndTime - standardDateAndTime;

            //按 天 计算时差
            long differenceDay = differenceTime / 24 / 60 / 60 / 1000;

            int cycle = (int) differenceDay / physiologicalCycle;

            int totalDay = cycle * physiologicalCycle;
            currentMonthCalendar.add(Calendar.DAY_OF_YEAR, totalDay);
            lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
            lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);

            nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
            nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);

           setTime();

            // 依次判断时间点落在哪些时期,对应位置设为true

            if (timeInMillis >= lastOvulationStart && (timeInMillis < lastPreMenstruationStart)) {

                // Flag 0 marks the eight-day ovulation range. Flags are set independently, so
                // several can be true at once, for example 0 together with 7.
                physiologicalFlags[0] = true;

            } else if (timeInMillis >= currentOvulationStart && (timeInMillis < currentPreMenstruationStart)) {

                physiologicalFlags[0] = true;

            } else if (timeInMillis >= nextOvulationStart && (timeInMillis < nextPreMenstruationStart)) {

                physiologicalFlags[0] = true;

            }

            if (timeInMillis >= lastPreMenstruationStart && (timeInMillis < getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd))) {

                // Flag 1 marks the premenstrual days S-6 to S-1.
                physiologicalFlags[1] = true;

            } else if (timeInMillis >= currentPreMenstruationStart && (timeInMillis < getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd))) {

                physiologicalFlags[1] = true;

            } else if (timeInMillis >= nextPreMenstruationStart && (timeInMillis < getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd))) {

                physiologicalFlags[1] = true;

            }

            if (timeInMillis >= lastMenstrualStart && (timeInMillis < getOneDayTimeMoreInMilliseconds(lastMenstrualEnd))) {

                // Flag 2 marks the menstrual days S+1 to S+5.
                physiologicalFlags[2] = true;

            } else if (timeInMillis >= currentMenstrualStart && (timeInMillis < getOneDayTimeMoreInMilliseconds(currentMenstrualEnd))) {

                physiologicalFlags[2] = true;

            } else if (timeInMillis >= nextMenstrualStart && (timeInMillis < getOneDayTimeMoreInMilliseconds(nextMenstrualEnd))) {

                physiologicalFlags[2] = true;

            }

            if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastMenstrualEnd) &&
                    (timeInMillis < currentOvulationStart)) {

                // Flag 3 marks the gap from S+6 to the next ovulation start. Only the
                // last-to-current and current-to-next gaps are tested.
                physiologicalFlags[3] = true;

            } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(currentMenstrualEnd) &&
                    (timeInMillis < nextOvulationStart)) {

                physiologicalFlags[3] = true;

            }

            if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd) &&
                    (timeInMillis < lastMenstrualStart)) {

                // Flag 4 marks the cycle-start day S.
                physiologicalFlags[4] = true;

            } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd) &&
                    (timeInMillis < currentMenstrualStart)) {

                physiologicalFlags[4] = true;

            } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd) &&
                    timeInMillis < nextMenstrualStart) {

                physiologicalFlags[4] = true;

            }

            // Flag 5 is set when isLastPhysicalDay finds a period boundary already passed this
            // month, flag 6 otherwise.
            if (timeInMillis >= getOneDayTimeMoreInMilliseconds(lastPreMenstruationEnd) &&
                    (timeInMillis < lastMenstrualStart)) {

                // These three conditions repeat flag 4's tests exactly, so exactly one of flags 5
                // and 6 is set whenever flag 4 is set. The six candidates are the premenstrual
                // ends and menstrual starts of all three cycles.
                long[] physical = {
                        lastPreMenstruationEnd,
                        lastMenstrualStart,
                        currentPreMenstruationEnd,
                        currentMenstrualStart,
                        nextPreMenstruationEnd,
                        nextMenstrualStart
                };
                // The outcome depends on the device clock, not on the queried instant, so the same
                // input can give different flags on different days.
                if (isLastPhysicalDay(physical)) {
                    physiologicalFlags[5] = true;
                    physiologicalFlags[6] = false;

                } else {
                    physiologicalFlags[6] = true;
                    physiologicalFlags[5] = false;
                }


            } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(currentPreMenstruationEnd) &&
                    (timeInMillis < currentMenstrualStart)) {

                long[] physical = {
                        lastPreMenstruationEnd,
                        lastMenstrualStart,
                        currentPreMenstruationEnd,
                        currentMenstrualStart,
                        nextPreMenstruationEnd,
                        nextMenstrualStart
                };
                if (isLastPhysicalDay(physical)) {
                    physiologicalFlags[5] = true;
                    physiologicalFlags[6] = false;

                } else {
                    physiologicalFlags[6] = true;
                    physiologicalFlags[5] = false;
                }


            } else if (timeInMillis >= getOneDayTimeMoreInMilliseconds(nextPreMenstruationEnd) &&
                    timeInMillis < nextMenstrualStart) {

                long[] physical = {
                        lastPreMenstruationEnd,
                        lastMenstrualStart,
                        currentPreMenstruationEnd,
                        currentMenstrualStart,
                        nextPreMenstruationEnd,
                        nextMenstrualStart
                };
                if (isLastPhysicalDay(physical)) {
                    physiologicalFlags[5] = true;
                    physiologicalFlags[6] = false;

                } else {
                    physiologicalFlags[6] = true;
                    physiologicalFlags[5] = false;
                }

            }

            // Flag 7 marks only the first 24 hours of the ovulation range.
            if (timeInMillis >= lastOvulationStart &&
                    (timeInMillis < getOneDayTimeMoreInMilliseconds(lastOvulationStart))) {

                physiologicalFlags[7] = true;

            } else if (timeInMillis >= currentOvulationStart &&
                    (timeInMillis < getOneDayTimeMoreInMilliseconds(currentOvulationStart))) {

                physiologicalFlags[7] = true;

            } else if (timeInMillis >= nextOvulationStart &&
                    (timeInMillis < getOneDayTimeMoreInMilliseconds(nextOvulationStart))) {

                physiologicalFlags[7] = true;

            }


        }

    }

    /**
     * Compares against System.currentTimeMillis() rather than the queried instant. It returns true
     * when any given time lies in the current calendar year and month and is strictly earlier than
     * now. Otherwise, including for an empty array, it returns false.
     */
    private boolean isLastPhysicalDay(long[] physical) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        Calendar tempcal = Calendar.getInstance();
        for (long longtime : physical) {
            tempcal.setTimeInMillis(longtime);
            if (c.get(Calendar.YEAR) == tempcal.get(Calendar.YEAR) && c.get(Calendar.MONTH) == tempcal.get(Calendar.MONTH) && c.after(tempcal)) {
                return true;
            }
        }
        return false;

    }


    /**
     * @param timeInMillis 当前需要取安全期信息的点
     * @return 当前点对应的怀孕可能性
     */
    public PossibilityPregnancy getPhysiologicalMessagePossibilityPregnancy(long timeInMillis) {

        // Same re-anchoring as the other queries. setTime is not needed because only the distance
        // to the following cycle start is used.
        currentMonthCalendar.setTimeInMillis(timeInMillis);
        long currentDateAndTime = currentMonthCalendar.getTimeInMillis();
        currentMonthCalendar.clear();
        currentMonthCalendar.set(iYear, iMonth, iDay, 0, 0, 1);
        long standardDateAndTime = currentMonthCalendar.getTimeInMillis();

        long differenceTime = currentDateAndTime - standardDateAndTime;

        //按 天 计算时差
        long differenceDay = differenceTime / 24 / 60 / 60 / 1000;

        int cycle = (int) differenceDay / physiologicalCycle;   //取整后得到周期数
        int totalDay = cycle * physiologicalCycle;  //得到总天数
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, totalDay);  //currentMonthCalendar当前值

        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);

        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);

        //当前点距其后最近一个周期开始日的天数
        int dayCount = getDifferenceInt(timeInMillis, currentMonthCalendar);
        // dayCount counts whole days from the instant until the next cycle start, truncated. With
        // a 30-day cycle, noon on the last day before the next start gives 0, and noon on the
        // start day gives 29.
        PossibilityPregnancy result;
        // Values outside 0 to cycle-1 return MIDDLE before any mapping is applied.
        if (dayCount < 0 || dayCount >= physiologicalCycle) {
            return PossibilityPregnancy.MIDDLE;
        }
        //按周期长度把天数映射到35天周期的位置
        switch (physiologicalCycle) {
            // Each case stretches the cycle's day count onto the 0 to 34 scale. Small counts,
            // which lie near the next start, stay as they are. The last counts get an offset so
            // that cycle-1 always lands on 34. Example: with 21 days, 19 and 20 become 33 and 34.
            case 21:
                dayCount = (dayCount >= 19) ? dayCount + 14 : dayCount;
                break;
            case 22:
                dayCount = (dayCount >= 20) ? dayCount + 13 : dayCount;
                break;
            case 23:
                dayCount = (dayCount >= 21) ? dayCount + 12 : dayCount;
                break;
            case 24:
                dayCount = (dayCount >= 21) ? dayCount + 11 : dayCount;
                break;
            case 25:
                dayCount = (dayCount >= 21) ? dayCount + 10 : dayCount;
                break;
            case 26:
                dayCount = (dayCount >= 21) ? dayCount + 9 : dayCount;
                break;
            case 27:
                dayCount = (dayCount >= 22) ? dayCount + 8 : dayCount;
                break;
            case 28:
                dayCount = (dayCount >= 22) ? dayCount + 7 : dayCount;
                break;
            case 29:
                // With 29 days, 22 becomes 27 and 23 to 28 become 29 to 34, so positions 23 to 26
                // and 28 are skipped.
                dayCount = (dayCount >= 22) ? (dayCount < 23) ? dayCount + 5 : dayCount + 6 : dayCount;
                break;
            case 30:
                // With 30 days, 22 becomes 25, 23 becomes 27, and 24 to 29 become 29 to 34.
                dayCount = (dayCount >= 22) ? (dayCount < 23) ? dayCount + 3 : (dayCount < 24) ? dayCount + 4 : dayCount + 5 : dayCount;
                break;
            case 31:
                dayCount = (dayCount >= 22) ? (dayCount < 23) ? dayCount + 1 : (dayCount < 24) ? dayCount + 2 : (dayCount < 25) ? dayCount + 3 : dayCount + 4 : dayCount;
                break;
            case 32:
                dayCount = (dayCount >= 22) ? (dayCount < 23) ? dayCount + 1 : (dayCount < 24) ? dayCount + 2 : dayCount + 3 : dayCount;
                break;
            case 33:
                dayCount = (dayCount >= 22) ? (dayCount < 25) ? (dayCount + 1) : dayCount + 2 : dayCount;
                break;
            case 34:
                dayCount = (dayCount >= 22) ? dayCount + 1 : dayCount;
                break;
            // A 35-day cycle already matches the scale, so dayCount is used unchanged.
            case 35:
                break;
        }

        // On the mapped scale, 0, 33 and 34 are LOW, 7 to 10 HIGHTER and 11 to 20 HIGHT, and
        // everything else is MIDDLE. Example: with 28 days, dayCount 27 maps to 34, giving LOW,
        // and dayCount 8 stays 8, giving HIGHTER.
        if (dayCount == 0 || dayCount == 33 || dayCount == 34) {
            result = PossibilityPregnancy.LOW;
        }
        else if (dayCount >= 7 && dayCount <= 10) {
            result = PossibilityPregnancy.HIGHTER;
        }
        else if (dayCount >= 11 && dayCount <= 20) {
            result = PossibilityPregnancy.HIGHT;

        } else {
            result = PossibilityPregnancy.MIDDLE;
        }


        return result;

    }



    /**
     * @param timeInMillis 当前需要取安全期信息的点
     * @return 对应的提示语,不同周期按不同方式取字符串
     */
    public String getPhysiologicalMessage(long timeInMillis) {

        // Same re-anchoring as getPhysiologicalMessagePossibilityPregnancy, so the same dayCount
        // is produced for the same instant.
        currentMonthCalendar.setTimeInMillis(timeInMillis);
        long currentDateAndTime = currentMonthCalendar.getTimeInMillis();
        currentMonthCalendar.clear();
        currentMonthCalendar.set(iYear, iMonth, iDay, 0, 0, 1);
        long standardDateAndTime = currentMonthCalendar.getTimeInMillis();

        long differenceTime = currentDateAndTime - standardDateAndTime;

        //按 天 计算时差
        long differenceDay = differenceTime / 24 / 60 / 60 / 1000;

        int cycle = (int) differenceDay / physiologicalCycle;   //取整后得到周期数
        int totalDay = cycle * physiologicalCycle;  //得到总天数
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, totalDay);  //currentMonthCalendar当前值

        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);

        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);

        //当前点距其后最近一个周期开始日的天数
        int dayCount = getDifferenceInt(timeInMillis, currentMonthCalendar);
        // Stays empty when dayCount is out of range or the cycle matches no case.
        String result = "";
        if (dayCount >= 0 && dayCount < physiologicalCycle) {
            // Uses the same per-cycle offsets as the likelihood mapping, so the message and the
            // likelihood refer to the same position on the 35-entry scale. The largest index
            // reached is 34, the last entry of the array.
            switch (physiologicalCycle) {

                case 21:
                    // With 21 days, dayCount 18 reads index 18, while 19 and 20 read indices 33
                    // and 34.
                    result = (dayCount < 19) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 14];
                    break;

                case 22:
                    result = (dayCount < 20) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 13];
                    break;

                case 23:
                    result = (dayCount < 21) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 12];
                    break;

                case 24:
                    result = (dayCount < 21) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 11];
                    break;

                case 25:
                    result = (dayCount < 21) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 10];
                    break;

                case 26:
                    result = (dayCount < 21) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 9];
                    break;
                case 27:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 8];
                    break;

                case 28:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 7];
                    break;

                case 29:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : (dayCount < 23) ? physiologicalMessage[dayCount + 5] : physiologicalMessage[dayCount + 6];
                    break;

                case 30:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : (dayCount < 23) ? physiologicalMessage[dayCount + 3] : (dayCount < 24) ? physiologicalMessage[dayCount + 4] : physiologicalMessage[dayCount + 5];
                    break;

                case 31:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : (dayCount < 23) ? physiologicalMessage[dayCount + 1] : (dayCount < 24) ? physiologicalMessage[dayCount + 2] : (dayCount < 25) ? physiologicalMessage[dayCount + 3] : physiologicalMessage[dayCount + 4];
                    break;

                case 32:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : (dayCount < 23) ? physiologicalMessage[dayCount + 1] : (dayCount < 24) ? physiologicalMessage[dayCount + 2] : physiologicalMessage[dayCount + 3];
                    break;

                case 33:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : (dayCount < 25) ? physiologicalMessage[dayCount + 1] : physiologicalMessage[dayCount + 2];
                    break;

                case 34:
                    result = (dayCount < 22) ? physiologicalMessage[dayCount] : physiologicalMessage[dayCount + 1];
                    break;

                case 35:
                    // A 35-day cycle indexes the array directly.
                    result = physiologicalMessage[dayCount];
                    break;

            }
        }

        return result;

    }

    /**
     * Shows only month and day, with no year. Calendar months are zero-based, hence the +1 on
     * each.
     */
    private String getIntervalDateString(long start, long end) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(start);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(end);

        return "(" + (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.DAY_OF_MONTH)
                + "~" + (endCalendar.get(Calendar.MONTH) + 1) + "/" + endCalendar.get(Calendar.DAY_OF_MONTH) + ")";
    }

    /**
     * 递归计算时间点距其后最近一个周期开始日的天数
     *
     * @param timeInMillis 需要计算的时间点
     * @param calendar     起始周期的开始日
     * @return 相差的天数
     */
    private int getDifferenceInt(long timeInMillis, Calendar calendar) {
        // Walks forward one cycle at a time until the given start lies after the instant, then
        // returns the whole days between them. When the first calendar is already after the
        // instant, as for instants before the reference date, no step is taken.
        long currentDateAndTime = calendar.getTimeInMillis();
        if ((timeInMillis - currentDateAndTime) < 0) {
            // Integer division truncates toward zero, so a gap of 24.5 days gives -24 and the
            // method returns 24.
            int abs = (int) ((timeInMillis - currentDateAndTime) / (24 * 60 * 60 * 1000));

            // An instant exactly on a cycle start reaches this point one full cycle earlier,
            // giving -cycle. That case returns 0 instead of the cycle length, which keeps the
            // result inside 0 to cycle-1.
            if (physiologicalCycle + abs == 0) return 0;
            else return Math.abs(abs);
        } else {
            // Clones the calendar so the caller's calendar, usually the shared
            // currentMonthCalendar, is not moved.
            Calendar nextMonthCalendar = (Calendar) calendar.clone();
            nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);

            return getDifferenceInt(timeInMillis, nextMonthCalendar);
        }
    }


    /**
     * 获取指定周期的 经前期开始时间
     */
    private long getBeforeMenstruationStartTimeInMilliseconds(Calendar calendar) {

        // Shifts the shared calendar, reads it and undoes the shift. Skipping the undo would move
        // the cycle start used by every later boundary in setTime.
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        long lValue = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        return lValue;
    }

    /**
     * 获取指定周期的 经前期结束时间
     */
    private long getBeforeMenstruationEndTimeInMilliseconds(Calendar calendar) {
        // The premenstrual end is S-1, the day before the cycle start.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long lValue = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return lValue;
    }

    /**
     * 获取指定周期的 月经期开始时间
     */
    private long getMenstrualStartTimeInMilliseconds(Calendar calendar) {
        // The menstrual start is S+1, so the start day S is left to the separate day-zero checks.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long lValue = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return lValue;
    }

    /**
     * 获取指定周期的 月经期结束时间
     */
    private long getMenstrualEndTimeInMilliseconds(Calendar calendar) {
        // The menstrual end is S+5. Callers add one day to it for an exclusive upper bound.
        calendar.add(Calendar.DAY_OF_YEAR, 5);
        long lValue = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -5);
        return lValue;
    }


    /**
     * 获取指定周期的 排卵日开始时间
     */
    private long getOvulationStartTimeInMilliseconds(Calendar calendar) {
        // The ovulation start is S-14, the earliest boundary used by setTime.
        calendar.add(Calendar.DAY_OF_YEAR, -14);
        long lValue = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        return lValue;

    }

    /**
     * 获取指定周期的 排卵日结束时间
     */
    private long getOvulationEndTimeInMilliseconds(Calendar calendar) {
        // The ovulation end is S-7. The range checks use the premenstrual start S-6 as their
        // exclusive bound rather than this value.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        long lValue = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return lValue;
    }

    /**
     * 获取当前时间增加一天时间后的毫秒值
     */
    private long getOneDayTimeMoreInMilliseconds(long lValue) {
        // Adds a fixed 86,400,000 ms instead of a calendar day. The int product fits easily
        // without overflow before it is widened to long.
        return lValue + 24 * 60 * 60 * 1000;
    }

    /**
     * 获取当前时间减少一天时间后的毫秒值
     */
    private long getOneDayTimeLessInMilliseconds(long lValue) {
        // Subtracts the same fixed 86,400,000 ms, used to turn an exclusive start bound into the
        // last included day.
        return lValue - 24 * 60 * 60 * 1000;
    }
}
