/*
 * Shows the result screen after a game round. onCreate reads the score, the saved image path, the
 * comment texts and the elapsed time from the launching Intent, then sizes and decorates the image
 * by score. The buttons lead to replaying, to score history, or to sharing. Sharing first checks
 * that an external package is installed; if it is missing, the user is offered an HTTP download
 * and install. If it is installed but reports no login, the user is sent to its login screen.
 * Otherwise the screen is captured to a JPEG on external storage, and the path goes to that
 * package in an Intent, passed from savePicture to update through savedImageFileName.
 */
package com.norvivel.gestation.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.R;
import com.norvivel.gestation.activity.GameSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Inherits its frame views (rightTopButton, middleMiddleMiddleScrollLayout, centerTopText,
 * basicTopLayout) and a click handler from BasicLayout. Each clickable view registers this
 * activity as its listener.
 */
public class ScoreResultActivity extends BasicLayout {

    /**
     * Intent extra keys that the launching screen uses to pass round results. The history flag
     * decides where the back key goes, and the index extra is passed on unchanged when the user
     * plays again.
     */
    public static final String SCORE_RESULT_SCORE = "com.norvivel.gestation.SCORE";
    public static final String SCORE_RESULT_COMMENT_TITLE = "com.norvivel.gestation.COMMENT_TITLE";
    public static final String SCORE_RESULT_COMMENT_CONTENT = "com.norvivel.gestation.COMMENT_CONTENT";
    public static final String SCORE_RESULT_SAVED_IMAGE_PATH = "com.norvivel.gestation.SAVED_IMAGE_PATH";
    public static final String SCORE_RESULT_INTERVAL = "com.norvivel.gestation.INTERVAL";
    public static final String SCORE_RESULT_INDEXE = "com.norvivel.gestation.INDEXE";
    public static final String SCORE_RESULT_IS_HISTORY = "com.norvivel.gestation.IS_HISTORY";
    /**
     * Fractions of the display width that cap the image size: 0.6 for a perfect score of 100, and
     * 0.5 for any other score.
     */
    private static final float SCALE_LARGE = 0.6f;
    private static final float SCALE_SMALL = 0.5f;
    private ImageView gameImageview;
    private ImageView gameImageviewBackground;
    private ImageView gameImageviewOverlay;
    private ImageView gameImageviewTop;
    private TextView gameProposalTextviewTitle;
    private TextView gameProposalTextviewContent;
    private TextView gameZeroTextview;
    private TextView gameTimeTextview;
    private TextView gameScoreTextview;
    private RelativeLayout gameLeftbuttonLayout;
    private RelativeLayout gameRightbuttonLayout;
    private LinearLayout screenShotLayout;
    private LinearLayout gameProposalLayout;
    private LinearLayout gameFunctionLayout;
    private LinearLayout gameFunctionButtonLayout;
    private TextView weiboTextview;
    private TextView meiyanTextview;
    private RelativeLayout historyRelativelayout;
    /**
     * Absolute path of the last JPEG written by savePicture, or null when nothing was written.
     * update reads it right after savePicture to fill the share Intent.
     */
    private String savedImageFileName;
    /**
     * Package and component names of the external sharing app, plus the action and the
     * content-provider type string that update uses to reach it.
     */
    private String crowdroidPackageName = "com.lanvimex.crowdroid";
    private String crowdroidLoginClassName = "com.lanvimex.crowdroid.SplashActivity";
    private String crowdroidActionSendMessage = "com.lanvimex.crowdroid.openfunctions.messagesent";
    private String crowdroidServerSina = "Sina";
    /**
     * Subfolder of external storage and file name used for the downloaded installer package.
     */
    private String UPDATE_SAVEDIR = "download";
    private String UPDATE_SAVENAME = "Crowdroid.apk";
    private ProgressDialog mProgressDialog;
    /**
     * Set inside the download thread and read again when the installer Intent is built, so the
     * folder is resolved only once per download.
     */
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the BasicLayout frame views used below are only
        // ready after it.
        super.onCreate(savedInstanceState);

        rightTopButton.setVisibility(View.GONE);
        RelativeLayout gameScoreLayout =
                (RelativeLayout)getLayoutInflater().inflate(R.layout.game_score, null);
        gameImageview = (ImageView)gameScoreLayout.findViewById(R.id.gameafter_imageview);
        gameImageviewBackground = (ImageView)gameScoreLayout
                .findViewById(R.id.gameafter_imageview_background);
        gameImageviewOverlay = (ImageView)gameScoreLayout
                .findViewById(R.id.gameafter_imageview_overlay);
        gameImageviewTop = (ImageView)gameScoreLayout.findViewById(R.id.gameafter_imageview_top);
        gameProposalTextviewTitle = (TextView)gameScoreLayout
                .findViewById(R.id.gameproposal_textview);
        gameProposalTextviewContent = (TextView)gameScoreLayout
                .findViewById(R.id.gameproposal_textview_content);
        gameTimeTextview = (TextView)gameScoreLayout.findViewById(R.id.gametime_textview);
        gameScoreTextview = (TextView)gameScoreLayout.findViewById(R.id.gamescore_textview);
        meiyanTextview = (TextView)gameScoreLayout.findViewById(R.id.meiyanTextview);
        gameZeroTextview = (TextView)gameScoreLayout.findViewById(R.id.zeroTextview);
        gameLeftbuttonLayout = (RelativeLayout)gameScoreLayout
                .findViewById(R.id.gameleftbutton_layout);
        gameRightbuttonLayout = (RelativeLayout)gameScoreLayout
                .findViewById(R.id.gamerightbutton_layout);
        screenShotLayout = (LinearLayout)gameScoreLayout.findViewById(R.id.linearLayout1);
        gameProposalLayout = (LinearLayout)gameScoreLayout.findViewById(R.id.gameproposal);
        gameFunctionLayout = (LinearLayout)gameScoreLayout.findViewById(R.id.linearLayout2);
        gameFunctionButtonLayout = (LinearLayout)gameScoreLayout.findViewById(R.id.linearLayout6);

        weiboTextview = (TextView)gameScoreLayout.findViewById(R.id.weiboTextview);
        historyRelativelayout = (RelativeLayout)gameScoreLayout.findViewById(R.id.select_image_mode_history);

        // Embeds the inflated score layout in the scrolling centre area of the inherited frame and
        // clears that area's backgrounds so the score layout's own artwork shows.
        middleMiddleMiddleScrollLayout.setPadding(0, 10, 0, 0);
        middleMiddleMiddleScrollLayout.setBackgroundResource(0);
        middleMiddleMiddleScrollLayout.addView(gameScoreLayout);
        middleMiddleMiddleLayout.setBackgroundResource(0);
        centerTopText.setText(getTitleMessage());
        // A missing score extra gives 0, which leads to the zero-score display in
        // initialImageViewByScore.
        int score = getIntent().getIntExtra(SCORE_RESULT_SCORE, 0);
        initialImageViewByScore(score);

        gameLeftbuttonLayout.setOnClickListener(this);
        gameRightbuttonLayout.setOnClickListener(this);
        historyRelativelayout.setOnClickListener(this);
        // Cleared so a share only sends a path after a new capture has succeeded.
        savedImageFileName = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (true) and navigates explicitly instead of finishing
        // normally; other keys fall through to the base class.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Removing the flag from the activity's own Intent means a second back press goes to
        	// game selection rather than reopening history.
        	if(getIntent().getBooleanExtra(SCORE_RESULT_IS_HISTORY, false)){
        		getIntent().removeExtra(SCORE_RESULT_IS_HISTORY);
        		Intent intent = new Intent(this, ScoreHistoryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
        	} else {
        		Intent intent = new Intent(this, GameSelectActivity.class);
				// CLEAR_TOP together with SINGLE_TOP returns to an existing game-selection
				// instance and drops the screens stacked above it, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
        	}
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private String getTitleMessage() {
        // Mode 0, a missing extra and any unknown mode all produce the same title string.
        int mode = getIntent().getIntExtra("com.norvivel.gestation.MODE", 0);
        String titleMessage = null;

        switch (mode) {
        case 0:
            titleMessage = getString(R.string.score_caca);
            break;
        case 1:
            titleMessage = getString(R.string.score_huahua);
            break;
        case 2:
            titleMessage = getString(R.string.score_tutu);
            break;
        default:
            titleMessage = getString(R.string.score_caca);
        }
        return titleMessage;
    }

    /**
     * Trims indent pixels in total from each dimension, half from each side. A 400x300 bitmap with
     * indent 10 becomes 390x290, starting at (5,5). If the bitmap is smaller than indent,
     * createBitmap throws; the exception is caught and the uncropped bitmap is returned. A null
     * bitmap is returned as null.
     */
    private Bitmap imageCrop(Bitmap bitmap, int indent) {
        if (bitmap != null) {
            try {
                int w = bitmap.getWidth() - indent;
                int h = bitmap.getHeight() - indent;
                bitmap = Bitmap.createBitmap(bitmap, indent / 2, indent / 2, w, h, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void initialImageViewByScore(int score) {
        // A missing or unreadable path yields a null bitmap. The view then gets no image, and all
        // sizing is skipped.
        Bitmap bitmap =
                getBitmap(getIntent().getStringExtra(ScoreResultActivity.SCORE_RESULT_SAVED_IMAGE_PATH));
        gameImageview.setImageBitmap(imageCrop(bitmap, 10));
        // The sizing below uses the uncropped bitmap's dimensions, so the views are sized about 10
        // pixels larger than the cropped image they show.
        int ActivitywindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (bitmap != null) {
            // A score of exactly 100 gets the framed presentation: a square image area, an overlay
            // and a background, all tilted, plus a single share button.
            if (score == 100) {
                // The width is scaled to 0.6 of the screen, and the view's side is the matching
                // scaled height times 0.8. Example: a 400x300 bitmap on a 480-wide screen gives
                // 480*0.6=288 > 400? No, 400 > 288, so side = 300*288/400*0.8 = 172. The overlay
                // and background are 172 wide and 216 tall.
                if (bitmap.getWidth() > ActivitywindowWidth * SCALE_LARGE) {
                    gameImageview.getLayoutParams().width =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_LARGE
                                    / bitmap.getWidth() * 0.8);
                    gameImageview.getLayoutParams().height =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_LARGE
                                    / bitmap.getWidth() * 0.8);
                    gameImageviewOverlay.getLayoutParams().width =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_LARGE
                                    / bitmap.getWidth() * 0.8);
                    gameImageviewOverlay.getLayoutParams().height =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_LARGE
                                    / bitmap.getWidth());
                    gameImageviewBackground.getLayoutParams().width =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_LARGE
                                    / bitmap.getWidth() * 0.8);
                    gameImageviewBackground.getLayoutParams().height =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_LARGE
                                    / bitmap.getWidth());
                } else {
                    // A bitmap narrow enough keeps its own height: the image area is a square of
                    // 0.8 × height, and the overlay and background use full height. For a 250x200
                    // bitmap that is 160x160 and 160x200.
                    gameImageview.getLayoutParams().width = (int)(bitmap.getHeight() * 0.8);
                    gameImageview.getLayoutParams().height = (int)(bitmap.getHeight() * 0.8);
                    gameImageviewOverlay.getLayoutParams().width = (int)(bitmap.getHeight() * 0.8);
                    gameImageviewOverlay.getLayoutParams().height = bitmap.getHeight();
                    gameImageviewBackground.getLayoutParams().width = (int)(bitmap.getHeight() * 0.8);
                    gameImageviewBackground.getLayoutParams().height = bitmap.getHeight();
                }
                gameImageviewTop.setVisibility(View.VISIBLE);
                gameImageviewOverlay.setVisibility(View.VISIBLE);
                gameImageviewBackground.setVisibility(View.VISIBLE);
                // Replaces the plain cropped image set earlier with one rotated by -3 degrees, so
                // it lines up with the overlay and background, which are tilted by the same angle.
                gameImageview.setImageBitmap(rotateBitmap(
                        imageCrop(bitmap, 10), -3));
                gameImageviewOverlay.setImageBitmap(rotateBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.image_view_overlay), -3));
                gameImageviewBackground.setImageBitmap(rotateBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.score_result_background),
                        -3));
                // For a perfect score the proposal text and the replay button are hidden, leaving
                // only the restyled share button.
                gameProposalLayout.setVisibility(View.GONE);
                gameFunctionLayout.setBackgroundResource(0);
                gameFunctionButtonLayout.setBackgroundResource(R.drawable.game_hundred_button);
                gameRightbuttonLayout.setBackgroundResource(R.drawable.game_hundred_littlebutton);
                weiboTextview.setTextSize(18);
                weiboTextview.setText(getString(R.string.score_weibo));
                gameLeftbuttonLayout.setVisibility(View.GONE);
            } else {
                // Other scores scale only down, to half the screen width, keeping the aspect
                // ratio. A 400x300 bitmap on a 480-wide screen becomes 240x180; a bitmap up to 240
                // wide keeps its size.
                if (bitmap.getWidth() > ActivitywindowWidth * SCALE_SMALL) {
                    gameImageview.getLayoutParams().width = (int)(ActivitywindowWidth * SCALE_SMALL);
                    gameImageview.getLayoutParams().height =
                            (int)(bitmap.getHeight() * ActivitywindowWidth * SCALE_SMALL / bitmap
                                    .getWidth());
                } else {
                    gameImageview.getLayoutParams().width = bitmap.getWidth();
                    gameImageview.getLayoutParams().height = bitmap.getHeight();
                }

            }

        }
        gameProposalTextviewTitle.setText(getIntent().getStringExtra(
                ScoreResultActivity.SCORE_RESULT_COMMENT_TITLE));
        gameProposalTextviewContent.setText(getIntent().getStringExtra(
                ScoreResultActivity.SCORE_RESULT_COMMENT_CONTENT));
        // The interval extra is shown as given, followed by the localised seconds suffix.
        gameTimeTextview.setText(getIntent().getStringExtra(ScoreResultActivity.SCORE_RESULT_INTERVAL)
                + getString(R.string.seconds));
        // A zero score blanks the number, hides meiyanTextview and shows the dedicated zero-score
        // text instead.
        if (score == 0) {
            gameScoreTextview.setText(" ");
            meiyanTextview.setVisibility(View.GONE);
            gameZeroTextview.setVisibility(View.VISIBLE);
        } else {
            gameScoreTextview.setText(score + "");
        }
    }

    /**
     * Rotates around the bitmap's origin with filtering on. createBitmap enlarges the result to
     * hold the rotated corners, so a tilted image is a little bigger than its source. On null
     * input or on failure the input bitmap is returned unchanged.
     */
    private Bitmap rotateBitmap(Bitmap bmp, float degree) {
    	if (bmp != null) {
	        try {
	            Matrix matrix = new Matrix();
	            matrix.postRotate(degree);
	            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
        return bmp;
    }

    /**
     * Writes the bitmap as a full-quality JPEG to a fixed file, test.jpg, in the NorvivelImages
     * folder on external storage, overwriting it each time. It returns the path and also stores it
     * in savedImageFileName. Unmounted storage shows a toast, and any exception is swallowed; both
     * cases return null.
     */
    private String savePicture(Bitmap bm) {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            FileOutputStream b = null;
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File file = new File(sdCardDir, "NorvivelImages");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File f = new File(file.getAbsolutePath() + File.separator + "test.jpg");
                // Reset before writing, so a failed compress or an exception leaves the field null
                // rather than holding a stale path.
                savedImageFileName = null;
                f.createNewFile();
                b = new FileOutputStream(f);
                if (bm.compress(Bitmap.CompressFormat.JPEG, 100, b)) {
                    savedImageFileName = f.getAbsolutePath();
                }
                return savedImageFileName;
            } catch (Exception e) {

            } finally {
                // The stream is closed on every path, including the early return on success, and a
                // failing close is ignored.
                if (b != null) {
                    try {
                        b.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.game_savePicture),
                    Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Lets BasicLayout handle its own frame buttons before this screen checks its own views.
        super.onClick(v);

        if (v == gameLeftbuttonLayout) {
            // Play again goes to mode selection with the original index extra passed on, and this
            // result screen is finished so it is not left on the stack.
            Intent intent = new Intent(this, ModeSelectorActivity.class);
            intent.putExtra("com.norvivel.gestation.PLAY_AGAIN", true);
            intent.putExtra(SCORE_RESULT_INDEXE,
                    getIntent().getStringExtra(SCORE_RESULT_INDEXE));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else if (v == gameRightbuttonLayout) {
            update();
        } else if (v == historyRelativelayout) {
            // The history screen gets the current game mode so it can show matching scores; a
            // missing mode passes on as 0.
            Intent intent = new Intent(this, ScoreHistoryActivity.class);
            intent.putExtra("com.norvivel.gestation.MODE",
                    getIntent().getIntExtra("com.norvivel.gestation.MODE", 0));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    protected Drawable getDrawable(Bitmap bitmap) {
    	// Wraps a non-null bitmap in a BitmapDrawable and returns null for null.
    	return bitmap != null ? new BitmapDrawable(bitmap) : null;
    }

    /**
     * Decodes a downsampled bitmap from a file path. The sample size is chosen from the file's
     * byte length, not its pixel dimensions. An empty or null path, a decode error or an exception
     * gives null.
     */
    protected Bitmap getBitmap(String imagePath) {
    	Bitmap bitmap = null;
    	try {
    		if (!TextUtils.isEmpty(imagePath)) {
	            File imageFile = new File(imagePath);
	                BitmapFactory.Options opts = new BitmapFactory.Options();
	                 long bytes = imageFile.length();
	                 // 根据文件大小计算缩放比例
	                 opts.inSampleSize = getInSampleSize(bytes);
	                 bitmap = BitmapFactory.decodeFile(imagePath, opts);
          }
    	} catch(Exception e) {
    	}
        return bitmap;
    }

    /**
     * Returns the smallest integer factor whose square, times the target size, covers the file
     * size: ceil(sqrt(MB / 0.05)). A 1 MB file gives ceil(sqrt(20)) = 5, and a 200 KB file gives
     * ceil(sqrt(3.9)) = 2.
     */
    private int getInSampleSize(long bytes) {
        int be = 1;
        // 目标图片大小约为0.05MB
        float desire = 0.05f;
        float compression = bytes / 1024.0f / 1024.0f / desire;
        be = (int)Math.ceil(Math.sqrt(compression));
        return be;
    }

    /**
     * 更新微博.
     */
    private void update() {

        /*
         * 先判断crowdroidCS 是否安装好
         */
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; only
            // that case opens the download offer.
            getPackageManager().getPackageInfo(crowdroidPackageName,
                    PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            // 没有找到 crowdroid微博， 提示 先下载  crowdroid 微博.
            openCrowdroidDownloadPage();
            return;
        }

        ContentResolver resolver = this.getContentResolver();

        // A null resolver is treated the same as not being logged in.
        if (resolver == null) {
            openCrowdroidLoginPage();
        } else {
            // The login state comes from the external app's content provider. Its getType result
            // must equal the crowdroidServerSina string, and a failing query leaves type null,
            // which counts as logged out.
            Uri uri = Uri.parse("content://com.lanvimex.crowdroid.service");
            String type = null;
            try {
                type = resolver.getType(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (crowdroidServerSina.equals(type)) { // 已经登陆
                // Captures the whole frame by drawing the root view, the parent of basicTopLayout,
                // into its drawing cache. The cast requires that parent to be a RelativeLayout.
                RelativeLayout parentView = (RelativeLayout)basicTopLayout.getParent(); // 获取根view
                parentView.invalidate();
                parentView.setDrawingCacheEnabled(true);
                parentView.buildDrawingCache();
                Bitmap mbitmap = parentView.getDrawingCache();
                // The return value is ignored; the share Intent reads savedImageFileName instead,
                // which stays null if the save failed.
                savePicture(mbitmap);

                // An implicit Intent with the external app's send action. Its extras carry a fixed
                // flag, the localised message text and the screenshot path.
                Intent intent = new Intent(crowdroidActionSendMessage);

                Bundle bundle = new Bundle();
                bundle.putBoolean("tamahiyo", true);
                bundle.putString("message", getString(R.string.score_message));
                bundle.putString("file_path", savedImageFileName);
                intent.putExtras(bundle);
                this.startActivity(intent);
            } else { // cs 没有登陆过.
                openCrowdroidLoginPage();
            }
        }

    }

    /**
     * open the dialog to install crowdroid.
     */
    private void openCrowdroidDownloadPage() {
        // The positive button starts the download; the negative button just closes the dialog.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(getString(R.string.score_setmessage));
        dlg.setPositiveButton(R.string.install_application,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        try {
                            installCrowdroid();// 下载crowdroid
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dlg.setNegativeButton(getString(R.string.region_back), null);
        dlg.show();
    }

    /**
     * install crowdroid.
     */
    private void installCrowdroid() {

        // The download needs mounted external storage; without it only a toast is shown.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // 点击界面等待下载
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(getString(R.string.downloading));
            mProgressDialog.setMessage(getString(R.string.waiting));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.show();

            // 下载安装包
            new Thread() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    InputStream is = null;
                    HttpClient client = null;

                    try {
                        String path = "http://downloads.example/android/crowdroid/Crowdroid.apk";
                        client = new DefaultHttpClient();
                        HttpGet get = new HttpGet(path);
                        HttpResponse response = client.execute(get);
                        // Any status other than 200 becomes an IOException, which cancels the
                        // dialog and skips the install step.
                        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            throw new IOException(response.getStatusLine().toString());
                        }

                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                        if (null != is) {
                            dir = new File(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + File.separator + UPDATE_SAVEDIR);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            File file = new File(dir, UPDATE_SAVENAME);
                            fos = new FileOutputStream(file);

                            // Copies the response body in 1024-byte chunks until read returns -1,
                            // overwriting any earlier download with the same name.
                            int count = 0;
                            byte[] buffer = new byte[1024];
                            while (-1 != (count = is.read(buffer))) {
                                fos.write(buffer, 0, count);
                            }
                        }
                        fos.flush();
                        mProgressDialog.cancel();

                        // 跳转到程序安装界面进行程序安装
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(dir, UPDATE_SAVENAME)),
                                "application/vnd.android.package-archive");
                        ScoreResultActivity.this.startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mProgressDialog.cancel();
                    } finally {
                        // Both streams are closed and the HTTP connection manager is shut down
                        // whether or not the download succeeded.
                        try {
                            if (null != fos) {
                                fos.close();
                            }
                            if (null != is) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (null != client) {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }
            }.start();

        } else {
            Toast.makeText(this, getString(R.string.check_the_sdcard_is_installed),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * open the dialog to login in crowdroid.
     */
    private void openCrowdroidLoginPage() {
        // Confirming launches the external app's splash activity directly, through an explicit
        // component with the MAIN action and LAUNCHER category, so the user can log in there.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(getString(R.string.score_setmessage2));
        dlg.setPositiveButton(getString(R.string.openDialog_sureButton),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(crowdroidPackageName,
                                crowdroidLoginClassName);
                        intent.setComponent(cn);
                        ScoreResultActivity.this.startActivity(intent);
                    }
                });
        dlg.setNegativeButton(getString(R.string.region_back), null);
        dlg.show();
    }
}
