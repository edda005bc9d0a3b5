/*
 * Offers three choices: open the score history, take a photo, or pick an image. A camera or
 * gallery result is turned into a file path and passed to RegionSelectorActivity under
 * KEY_IMAGE_PATH. When the camera returns a thumbnail but no Uri, the bitmap is written as a JPEG
 * into DCIM/Camera and that file's path is used. selectedImagePath is the state shared between
 * onActivityResult and saveMyBitmap.
 */
package com.norvivel.gestation.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.R;
import com.norvivel.gestation.game.RegionSelectorActivity;
import com.norvivel.gestation.game.ScoreHistoryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 游戏图片选择
 */
public class GameSelectActivity extends BasicLayout {

    /**
     * Extra key under which RegionSelectorActivity receives the chosen image path.
     */
    public static final String KEY_IMAGE_PATH = "com.norvivel.gestation.KEY_IMAGE_PATH";
    /**
     * Set from the MediaStore column, the raw Uri path, or the saved thumbnail file; saveMyBitmap
     * sets it before writing, even if the write later fails.
     */
    String selectedImagePath;
    /**
     * Both request codes are handled the same way in onActivityResult; they differ only in which
     * picker was launched.
     */
    private final static int REQUEST_CODE_CAMERA = 0;
    private final static int REQUEST_CODE_SYSTEM = 1;

    /**
     * Resolved once, when the class loads, against external storage.
     */
    private final static File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera"
    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top-right button from BasicLayout has no use on this screen.
        rightTopButton.setVisibility(View.GONE);

        LinearLayout sLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.image_select_mode,
                null);
        sLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout)middleMiddleMiddleScrollLayout.getParent()).setBackgroundResource(0);
        middleMiddleMiddleScrollLayout.addView(sLayout);

        RelativeLayout mScoreHistory = (RelativeLayout) sLayout
                .findViewById(R.id.relative_select_image_mode_history);
        RelativeLayout mSelectImageCamera = (RelativeLayout) sLayout
                .findViewById(R.id.relative_select_image_mode_camera);
        RelativeLayout mSelectImageSystem = (RelativeLayout) sLayout
                .findViewById(R.id.relative_select_image_mode_system);
        // The activity is the click listener; ids not matched in onClick go to super.onClick.
        mScoreHistory.setOnClickListener(this);
        mSelectImageCamera.setOnClickListener(this);
        mSelectImageSystem.setOnClickListener(this);

        centerTopText.setText(R.string.centerTopText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_select_image_mode_history) {
            Intent intent = new Intent(this, ScoreHistoryActivity.class);
            // SINGLE_TOP reuses the history screen if it is already on top instead of stacking a
            // copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.relative_select_image_mode_camera) {
            // With no camera app, startActivityForResult throws; the exception is printed and
            // nothing else happens.
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.relative_select_image_mode_system) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_CODE_SYSTEM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_SYSTEM) {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        String[] projection = {MediaStore.Images.Media.DATA};

                        // Non-MediaStore Uris can return null, no data column or no row; the
                        // fallback below then uses the raw Uri path, which may not be a readable file.
                        Cursor cursor = managedQuery(selectedImageUri, projection,
                                null, null, null);
                        // -1 marks a missing cursor or column, which sends the code to the
                        // Uri-path fallback.
                        int column_index = cursor == null ? -1 : cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            selectedImagePath = cursor.getString(column_index);
                        } else {
                            selectedImagePath = selectedImageUri.getPath();
                        }

                        Intent intent = new Intent(this, RegionSelectorActivity.class);
                        intent.putExtra(KEY_IMAGE_PATH, selectedImagePath);
                        startActivity(intent);
                    } else {
                        // 相机未返回Uri时，取缩略图保存后使用
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        // The next screen opens only when compress reported success and the stream
                        // closed without error.
                        if (saveMyBitmap(bitmap)) {
                            Intent intent = new Intent(this, RegionSelectorActivity.class);
                            intent.putExtra(KEY_IMAGE_PATH, selectedImagePath);
                            startActivity(intent);
                        }
                    }
                }

            }
        }
    }

    /**
     * 保存图片
     */
    private boolean saveMyBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        boolean compressed = false;
        try {
            // The path is recorded before the directory exists or the file is written.
            File scoreHistoryImg = new File(PHOTO_DIR, getImageFileName());
            selectedImagePath = scoreHistoryImg.getAbsolutePath();
            // The result of mkdirs is not checked; an existing directory is fine.
            PHOTO_DIR.mkdirs();
            scoreHistoryImg.createNewFile();
            fos = new FileOutputStream(scoreHistoryImg);
            // Writes a JPEG at quality 100. A null bitmap throws here, is caught, and leaves
            // compressed false.
            compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure while closing returns false even when compress succeeded.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return compressed;
    }

    private String getImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Names have one-second resolution, so two saves in the same second map to the same file
        // and the stream overwrites it.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss'.jpg'");
        return dateFormat.format(date);
    }


}
