/*
 * Record for one scored result: type, score, interval, a comma-separated list of indexes, comment
 * text and two image paths. setImageBitmap loads the saved image with downsampling on this
 * record's own one-thread executor. It caches the bitmap and posts it to the ImageView through the
 * caller's Handler. recycle frees the bitmap and shuts the executor down; a later uncached
 * setImageBitmap then has its submit rejected. getTime reformats the inherited time as month/day.
 */
package com.norvivel.gestation.info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreRecordInfo extends BasicInfo {
	
	private String savedImagePath;
	private String sourceImagePath;
	private int type = 0;
	private int score = 0;
	private String interval;
	private String effectiveIndexes;
	private Bitmap bitmap;
	/**
	 * One thread per record, so image loads for the same record run one after another.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	
	private String commentTitle = "";//点评
	private String commentContent = "";
	
	public void setCommentTitle(String title){
		commentTitle = title;
	}
	public void setCommentContent(String content){
		commentContent = content;
	}
	
	public String getCommentTitle(){
		return commentTitle;
	}
	public String getCommentContent(){
		return commentContent;
	}
	
	public void setEffectiveIndexes(String str){
		this.effectiveIndexes = str;
	}
	
	/**
	 * Parsing stops at the first bad element, and entries before it are kept: "1,x,3" gives [1],
	 * and "1, 2" gives [1] because of the space. Null or empty text gives an empty list.
	 */
	public ArrayList<Integer> getEffectiveIndexes(){
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		if(this.effectiveIndexes != null){
			int length = this.effectiveIndexes.length();
			try{
				if(length > 0){
					String [] strs = this.effectiveIndexes.split(",");
					for(String s : strs){
						indexes.add(Integer.valueOf(s));
					}
				}
			}catch(Exception e){
				
			}
		}
		return indexes;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	public void setInterval(String interval){
		this.interval = interval;
	}
	
	public void setSavedImagePath(String path){
		this.savedImagePath = path;
	}
	
	public void setSourceImagePath(String path){
		this.sourceImagePath = path;
	}
	
	public int getType(){
		return this.type;
	}
	
	public int getScore(){
		return this.score;
	}
	
	public String getInterval(){
		return this.interval;
	}
	
	public String getSavedImagePath(){
		return this.savedImagePath;
	}
	
	public String getSourceImagePath(){
		return this.sourceImagePath;
	}
	
	public void setImageBitmap(final ImageView imageView, final Handler handler){
		// A cached bitmap is set directly on the calling thread.
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);		
		}else {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// With an empty path or a missing file, bitmap stays null and the view is
						// still updated below, so its image is cleared.
						if(!TextUtils.isEmpty(savedImagePath)){							
							File picFile = new File(savedImagePath);
							if (picFile.exists()) {								
						        BitmapFactory.Options options = new BitmapFactory.Options();					        
						        options.inSampleSize = getInSampleSize(picFile.length());					        
						        bitmap = BitmapFactory.decodeFile(savedImagePath, options);
							}							
						}
					} catch (Exception e) {
						bitmap = null;
					} finally{
						// Posting in finally means the view is updated on the handler's thread
						// whether the load succeeded or failed.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}				
				}
			});
		}		
	}
	
	/**
	 * The sample size is ceil(sqrt(MB / 0.05)): a 1 MB file gives sqrt(20) ≈ 4.47, so 5, and 4 MB
	 * gives 9. Files under about 0.05 MB give 1, and an empty file gives 0, which the decoder
	 * treats as 1.
	 */
	private int getInSampleSize(long fileSize){
		float length = fileSize;
		float M = length / 1024 / 1024;
		int temp = (int) Math.ceil(Math.sqrt(M / 0.05f));
		return temp;
	}
	
	/**
	 * Yields the month and day parts joined by "/" with no padding, or "" when time is null or
	 * does not start with four digits, a dash, a month, a dash and a day.
	 */
	public String getTime(){
		
		if(getTimeString() != null) {
			String timeFormatString = "";
			Pattern pattern = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}");
			Matcher matcher = pattern.matcher(getTimeString());
			while(matcher.find()){
				timeFormatString = matcher.group();
			}
			String [] temp = timeFormatString.split("-");
			return temp.length==3?(temp[1]+"/"+temp[2]):"";
		}

		
		return "";
	}
	
	/**
	 * Shutting down lets queued loads finish but accepts no new ones.
	 */
	public void recycle(){
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		executorService.shutdown();
	}
	
	/**
	 * Writes every field except the comments and bitmap to standard output.
	 */
	public void print(){
		System.out.print("\nid=" + this.getIdString());
		System.out.print("\ttime=" + this.getTimeString());
		System.out.print("\tscore=" + this.score);
		System.out.print("\tinterval=" + this.interval);
		System.out.print("\ttype=" + this.type);
		System.out.print("\tsaved image path=" + this.savedImagePath + "\n");
		System.out.print("\tsource image path=" + this.sourceImagePath + "\n");
		System.out.print("\tindexes=" + this.effectiveIndexes + "\n");
	}
}
