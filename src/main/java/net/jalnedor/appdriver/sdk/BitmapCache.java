/*
 * Maps string ids to bitmaps in one static WeakHashMap, so all instances share the same entries.
 * The keys are held weakly, so an entry can vanish once its id string is no longer referenced
 * elsewhere. clearCache recycles every stored bitmap before emptying the map, so bitmaps handed
 * out earlier can no longer be drawn.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Iterator;
import java.util.WeakHashMap;

public class BitmapCache {
    // In-memory cache
    private static WeakHashMap bitmapCache= new WeakHashMap();

    /**
     * An empty map is left as it is. Any exception stops the loop and is swallowed, which also
     * skips the clear.
     */
    private void recycleAll(WeakHashMap cache){
        if(!cache.isEmpty()){
            try{
                Iterator it= cache.keySet().iterator();
                while(it.hasNext()){
                    Bitmap bitmap= (Bitmap)cache.get(it.next());
                    if(bitmap!=null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
                cache.clear();
            }catch(Exception e){
            }
        }
    }
    public Bitmap getBitmap(String id)
    {
    	Bitmap bitmap = null;
        if(!bitmapCache.containsKey(id)){
        	// Cache Keine ID
        	
           return null;
        }
        else{
            if(!bitmapCache.containsKey(id) ){
                Log.i("","\u7f13\u5b58\u65e0ID");
                // Cache Keine ID
                if(bitmapCache.get(id) != null && ((Bitmap)bitmapCache.get(id)).isRecycled()){
                    bitmapCache.remove(id);
                }
                return null;
            }
            else{
                // Cache Vorhanden
                bitmap=(Bitmap)bitmapCache.get(id);
                Log.i("","\u6709\u7f13\u5b58 \u8fd4\u56de ref.get() id:"+id);
            }
        }
        return bitmap;
    }
    /**
     * A bitmap already stored under the id is replaced without being recycled.
     */
    public void putBitmap(String id, Bitmap bitmap)
    {
    	// Zum Cache Hinzufügen
    	bitmapCache.put(id,bitmap);
    }
    public boolean clearCache()
    {
    	try {
    		recycleAll(bitmapCache);
			return true;
		} catch (Exception e) {
			return false;
		}
    }
}
