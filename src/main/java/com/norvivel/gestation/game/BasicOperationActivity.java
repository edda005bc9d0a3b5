/*
 * Base activity for image operation screens. It hides the scrolling middle area inherited from
 * BasicLayout, inflates an operation layout into normalLayout, and nests an image selector content
 * area inside it. It then keeps references to the nested views so subclasses can use them once
 * onCreate has run. It also decodes image files, downsampled by file size, into bitmaps and
 * drawables. The static regions list and imagePath are shared by every instance of this class and
 * its subclasses.
 */
package com.norvivel.gestation.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.R;

import java.io.File;
import java.util.ArrayList;

public class BasicOperationActivity extends BasicLayout {

    /**
     * Static, so it is one list for all instances and subclasses, and it keeps its contents when
     * an activity is recreated in the same process.
     */
    protected static ArrayList<Region> regions = new ArrayList<Region>();

    protected LinearLayout backgroundLayer;
    protected LinearLayout imageOperationLayer;
    protected RelativeLayout overlayLayer;
    protected ImageView faceAreaImage;
    protected RelativeLayout imageOperationTopAboveLayer;
    protected ImageView imageOperationTopAboveimageview;
    protected TextView imageOperationTopAboveTextLayer;
    protected TextView imageOperationTopAbovesmallTextview;
    protected RelativeLayout contentLayer;
    protected static String imagePath;

    LinearLayout gameContentLayer;
    LinearLayout gameOperationLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rightTopButton.setVisibility(View.GONE);
        
        normalLayout.setVisibility(View.VISIBLE);
        // The cast assumes the parent of basicMiddleLayout is a ScrollView; any other parent
        // throws ClassCastException.
        ScrollView basicLayout = (ScrollView)basicMiddleLayout.getParent();
        basicLayout.setVisibility(View.GONE);
        
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
            R.layout.basic_operation_layout, null);
        normalLayout.addView(layout);
        // These lookups run after addView, so ids in the newly inflated layout can be found.
        gameContentLayer = (LinearLayout) findViewById(R.id.basic_operation_content);
        gameOperationLayer = (LinearLayout) findViewById(R.id.basic_operation_bottom);
        
        contentLayer = (RelativeLayout) getLayoutInflater().inflate(
            R.layout.image_selector_content_area, null);
        gameContentLayer.addView(contentLayer);
        
        // These lookups come after both inflations, so ids from either inflated layout can be
        // reached.
        backgroundLayer = ((LinearLayout) findViewById(R.id.basic_operation_aera));
        imageOperationLayer = ((LinearLayout) findViewById(R.id.basic_operation_image_area));
        imageOperationTopAboveLayer = ((RelativeLayout) findViewById(R.id.basic_operation_image_above_area));
        imageOperationTopAboveimageview = (ImageView) findViewById(R.id.basic_operation_above_left_icon);
        imageOperationTopAboveTextLayer = ((TextView) findViewById(R.id.basic_operation_center_text_big));
        imageOperationTopAbovesmallTextview = ((TextView) findViewById(R.id.basic_operation_center_text_small));
        overlayLayer = (RelativeLayout) findViewById(R.id.basic_operation_overlay);
        faceAreaImage = (ImageView) findViewById(R.id.basic_operation_face_area);
        
        centerTopText.setText(getString(R.string.game_centerTopText));
    }

    protected Drawable getDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null) {
            // Returns null when the bitmap is null, so callers must check for null.
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    protected Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                options = new BitmapFactory.Options();
                // A missing file reports length 0, which gives inSampleSize 0; BitmapFactory
                // treats that as full size, and decodeFile then returns null.
                long fileSize = file.length();
                options.inSampleSize = getInSampleSize(fileSize);
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return bitmap;
    }

    /**
     * ファイルサイズから inSampleSize を返す
     * 
     * @param fileLength ファイルサイズ（バイト）
     * @return inSampleSize
     */
    private int getInSampleSize(long fileLength) {
        // Example: a 2 MiB file gives size 2.0, 2.0/0.05 = 40, the square root is about 6.32, and
        // the ceiling is 7. A 50 KiB file gives about 0.0488, the ratio 0.977, and 1, so it
        // decodes at full size.
        float size = fileLength / 1024.0F / 1024.0F;
        return (int) Math.ceil(Math.sqrt((size / 0.05F)));
    }
}
