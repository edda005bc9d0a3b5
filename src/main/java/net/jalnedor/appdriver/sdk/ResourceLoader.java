/*
 * Loads the SDK's PNG images from Java class-path resources under one fixed directory and keeps
 * each in a static field shared by the whole process. loadResources decodes all twenty-four images
 * in one pass. The getters return the stored objects, and they return null until loadResources has
 * run or when an image is absent. Five backgrounds are kept wrapped in BitmapHolder and the rest
 * as plain Bitmaps. Most fields also have setters that replace the stored image until
 * loadResources runs again.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
     /**
      * loadBitmap appends this suffix to every image name, so callers pass names without an
      * extension.
      */
     private static final String IMAGE_EXT = ".png";
     private static Bitmap buttonBack02;
     private static BitmapHolder listBackground;
     private static Bitmap iconTypeWeb;
     private static Bitmap downloadButton02;
     private static BitmapHolder menuBg;
     private static Bitmap freeLabel;
     private static Bitmap appListType02B;
     private static Bitmap appListType01A;
     private static BitmapHolder listLine;
     private static Bitmap iconArrow;
     private static Bitmap listBackgroundBitmap;
     private static Bitmap refreshButton02;
     private static Bitmap appListType02A;
     private static BitmapHolder bannerBg;
     private static Bitmap appListType01B;
     private static BitmapHolder singleItemBg;
     private static Bitmap listFooterBg;
     private static Bitmap buttonBack01;
     private static Bitmap iconPointBlue;
     private static Bitmap iconTypeApp;
     private static Bitmap point;
     private static Bitmap iconDefault;
     private static Bitmap refreshButton01;
     private static Bitmap downloadButton01;
     /**
      * The leading slash makes getResourceAsStream treat this as an absolute class-path name
      * instead of one relative to the calling class's package.
      */
     private static final String RESOURCE_DIR = "/net/jalnedor/appdriver/sdk";

     /**
      * Together with getImageExtension, this lets other code form the same resource names that
      * loadBitmap opens.
      */
     public static String getResourceDir() {
          return RESOURCE_DIR;
     }

     public static String getImageExtension() {
          return IMAGE_EXT;
     }

     /**
      * Builds the path as dir + "/" + name + ".png". For example, "point" becomes
      * /net/jalnedor/appdriver/sdk/point.png.
      */
     public static Bitmap loadBitmap(Context context, String imageName) {
          Bitmap bitmap = null;
          // Null, empty or all-whitespace names skip the lookup and return null. The check trims,
          // but the path below uses the name untrimmed.
          if (imageName != null && !"".equals(imageName.trim())) {
               // The stream opened here is the one decoded, and it is closed after decoding.
               InputStream stream = context.getClass().getResourceAsStream(RESOURCE_DIR + "/" + imageName + IMAGE_EXT);
               // When the resource is absent, the stream is null and the result is a null bitmap.
               // Data that can't be decoded also yields null.
               bitmap = BitmapFactory.decodeStream(stream);
               if (stream != null) {
                    try {
                         // A failed close is ignored, since the bitmap has already been decoded by
                         // this point.
                         stream.close();
                    } catch (IOException e) {
                    }
               }
          }
          return bitmap;
     }

     /**
      * Decodes on the calling thread, one image at a time. A missing image leaves its field null,
      * or a BitmapHolder wrapping null, and the other images still load. Calling it again replaces
      * every field, including values put in through the setters.
      */
     public static void loadResources(Context context) {
          appListType01A = loadBitmap(context, "applisttype01_a");
          appListType01B = loadBitmap(context, "applisttype01_b");
          appListType02A = loadBitmap(context, "applisttype02_a");
          appListType02B = loadBitmap(context, "applisttype02_b");
          bannerBg = new BitmapHolder(loadBitmap(context, "banner_bg"));
          buttonBack01 = loadBitmap(context, "button_back01");
          buttonBack02 = loadBitmap(context, "button_back02");
          menuBg = new BitmapHolder(loadBitmap(context, "menu_bg"));
          point = loadBitmap(context, "point");
          iconPointBlue = loadBitmap(context, "icon_point_blue");
          downloadButton01 = loadBitmap(context, "act2_download_button01");
          downloadButton02 = loadBitmap(context, "act2_download_button02");
          singleItemBg = new BitmapHolder(loadBitmap(context, "act2_single_item_bk"));
          freeLabel = loadBitmap(context, "act2_free_lable");
          listLine = new BitmapHolder(loadBitmap(context, "list_line"));
          iconArrow = loadBitmap(context, "icon_arrow");
          iconTypeApp = loadBitmap(context, "icon_type_app");
          iconTypeWeb = loadBitmap(context, "icon_type_web");
          // list_background_drawable is decoded twice, so listBackground and listBackgroundBitmap
          // hold separate bitmaps of the same image.
          listBackground = new BitmapHolder(loadBitmap(context, "list_background_drawable"));
          listBackgroundBitmap = loadBitmap(context, "list_background_drawable");
          iconDefault = loadBitmap(context, "icon_default");
          // The two refresh buttons and the footer have no setters, so this method is their only
          // assignment.
          refreshButton01 = loadBitmap(context, "btn_refresh01");
          refreshButton02 = loadBitmap(context, "btn_refresh02");
          listFooterBg = loadBitmap(context, "list_footer_bg");
     }

     /**
      * Setters only replace the shared field, and the previous bitmap is not recycled or copied.
      * Any caller that already fetched the old one keeps its reference.
      */
     public static void setAppListType01A(Bitmap new_value) {
          appListType01A = new_value;
     }

     public static void setBannerBg(BitmapHolder new_value) {
          bannerBg = new_value;
     }

     public static void setAppListType02A(Bitmap new_value) {
          appListType02A = new_value;
     }

     public static void setMenuBg(BitmapHolder new_value) {
          menuBg = new_value;
     }

     /**
      * Getters hand out the shared instance itself, so a caller that alters it alters it for every
      * other caller.
      */
     public static Bitmap getAppListType01A() {
          return appListType01A;
     }

     public static void setAppListType01B(Bitmap new_value) {
          appListType01B = new_value;
     }

     public static void setSingleItemBg(BitmapHolder new_value) {
          singleItemBg = new_value;
     }

     public static Bitmap getAppListType02A() {
          return appListType02A;
     }

     public static void setAppListType02B(Bitmap new_value) {
          appListType02B = new_value;
     }

     public static void setListLine(BitmapHolder new_value) {
          listLine = new_value;
     }

     public static Bitmap getAppListType01B() {
          return appListType01B;
     }

     public static void setButtonBack01(Bitmap new_value) {
          buttonBack01 = new_value;
     }

     public static void setListBackground(BitmapHolder new_value) {
          listBackground = new_value;
     }

     public static Bitmap getAppListType02B() {
          return appListType02B;
     }

     public static void setButtonBack02(Bitmap new_value) {
          buttonBack02 = new_value;
     }

     public static BitmapHolder getBannerBg() {
          return bannerBg;
     }

     public static void setIconPointBlue(Bitmap new_value) {
          iconPointBlue = new_value;
     }

     public static Bitmap getButtonBack01() {
          return buttonBack01;
     }

     public static void setPoint(Bitmap new_value) {
          point = new_value;
     }

     public static Bitmap getButtonBack02() {
          return buttonBack02;
     }

     public static void setDownloadButton01(Bitmap new_value) {
          downloadButton01 = new_value;
     }

     public static BitmapHolder getMenuBg() {
          return menuBg;
     }

     public static void setDownloadButton02(Bitmap new_value) {
          downloadButton02 = new_value;
     }

     public static Bitmap getIconPointBlue() {
          return iconPointBlue;
     }

     public static void setFreeLabel(Bitmap new_value) {
          freeLabel = new_value;
     }

     public static Bitmap getPoint() {
          return point;
     }

     public static void setIconArrow(Bitmap new_value) {
          iconArrow = new_value;
     }

     public static BitmapHolder getSingleItemBg() {
          return singleItemBg;
     }

     public static void setIconTypeApp(Bitmap new_value) {
          iconTypeApp = new_value;
     }

     public static Bitmap getDownloadButton01() {
          return downloadButton01;
     }

     public static void setIconTypeWeb(Bitmap new_value) {
          iconTypeWeb = new_value;
     }

     public static Bitmap getDownloadButton02() {
          return downloadButton02;
     }

     public static void setIconDefault(Bitmap new_value) {
          iconDefault = new_value;
     }

     public static Bitmap getFreeLabel() {
          return freeLabel;
     }

     public static void setListBackgroundBitmap(Bitmap new_value) {
          listBackgroundBitmap = new_value;
     }

     public static BitmapHolder getListLine() {
          return listLine;
     }

     public static Bitmap getIconArrow() {
          return iconArrow;
     }

     public static Bitmap getIconTypeApp() {
          return iconTypeApp;
     }

     public static Bitmap getIconTypeWeb() {
          return iconTypeWeb;
     }

     /**
      * Returns the wrapped form of the list background; getListBackgroundBitmap returns the
      * separately decoded plain bitmap.
      */
     public static BitmapHolder getListBackground() {
          return listBackground;
     }

     public static Bitmap getIconDefault() {
          return iconDefault;
     }

     public static Bitmap getListBackgroundBitmap() {
          return listBackgroundBitmap;
     }

     public static Bitmap getRefreshButton01() {
          return refreshButton01;
     }

     public static Bitmap getRefreshButton02() {
          return refreshButton02;
     }

     public static Bitmap getListFooterBg() {
          return listFooterBg;
     }
}
