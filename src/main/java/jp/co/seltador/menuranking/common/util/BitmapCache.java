/*
 * Caches bitmaps at two levels: an LruCache in memory, limited by total bitmap bytes, and one file
 * per key named key + ".JPG" in the app-private "databases" directory. The cache and directory are
 * static and created by the first constructor call only, so later instances share them and their
 * memSize is ignored. getBitmap tries memory, then decodes the file; addBitmap writes to both
 * levels; the remove methods delete from both. clearAllCache sets isClearAll so that evicted
 * bitmaps are recycled, and the next addBitmap turns that back off.
 */
package jp.co.seltador.menuranking.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.seltador.menuranking.command.log.DLog;

public class BitmapCache {
    
    /**
     * Static, so every BitmapCache instance reads and writes the same entries.
     */
    static LruCache<String, Bitmap> mMemoryCache;
    static String cacheDir ;
    /**
     * Read inside entryRemoved: while true, every entry removed from memory for any reason is
     * recycled.
     */
    static boolean isClearAll = false;
    
    String TAG = "Bitmap Cache";
    /**
     * memSize is in bytes because sizeOf returns byte counts; e.g. 8388608 logs "Mem Size 8 MB".
     */
    public BitmapCache(final int memSize) {
      if(mMemoryCache == null){
        DLog.e("BitmapCache", "Mem Size "+memSize/1024/1024+" MB");
        mMemoryCache = new LruCache<String, Bitmap>(memSize) {
             //　キャッシュのサイズをBitmapのバイト数で指定
             @Override
             protected  int  sizeOf(String key, Bitmap bitmap) {
                 // 1行のバイト数 × 高さ
                 return bitmap.getRowBytes() * bitmap.getHeight();
             }
             
             // Called for LRU eviction, for remove, for put over an existing key and for evictAll;
             // oldValue is recycled only while isClearAll is true.
             @Override
             protected void entryRemoved(boolean evicted, String key,
                     Bitmap oldValue, Bitmap newValue) { //キャシュからRemoveする時
                 
                     DLog.e(TAG, "RECYCLE IMAGE: "+key);
                     if(isClearAll){ //一括キャシュＣｌｅａｒ時には、残りの画像は全部Ｒｅｃｙｃｌｅする。
                       oldValue.recycle();
                       System.gc();
                     }
             }
         };
         cacheDir = MyApplication.getAppContext().getDir("databases", Context.MODE_PRIVATE).getAbsolutePath();
         // getDir creates the directory when it is missing.
         if(cacheDir == null) cacheDir = "shared";
         DLog.e("DIR", cacheDir);
      }
    }
    
    /**
     * If memory misses, getBitmap decodes the file copy, so remove is still called and then finds
     * nothing to drop from memory.
     */
    public void removeBitmap(String key){
      if(getBitmap(key)!=null)
           mMemoryCache.remove(key);
      File file = new File(cacheDir +"/"+key + ".JPG");
      if(file.exists()){
          DLog.e("REMOVE FILE CACHE", cacheDir);
          file.delete();
      }
    }
    
    /**
     * The bitmap is recycled even when it was just decoded from the file, and before its memory
     * entry is removed, so callers holding it lose it.
     */
    public void removeBitmapandRecycle(String key){
      Bitmap bmp = getBitmap(key);
      if(bmp!=null) {
          bmp.recycle();
          mMemoryCache.remove(key);
          System.gc();
      }
      File file = new File(cacheDir +"/"+key + ".JPG");
      if(file.exists()){
          DLog.e("REMOVE FILE CACHE", cacheDir);
          file.delete();
     }
  }
    
    
    //Bitmap をキャッシュ
    public void addBitmap(String key, Bitmap bitmap) {
        // Stops the recycling that clearAllCache turned on, so later LRU evictions leave bitmaps
        // intact.
        isClearAll= false;
        // An existing key, in memory or on disk, is never overwritten; the new bitmap is then
        // ignored.
        if (getBitmap(key) == null) {
            mMemoryCache.put(key, bitmap);
            FileOutputStream out = null;
            try {
                DLog.e( "SAVE FILE CACHE", cacheDir+"/"+key);
                out = new FileOutputStream(cacheDir+"/"+key+".JPG");
                // Written as PNG though the name ends in ".JPG"; BitmapFactory detects the format
                // from the content, and PNG ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    //キャッシュしたBitmap を取得
    public Bitmap getBitmap(String key) {
         // A file hit is not put back into memory, so each memory miss decodes the file again.
         Bitmap bmp = mMemoryCache.get(key);
         if(bmp!= null){
             return bmp;
         }
         File file = new File(cacheDir+"/"+key+".JPG");
         if(file.exists()){
            try {
                DLog.e("READ FROM FILE CACHE", cacheDir+"/"+key+".JPG :Exist");
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
         return null;
    }
    
    //キャッシュしたBitmap が存在するか
    public boolean isExist(String key) {
      // Reaching the file check means the memory missed and the file was missing or could not be
      // decoded, so an undecodable file still counts as existing.
      if(getBitmap(key) == null){
         File file = new File(cacheDir+"/"+key+".JPG");
         return file.exists();
      } else 
          return true;
    }
    
    public void clearAllCache(){
      isClearAll = true;
      mMemoryCache.evictAll();
      
      File file = new File(cacheDir);
      // Deletes any file whose name contains ".JPG" in this directory, including files not written
      // through this class.
      for(File f : file.listFiles()){
          if(f.getName().contains(".JPG")) f.delete();
      }
    }
}
