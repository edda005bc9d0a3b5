package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * Asynchronous ad loader.
 */
public class AdLoader implements Runnable, ResponseListener, ErrorListener {

    /**
     * An failed result code.
     */
    static final int RESULT_FAILED = -1;

    /**
     * A task number to load images.
     */
    static final int TASK_LOAD_IMAGES = 1;

    /**
     * A task number not handled by run().
     */
    static final int TASK_UNUSED = 2;

    /**
     * A task number to send tag data.
     */
    static final int TASK_SEND_TAG = 3;

    /**
     * A task number to send the pending log.
     */
    static final int TASK_SEND_LOG = 4;

    /**
     * A task number to send event data.
     */
    static final int TASK_SEND_EVENT = 5;

    /**
     * An activity.
     */
    private Activity activity;

    /**
     * A task to perform.
     */
    private int task;

    /**
     * A flag to be run.
     */
    private boolean pending = true;

    /**
     * A result listener.
     */
    private LoadResultListener listener;

    /**
     * A package name to report.
     */
    private String pendingLogData;

    /**
     * A bitmap array.
     */
    private Bitmap[] bitmaps;

    /**
     * An event name.
     */
    private String eventName;

    /**
     * An event category.
     */
    private String eventCategory;

    /**
     * An event value
     */
    private String eventValue;

    /**
     * A pending tag.
     */
    private String pendingTag;

    /**
     * Apk downloader used to send event data.
     */
    private ApkDownloader eventSender;

    /**
     * URL builder.
     */
    private UrlBuilder urlBuilder;

    /**
     * Constructor.
     * 
     * @param activity an activity
     * @param adSize an ad size
     */
    public AdLoader(Activity activity, AdSize adSize) {
        this.activity = activity;

        this.urlBuilder = new UrlBuilder(this.activity, adSize);
        this.task = TASK_LOAD_IMAGES;
        this.pendingTag = "";
        // This object serves as both the response listener and the error listener, so it receives
        // the results of sendEvent.
        this.eventSender = new ApkDownloader(this.activity, this, this);
    }

    /**
     * Starts to count the log.
     * 
     * @param logData log data
     */
    private void startLogTask(String logData) {
        this.pendingLogData = logData;
        this.task = TASK_SEND_LOG;
        this.pending = true;

        // Every task runs on a new thread, which keeps its task and data (see startTask).
        startTask();
    }

    /**
     * Runs the task just set on a new thread. The thread keeps the task and its data as they are
     * now and sets them again, with pending, under this object's lock right before running, so a
     * task started meanwhile neither replaces nor cancels it; tasks run one at a time.
     */
    private void startTask() {
        final int task = this.task;
        final String logData = this.pendingLogData;
        final String tag = this.pendingTag;
        final String name = this.eventName;
        final String category = this.eventCategory;
        final String value = this.eventValue;
        new Thread(new Runnable() {
            public void run() {
                synchronized (AdLoader.this) {
                    AdLoader.this.task = task;
                    AdLoader.this.pendingLogData = logData;
                    AdLoader.this.pendingTag = tag;
                    AdLoader.this.eventName = name;
                    AdLoader.this.eventCategory = category;
                    AdLoader.this.eventValue = value;
                    AdLoader.this.pending = true;
                    AdLoader.this.run();
                }
            }
        }).start();
    }

    /**
     * Load images.
     * 
     * @return true if successfully loaded
     */
    private boolean loadImages() {
        try {
            // Load campaigns.
            if (SdkConstants.pointHolder == null) {
                String response = HttpUtil.fetch(urlBuilder.buildCampaignUrl("b"));
                SdkConstants.pointHolder = AdXmlParser.parseAdList(response);

                String ei = urlBuilder.buildInstalledUrl("ei");
                if (ei.length() > 0) {
                    HttpUtil.fetch(ei);
                }
            }

            // Failed to load campaigns.
            if (SdkConstants.pointHolder == null) {
                return false;
            }

            if (SdkConstants.pointHolder.getAdCount() < 1) {
                return false;
            }

            // Load bitmaps.
            int j = 0;

            if (this.bitmaps == null) {
                // The array is sized by the total number of items, but only uninstalled campaigns
                // fill it. Trailing slots can stay null.
                this.bitmaps = new Bitmap[SdkConstants.pointHolder.getItems().length];
            }

            // Load app icon.
            Bitmap appIcon = SdkConstants.bitmapLoader.getBitmapWithSuffix(SdkConstants.pointHolder.getListId(), SdkConstants.pointHolder.getListName());

            for (int i = 0; i < SdkConstants.pointHolder.getAdCount(); i++) {
                if (!SdkConstants.pointHolder.getStatus(i).equals("0")) {
                    continue;
                }

                // Load product icon and make overlay image.
                Bitmap adIcon = SdkConstants.bitmapLoader.getBitmapWithSuffix(SdkConstants.pointHolder.getImageUrl(i),
                        SdkConstants.pointHolder.getModifyTime(i));
                Bitmap scaledIcon = BitmapUtil.scale(adIcon, SdkConstants.screenWidth);
                // j counts only the filled slots, so a slot index does not match its campaign
                // index.
                this.bitmaps[j++] = BitmapUtil.overlay(scaledIcon, appIcon);
            }

            // Task finished successfully.
            return true;
        } catch (Exception e) {
            // Task finished with error.
            return false;
        }
    }

    /**
     * Sends a tag data.
     */
    private void sendTag() {
        if (this.pendingTag.length() > 0) {
            try {
                // A "b_key" value other than "0" is a tag saved from an earlier failure, and it is
                // put in front of the current tag.
                if (!AppUtils.loadPreference(this.activity, "b_key").equals("0")) {
                    this.pendingTag = new StringBuilder(String.valueOf(AppUtils.loadPreference(this.activity, "b_key")))
                            .append(this.pendingTag).toString();
                    AppUtils.savePreference(this.activity, "b_key", "");
                }

                if (this.shouldSendTag()) {

                    String url = this.urlBuilder.buildPostUrl("v");
                    java.util.SortedMap parameters = this.urlBuilder.buildTagParameters(this.pendingTag);

                    HttpPoster.post(url, parameters, "UTF-8");
                }

            } catch (Exception e) {
                // On failure the tag is saved with "-" added, so the next send carries it as a
                // prefix.
                AppUtils.savePreference(this.activity, "b_key", new StringBuilder(String.valueOf(this.pendingTag)).append("-")
                        .toString());
            }

            this.pendingTag = "";
        }
    }

    /**
     * Return true if a tag data should be sent.
     * 
     * @return true if a tag data should be sent
     */
    private boolean shouldSendTag() {
        boolean flag = false;
        String tag = this.pendingTag;
        long now = System.currentTimeMillis();
        SharedPreferences sp = this.activity.getSharedPreferences("sendTag", 0);

        long lastSentTime = sp.getLong("time", 0);
        String lastTag = sp.getString("data", null);

        // Sends are rate-limited to one every 3 seconds, and a tag equal to the last one sent is
        // not sent again.
        if ((now - lastSentTime) > 3000 && !tag.equals(lastTag)) {
            flag = true;
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("time", now);
            editor.putString("data", tag);
            editor.commit();
        }

        return flag;
    }

    /**
     * Sends the pending log ID.
     */
    private void sendPendingLog() {
        if (this.pendingLogData.length() > 0) {
            try {
                HttpUtil.fetch(this.urlBuilder.buildCountUrl("a", this.pendingLogData));
            } catch (Exception e) {
                // There is no way to do but to ignore the action.
            }
            // The log data is cleared whether or not the request succeeded, so a failed count is
            // not retried.
            this.pendingLogData = "";
        }
    }

    /**
     * Sends the event data.
     */
    private void sendEventData() {
        this.eventSender.startDownload(this.eventName, this.eventCategory, this.eventValue);
        this.eventName = "";
        this.eventCategory = "";
        this.eventValue = "";
    }

    /**
     * Sets the task to run.
     * 
     * @param task a task to run
     */
    public void setTask(int task) {
        this.task = task;
    }

    /**
     * Sets an event value.
     * 
     * @param eventValue an event value
     */
    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    /**
     * Sends an event value.
     * 
     * @param eventName an event name
     * @param eventCategory an event category
     * @param eventValue an event value
     */
    public void sendEvent(String eventName, String eventCategory, String eventValue) {
        this.eventName = eventName;
        this.eventCategory = eventCategory;
        this.eventValue = eventValue;
        this.task = TASK_SEND_EVENT;
        this.pending = true;

        startTask();
    }

    /**
     * Sets a result listener.
     * 
     * @param listener a result listener
     */
    public void setListener(LoadResultListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the pending state.
     * 
     * @param pending a new value
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Gets loaded ad images.
     * 
     * @return images
     */
    public Bitmap[] getBitmaps() {
        return this.bitmaps;
    }

    /**
     * Gets a task.
     * 
     * @return a task
     */
    public int getTask() {
        return this.task;
    }

    public void sendTagData(String pendingTag) {
        this.pendingTag = pendingTag;
        this.task = TASK_SEND_TAG;
        this.pending = true;

        startTask();
    }

    /**
     * Installed package callback.
     * 
     * @see net.jalnedor.appdriver.sdk.ResponseListener#onResponse(java.lang.String)
     */
    @Override
    public void onResponse(String responseData) {
        if (!PackageAddedReceiver.containsPackage(PackageAddedReceiver.getInstalledApps(this.activity), responseData)) {
            return;
        }

        if (!SdkConstants.pointHolder.hasAvailablePackage(responseData)) {
            return;
        }

        int j = SdkConstants.pointHolder.indexOfPackage(responseData);
        if (j == -1) {
            return;
        }

        // The package is logged only if it is installed and also one of the loaded campaigns.
        startLogTask(responseData);
    }

    /**
     * Gets a pending flag.
     * 
     * @return true if pending.
     */
    public boolean isPending() {
        return this.pending;
    }

    /**
     * Gets an event value.
     * 
     * @return an event value
     */
    public String getEventValue() {
        return this.eventValue;
    }

    /**
     * Error callback; errors are ignored.
     * 
     * @see net.jalnedor.appdriver.sdk.ErrorListener#onError(java.lang.String)
     */
    @Override
    public void onError(String error) {
    }

    /**
     * Executes the take to load images.
     */
    public void execute() {
        this.task = TASK_LOAD_IMAGES;
        this.pending = true;

        startTask();
    }

    /**
     * Runnable implementation.
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // setPending(false) before run() cancels the task; startTask sets pending again right
        // before running its task.
        if (!this.pending) {
            return;
        }

        switch (this.task) {
        case TASK_LOAD_IMAGES:
            if (loadImages()) {
                // The listener is called on the worker thread, and it must be set before
                // execute(), or this throws NullPointerException.
                listener.onResult(TASK_LOAD_IMAGES);
            } else {
                listener.onResult(RESULT_FAILED);
            }
            break;
        case TASK_SEND_TAG:
            sendTag();
            break;
        case TASK_SEND_LOG:
            sendPendingLog();
            break;
        case TASK_SEND_EVENT:
            sendEventData();
            break;
        }

        // pending is cleared after any task, including one that failed, so the same run cannot be
        // repeated without setting pending again.
        this.pending = false;
    }

}
