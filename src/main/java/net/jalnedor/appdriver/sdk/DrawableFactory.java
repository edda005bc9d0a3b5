/*
 * Builds StateListDrawables for buttons from resource ids, bitmaps or drawables, each with the
 * same six-entry state table. The bitmap and drawable variants reuse the focus image for the
 * window-focused state and delegate to createFullStateDrawable. The resource-id variant loads each
 * id itself and then adds the same table.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {
     public static Drawable toDrawable(Bitmap bitmap) {
          return new BitmapDrawable(bitmap);
     }

     /**
      * Every id that is not -1 is loaded through the context's Resources. All six states are added
      * even when some drawables are null.
      */
     public static StateListDrawable createStateDrawableFromResources(Context context, int entry, int pressed, int focus, int unfocus) {
          StateListDrawable stateListDrawable = new StateListDrawable();
          Drawable entryDrawable = null;
          Drawable pressedDrawable = null;
          Drawable focusDrawable = null;
          Drawable unfocusDrawable = null;

          // -1 means no drawable for that state
          if (entry != -1) {
               entryDrawable = context.getResources().getDrawable(entry);
          }

          if (pressed != -1) {
               pressedDrawable = context.getResources().getDrawable(pressed);
          }

          if (focus != -1) {
               focusDrawable = context.getResources().getDrawable(focus);
          }

          if (unfocus != -1) {
               unfocusDrawable = context.getResources().getDrawable(unfocus);
          }

          // StateListDrawable picks the first entry whose states all match, so this order decides
          // the image. An enabled, pressed view gets the pressed image, an enabled, focused view
          // gets the focus image, and a view that is only enabled gets the entry image.
          stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
          stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusDrawable);
          stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, entryDrawable);
          stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
          stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, unfocusDrawable);
          // The empty set matches any state, so it must stay last as the fallback.
          stateListDrawable.addState(new int[]{}, entryDrawable);
          return stateListDrawable;
     }

     /**
      * Each bitmap is wrapped through toDrawable, and the focus image also serves the
      * window-focused state.
      */
     public static StateListDrawable createBitmapStateDrawable(Bitmap entry, Bitmap pressed, Bitmap focus) {
          Drawable entryDrawable = toDrawable(entry);
          Drawable pressedDrawable = toDrawable(pressed);
          Drawable focusDrawable = toDrawable(focus);
          return createFullStateDrawable(entryDrawable, pressedDrawable, focusDrawable, focusDrawable);
     }

     public static StateListDrawable createStateDrawable(Drawable entry, Drawable pressed, Drawable focus) {
          return createFullStateDrawable(entry, pressed, focus, focus);
     }

     public static StateListDrawable createFullStateDrawable(Drawable entry, Drawable pressed, Drawable focus, Drawable unfocus) {
          StateListDrawable stateListDrawable = new StateListDrawable();
          // A disabled view can't match the first three entries. It falls to focused, then
          // window-focused, then the empty-set entry.
          stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
          stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focus);
          stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, entry);
          stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focus);
          stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, unfocus);
          stateListDrawable.addState(new int[]{}, entry);
          return stateListDrawable;
     }
}
