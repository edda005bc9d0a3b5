/*
 * Holds shared constants: tab indexes, Handler message codes, Intent extra keys, notification
 * server URLs, broadcast action names and alarm intervals. Fields declared in an interface are
 * implicitly public static final, so every value here is a compile-time constant.
 */
package com.norvivel.gestation;

/**
 * 共有的常量
 */

public interface IParameter {
    /**
     * Although final is not written, it is implicitly final as an interface field, so it cannot be
     * changed at run time.
     */
    public static boolean isShowAdvertising = true;
    /**
     * 四个TABS
     */
    public static final int TAB_PHYSIOLOGICAL = 0;
    /**
     * The tab indexes 0 to 3 and the status codes 4 to 12 below are all distinct, so one int can
     * identify either kind without ambiguity.
     */
    public static final int TAB_TEMPERATURE = 1;
    public static final int TAB_WEIGHT = 2;
    public static final int TAB_CALENDAR = 3;
    /**
     * TABS状态值
     */
    /**
     * 生理期历史
     */
    public static final int HISTORY_PHYSIOLOGICAL = 4;
    /**
     * 基础体温历史
     */
    public static final int HISTORY_TEMPERATURE = 5;
    /**
     * 体重（腹围）历史
     */
    public static final int HISTORY_WEIGHT = 6;
    /**
     * 7 其他TAB 设置日期
     */
    public static final int OTHERS_DATE_SETTING = 7;
    /**
     * 8 更新图表集合 <br>
     * 需要更新的TAB包括：基础体温、体重（腹围）
     */
    public static final int UPDATE_TAB_CHART = 8;

    /**
     * 9 初次选择时间
     */
    public static final int INIT_DATE_SETTING = 9;

    /**
     * 10 日历中选择时间后，需要更新的TAB：基础体温、体重（腹围）
     */
    public static final int DATE_SELECT_UPDATE = 10;

    /**
     * 11 刷新TAB标签页
     */
    public static final int TABS_REFRESH = 11;

    /**
     * 12 刷新首页面
     */
    public static final int HOME_REFRESH = 12;

    /**
     * 用于Intent之间传值的键
     */
    public static final String INTENT_KEY_TAB = "tab";

    /**
     * 推送通知id
     */
    public static final String KEY_NEWEST_RECORD_ID = "id";

    /**
     * 推送通知打开标志
     */
    public static final String KEY_NOTIFICATION_FLAG = "notification";

    /**
     * 推送通知title
     */
    public static final String KEY_NOTIFICATION_TITLE = "notification_title";

    /**
     * 推送通知content
     */
    public static final String KEY_NOTIFICATION_CONTENT = "notification_content";

    /**
     * 推送通知有效期开始
     */
    public static final String KEY_NOTIFICATION_START_TIME = "notification_start_time";

    /**
     * 推送通知有效期结束
     */
    public static final String KEY_NOTIFICATION_END_TIME = "notification_end_time";

    /**
     * 推送通知repeat time
     */
    public static final String KEY_NOTIFICATION_REPEAT_TIME = "notification_repeat_time";

    /**
     * 推送通知detail_url
     */
    public static final String KEY_NOTIFICATION_DETAIL_URL = "notification_detail_url";

    /**
     * 推送通知type
     */
    public static final String KEY_NOTIFICATION_TYPE = "notification_type";

    /**
     * 以下为推送通知相应的URL
     */

    public static final String NOTIFICATION_GET_URL = "http://api.example/app/customized/notification/"
            + "action/getJQnotification.php";
    /**
     * 问卷调查
     */
    public static final String QUESTIONNAIRE_POST_URL = "http://api.example/app/action/getJQDataByPost.php";

    /**
     * 开始启动次数
     */
    public static final String NOTIFICATION_QIDONGSHU = "http://api.example/" + "app/customized/notification/"
            + "action/addJQnotificationcount.php";

    /**
     * 请求外部应用发送消息的广播动作名
     */
    public static final String ACTION_CROWDROID_SEND_MESSAGE = "com.lanvimex.crowdroid.openfunctions.messagesent";

    /**
     * Second action name for the same send-message request, with a different prefix; a sender
     * choosing between the two must pick the matching one.
     */
    public static final String ACTION_CROWDROID_SP_SEND_MESSAGE = "com.lanvimex.sp.crowdroid.openfunctions.messagesent";

    /**
     * 86,400,000 ms. GestationPlanApplication uses it both as the offset to the first daily alarm
     * and as the repeat period.
     */
    public static final int AUTO_ALARM_INTERVAL_24_HOURS = 1000 * 60 * 60 * 24;

    /**
     * 604,800,000 ms, below Integer.MAX_VALUE (2,147,483,647). The product is computed in int, so
     * 25 days or more would overflow.
     */
    public static final int AUTO_ALARM_INTERVAL_7_DAYS = 1000 * 60 * 60 * 24 * 7;

}
