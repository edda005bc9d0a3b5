/*
 * Turns numeric message codes into UI changes on the owning AppDriverView. These include toasts,
 * showing and hiding the progress dialog, building and refreshing the list views, showing the zoom
 * controls, and reporting success or failure to the view's check listener. The private
 * loadingState links three codes. Code -88888823 sets it to 1, code 0 resets it to 0, and code
 * 88888823 builds the views only while it is 0. So a failure that arrives first suppresses a later
 * build until code 0 comes again.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MessageHandler extends Handler {
    final AppDriverView adView;
    /**
     * Holds 0 while a build may still finish and 1 after a failure; only code 88888823 reads it.
     */
    private int loadingState;

    MessageHandler(AppDriverView adView) {
        super();
        this.loadingState = 0;
        this.adView = adView;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case -88888830:
                Toast.makeText(adView.context, "ADD_PAGE_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case -88888827:
                Toast.makeText(adView.context, MediaSettings.getNetworkErrorWithPointsMessage(), Toast.LENGTH_SHORT).show();
                break;
            case -88888823:
                loadingState = 1;
                adView.progressDialog.dismiss();
                if (message.obj != null) {
                    Toast.makeText(adView.context.getApplicationContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
                }
                if (adView.checkListener != null) {
                    adView.checkListener.onCheck(-1);
                }
                if (SdkConstants.initialized) {
                    adView.overlayView.setVisibility(View.VISIBLE);
                    break;
                }
                ((Activity) adView.context).finish();
                break;
            case 0:
                loadingState = 0;
                adView.progressDialog.setMessage(MediaSettings.getLoadingMessage());
                adView.progressDialog.show();
                break;
            case 1:
                adView.progressDialog.dismiss();
                break;
            case 88888823:
                if (loadingState == 0) {
                    long startTime;
                    long endTime;
                    startTime = System.currentTimeMillis();
                    try {
                        // Any exception while building or refreshing the views logs the network
                        // error text with an 8004 suffix and stops. The listener is then not told
                        // of success, and firstRun stays true.
                        adView.addAllViews(adView.context);
                        adView.refreshViews();
                        adView.setViewMode(AppDriverView.MODE_LIST);
                        adView.adapter.notifyDataSetChanged();
                        adView.progressDialog.dismiss();
                    } catch (Exception e) {
                        adView.logError(MediaSettings.getNetworkErrorText() + "8004");
                        break;
                    }
                    if (adView.checkListener != null) {
                        adView.checkListener.onCheck(1);
                    }
                    // The timing report runs only when AdState.isRunning, and its dialog button
                    // just dismisses it.
                    if (AdState.isRunning) {
                        endTime = System.currentTimeMillis();
                        // startTime is reused to hold the elapsed build time. For example, a start
                        // of 1000 and an end of 1250 leave 250, which is added to
                        // totalRequestTime.
                        startTime = endTime - startTime;
                        // Assumes configReadTime held the start timestamp; after this line it holds the
                        // total elapsed time.
                        AdState.configReadTime = endTime - AdState.configReadTime;
                        AdState.totalRequestTime += startTime;
                        AdState.statusText = AdState.statusText + "list资源加载时间:\n消耗时间：" + startTime + "毫秒。\n";
                        AdState.statusText = AdState.statusText + "\n总耗时：" + AdState.configReadTime + "毫秒。";
                        new AlertDialog.Builder(adView.context).setTitle("提示").setMessage(AdState.statusText).setPositiveButton("确认", new DialogDismissListener(this)).create().show();
                    }
                    adView.overlayView.setVisibility(View.GONE);
                    adView.firstRun = false;
                    adView.progressDialog.dismiss();
                }
                break;
            case 88888824:
                adView.refreshViews();
                break;
            case 88888825:
                adView.zoomIcon.setVisibility(View.VISIBLE);
                adView.zoomControls.setVisibility(View.VISIBLE);
                adView.zoomControls.setIsZoomInEnabled(true);
                adView.zoomControls.setIsZoomOutEnabled(true);
                break;
            case 88888826:
                adView.refreshAdapter();
                break;
            case 88888827: {
                // This code requires message.obj to be an AdCountInfo. A count of zero or less
                // skips the toast but still updates countText when it exists.
                AdCountInfo obj = (AdCountInfo) message.obj;
                if (obj.getCount() > 0) {
                    Toast.makeText(adView.context.getApplicationContext(), MediaSettings.getInstallSuccessMessage() + obj.getCount() + MediaSettings.getPointsDisplay(), Toast.LENGTH_SHORT).show();
                }
                if (adView.countText != null) {
                    adView.countText.setText(AppUtils.formatText(obj.getText(), 4));
                }
                break;
            }
            case 88888830:
                Toast.makeText(adView.context, MediaSettings.getNoMoreAppsMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 88888832:
                adView.buildHeader(adView.context);
                break;
            case 88888833:
                adView.showContent(adView.context);
                break;
            default:
                break;
        }
    }
}
