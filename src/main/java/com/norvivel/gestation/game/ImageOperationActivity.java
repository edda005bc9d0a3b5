/*
 * Runs a timed touch game on one picture. onCreate loads the picture, or a stored record's picture
 * when replaying, then adds a start/finish button and an OperationMaterialView. That view places 4
 * or 5 material regions on screen points that lie inside the inherited regions. The first button
 * press starts a one-second Timer whose ticks reach mHandler, and touching the view changes region
 * alpha until a second press or the twentieth tick leads to gameOver, which saves a screenshot,
 * scores the round, stores a record and opens ScoreResultActivity. modeKey, isReplay and
 * replayScoreRecord must be set before the view is built, because its constructor reads them.
 */
package com.norvivel.gestation.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.game.util.Material;
import com.norvivel.gestation.game.util.MaterialMode;
import com.norvivel.gestation.game.util.MaterialRegion;
import com.norvivel.gestation.info.ScoreRecordInfo;
import com.norvivel.gestation.util.CommentMessage;
import com.norvivel.gestation.util.GestationPlanTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *       class：图片操作页面。
 *        Fuction: 
 *       	①：显示影响操作的图片
 *       	②：进入读秒计时状态，计算手指触摸的影响物区域
 *      	③：根据手指触摸的影响物区域计算得分
 *       	④：跳转到结果界面。
 * </pre>
 * 
 */
public class ImageOperationActivity extends BasicOperationActivity{
	/**
	 * The "what" code of the empty message each Timer tick sends to mHandler.
	 */
	private static final int GAME_TIMER = 0;
	
	/**
	 * Intent extra key holding the mode number; it is read in onCreate and passed on unchanged to
	 * ScoreResultActivity.
	 */
	public static final String MODE_KEY="com.norvivel.gestation.MODE";
    
    /**
     * The Handler is created with the activity, so the Timer thread's messages are handled on that
     * thread and may touch views.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			 if(msg.what==GAME_TIMER){
				 // timeCount counts ticks, and the Timer fires its first tick at once (delay 0).
				 // The twentieth tick therefore arrives about 19 seconds after the start.
				 timeCount++;
				 // An equality test fires only once, because later ticks push timeCount past 20.
				 if(timeCount==20){
					 // Removing the button listener and disabling the view stops both a manual
					 // finish and further touches during the three-second pause before gameOver.
					 mOperationStatus.setOnClickListener(null);
					 operationMaterialView.setEnabled(false);
					
					 // A timed-out round is scored as 20 seconds, the last index of timeScores.
					 gameTime = 20;
					 Toast.makeText(ImageOperationActivity.this, getString(R.string.game_end), Toast.LENGTH_LONG).show();
					 postDelayed(new Runnable() {
						
						@Override
						public void run() {
							gameOver();
						}
					}, 3000);
				 }
			}
		}
    };
    
    /**
     * 背景图片
     */
    Bitmap mBitmap;

    /**
     * 操作状态布局
     */
    RelativeLayout mOperationStatus;
    
    /**
     * 读秒
     */
    int timeCount = 0;
    TimerTask timerTask;
    Timer timer;
    
    /**
     * Becomes true on the first button press. After that, a press finishes the round, and touches
     * on the view count.
     */
    boolean isStarting = false;
    /**
     * Set by the first move or up touch event. getGameScore returns 0 while it is false.
     */
    boolean isTouch = false;
    /**
     * 操作按钮上的文字
     */
    TextView mTextView;
    /**
     * The wall-clock time at which the Timer was started. The elapsed time since it feeds gameTime
     * on a manual finish.
     */
    long gameTimeStart;
    float gameTime;
    
    
    /**
     *影响物图片显示区域
     */
    OperationMaterialView operationMaterialView;
    
    /**
     * 每个模式中会出现最多MAX个影响物
     */
    private final int MAX=10;
    /**
     * Indexes into the screen point list of the candidate points. They are saved with the record
     * so a replay can draw from the same candidates.
     */
    int[] effectiveIndexes = new int[MAX];
    int modeKey;
    boolean isReplay;
    private ScoreRecordInfo replayScoreRecord;
    
    /**
     * Id of the inserted score record. It is reset to -1 when a round starts.
     */
    int savedId;
    
    /**
     * 按用时（秒）取得的时间加分
     */
    private int[] timeScores = new int[]{
            0,1,2,3,4,5,6,7,8,
            9,10,9,8,7,6,5,4,3,2,1,0
    };
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adView.setVisibility(View.GONE);
        
        // The mode selects the material images and the hint shown by
        // OperationMaterialView.getMaterialMode.
        modeKey=getIntent().getIntExtra(MODE_KEY, 0);
	    isReplay = getIntent().getBooleanExtra("com.norvivel.gestation.PLAY_AGAIN", false);
	    
	    if(isReplay){
	    	try {
		    	// The record id arrives as a string extra. A non-numeric value throws, and the
		    	// catch below finishes the activity.
		    	int id = Integer.valueOf(getIntent().getStringExtra("com.norvivel.gestation.INDEXE"));
		    	// When the id equals the one kept in the mode's "record" preferences, the record
		    	// comes from getHighestRecord. Any other id is looked up in the database.
		    	if(getSharedPreferences("record"+modeKey, MODE_PRIVATE).getInt("_id", 0)==id){
		    		replayScoreRecord = getHighestRecord(modeKey);
		    	}else{
		    		replayScoreRecord = GestationPlanApplication.getDatabaseHelper().queryScoreRecordById(id);
		    	}
				// A replay needs stored candidate indexes to rebuild the points, so a missing
				// record or an empty index list ends the screen with a toast.
				if(replayScoreRecord==null||replayScoreRecord.getEffectiveIndexes()==null||(replayScoreRecord.getEffectiveIndexes().size()==0)){
					 Toast.makeText(this, getString(R.string.game_toast), Toast.LENGTH_SHORT).show();
					 finish();
					 return;
				}
			    // On replay the stored source picture replaces imagePath, so the same picture is
			    // shown again.
			    imagePath = replayScoreRecord.getSourceImagePath();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
	    }
        mBitmap = getBitmap(imagePath);
        if(mBitmap==null)
            finish();
        
        // The picture becomes the background of the operation layer, and onSizeChanged later sizes
        // that layer to the picture's aspect ratio.
        imageOperationLayer.setBackgroundDrawable(getDrawable(mBitmap));
        overlayLayer.setVisibility(View.GONE);

        //功能区域显示
        LinearLayout functionLayer = (LinearLayout) getLayoutInflater().inflate(R.layout.image_operation_function_area, null);
        gameOperationLayer.addView(functionLayer);
        
        //功能区域控件实例化
        mOperationStatus = (RelativeLayout) functionLayer.findViewById(R.id.operation_status); 
        mOperationStatus.setOnClickListener(this);
        
        mTextView = (TextView)functionLayer.findViewById(R.id.basic_operation_text);
        mTextView.setText(getString(R.string.game_begin));
        
        // Built last, because its constructor reads modeKey, isReplay and replayScoreRecord set
        // above.
        operationMaterialView = new OperationMaterialView(this, null);
        operationMaterialView.setId(8000);
        imageOperationLayer.addView(operationMaterialView);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// The theme is applied in onResume rather than onCreate, so a theme change made elsewhere
		// shows on return.
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
	}
    
    @Override
    protected void onDestroy() {
    	// Cancelling the Timer stops ticks from reaching mHandler after the activity is gone.
    	if(timerTask != null)
    		timerTask.cancel();
    	if(timer != null)
    		timer.cancel();
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
        // Each region holds its own material bitmaps, and recycled() is called on every one of
        // them.
        if(operationMaterialView!=null&&operationMaterialView.materialRegions!=null){
        	for (MaterialRegion materialRegion : operationMaterialView.materialRegions) {
        		materialRegion.recycled();
			}
        }
        super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
        if(v.getId() == R.id.operation_status){
        	// The same button starts the round on the first press and finishes it on the next.
        	if(!isStarting){
                imageOperationTopAboveLayer.setVisibility(View.GONE);
        		mTextView.setText(getString(R.string.game_complete));
				startGameTimer();
				isStarting = true;
        	}else{
        		// The integer division by 100 drops everything under a tenth of a second, and then
        		// dividing by 10.0f gives seconds. For example, 12345 ms becomes 123 and then
        		// 12.3.
        		gameTime = (System.currentTimeMillis() - gameTimeStart)/100/10.0f;
                // The cap keeps floor(gameTime) within the 21 entries of timeScores.
                if(gameTime>20){
                	gameTime=20;
                }
                if(timerTask != null)
            		timerTask.cancel();
                gameOver();
        	}
        }
    }
    
    /**
     * Runs from a manual finish or from the tick handler's delayed runnable, and it finishes the
     * activity in every case, even when saving fails.
     */
    private void gameOver(){
    	try {
        	// The screenshot is the drawing cache of backgroundLayer, so it includes the picture
        	// and the drawn materials.
        	backgroundLayer.setDrawingCacheEnabled(true);
        	backgroundLayer.buildDrawingCache();
    		String savedImagePath = saveMaterialPicture(backgroundLayer.getDrawingCache());
    	    if(savedImagePath!=null){
    	    	int score = getGameScore();
    		    String commentTitle = CommentMessage.getTitle(score);
    		    String commentContent = CommentMessage.getContent(score);

    		    // The record keeps the timestamp, score, elapsed time, screenshot path, source
    		    // picture and candidate indexes. Its returned id is handed to ScoreResultActivity
    		    // as a string under the same "INDEXE" key that onCreate reads for a replay.
    		    savedId = GestationPlanApplication.getDatabaseHelper().insertScoreRecore(getTime(), score, String.valueOf(gameTime), savedImagePath, imagePath, effectiveIndexes, modeKey, commentTitle, commentContent);
    		    
    	        Intent intent = new Intent(ImageOperationActivity.this, ScoreResultActivity.class);
    	        intent.putExtra(MODE_KEY, modeKey);
    	        intent.putExtra("com.norvivel.gestation.SAVED_IMAGE_PATH", savedImagePath);
    	        intent.putExtra("com.norvivel.gestation.SCORE", score);
    	        intent.putExtra("com.norvivel.gestation.INTERVAL", String.valueOf(gameTime));
    	        intent.putExtra("com.norvivel.gestation.INDEXE", String.valueOf(savedId));
    	        intent.putExtra("com.norvivel.gestation.COMMENT_TITLE", commentTitle);
    	        intent.putExtra("com.norvivel.gestation.COMMENT_CONTENT", commentContent);
    	        startActivity(intent);
    	    }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	finish();
    }
    
    private String getTime(){
    	Date date = new Date(System.currentTimeMillis());
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	return dateFormat.format(date);
    }
    
    /**
     * 将当前截图保存
     */
    private String saveMaterialPicture(Bitmap bitmap){
    	// Saving needs mounted external storage. Otherwise a toast is shown and null is returned,
    	// so gameOver skips scoring and the result screen.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream out = null;
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();  
				File filedir = new File(sdcardDir,"NorvivelImages");
				if(!filedir.exists()){
					filedir.mkdirs();
				}
			    // The file is named from the current time down to the second with a .jpg ending,
			    // inside the NorvivelImages folder.
			    File imagePath = new File(filedir.getAbsolutePath() + File.separator+getFileName());
			    imagePath.createNewFile();
			    out = new FileOutputStream(imagePath);
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			    // On any exception the catch falls through to return null, and the finally block
			    // still closes the stream.
			    return imagePath.getAbsolutePath();
			} catch (Exception e){
				
			} finally {
			    try {
			    	if(out!=null)
			         out.close();
			    } catch (IOException e) {
			    }
			}
		} else {
			Toast.makeText(ImageOperationActivity.this, getString(R.string.game_savePicture), Toast.LENGTH_SHORT).show();
		}
    	return null;
    }
    
    private String getFileName(){
    	Date date = new Date(System.currentTimeMillis());
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss'.jpg'");
    	return dateFormat.format(date);
    }
    
    /**
     * 计算分数，需要时间和影响物两个因素。
     * 
     */
    private int getGameScore(){
    	// Each region adds its own score, given the region count, to a base of 70. The time bonus
    	// from timeScores is added last.
    	if(isTouch){
    		int score = 70;
    		for (MaterialRegion materialRegion : operationMaterialView.materialRegions) {
    			score+=materialRegion.getScore(operationMaterialView.size);
    		}
    		// The bonus rises from 0 at 0 s to 10 at 10 s and falls back to 0 at 20 s. For
    		// example, gameTime 12.3 gives index 12 and a bonus of 8.
    		score+=timeScores[(int)Math.floor(gameTime)];
    		return score;
    	}
    	return 0;
    }
    
    private void startGameTimer() {
    	savedId=-1;
        timerTask = new TimerTask(){
            @Override
            public void run() {
                mHandler.sendEmptyMessage(GAME_TIMER);
            }
        };
        // The Timer runs on a daemon thread. Ticks start immediately and repeat every 1000 ms.
        timer = new Timer(true);
        gameTimeStart = System.currentTimeMillis();
        timer.schedule(timerTask,0,1000);
    }
    
    private void initialViewsByTheme(GestationPlanTheme gestationPlanTheme) {
        centerTopText.setText(getString(R.string.game_centerTopText));
    	// ORANGE and PINK each select a button background. Any other theme, or null, leaves the
    	// background as inflated.
    	if(gestationPlanTheme != null) {
    		switch(gestationPlanTheme){
    		case  ORANGE:
    			mOperationStatus.setBackgroundResource(R.drawable.image_selector_bottom_left_background);break;
    		case  PINK:
    			mOperationStatus.setBackgroundResource(R.drawable.image_operation_button_background);break;
    		}
    	}
    }
    
    /**
     * 图片处理和显示区
     *
     */
    class OperationMaterialView extends View{
    	/**
    	 * The area where points may be chosen. getMaxRandomPoint builds it from the inherited
    	 * regions.
    	 */
    	Region regionWhereMaterialsAppeared;
    	Point[] points;
    	/**
    	 * One region per chosen point, in the same order as points.
    	 */
    	MaterialRegion[] materialRegions;
    	/**
    	 * 产生影响物的个数
    	 */
    	int size ;
    	MaterialMode materialMode;
    	Context mContext;
		public OperationMaterialView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			setFocusable(true);
			setClickable(true);
			mContext = context;
			materialMode = getMaterialMode(modeKey);
			double t = Math.random()*10;
			// t lies in [0, 10), so t%2 lies in [0, 2) and size is 4 or 5. For example, t = 7.3
			// gives 1.3 and a size of 5.
			size = (int) (4+t%2);
			// A replay draws from the stored candidate indexes, and a new game picks fresh
			// candidates inside the region.
			if(isReplay){
				points = getAgainPoint();
			}else{
				points = getRandomPoint();
			}
			if(points==null)
				finish();
			materialRegions = getMaterialRegions();
		}
		
		@SuppressWarnings("unchecked")
		private Point[] getAgainPoint(){
			int i;
			Point[] tempPoints = new Point[size];
			ArrayList<Point> allPoints = GestationPlanApplication.getScreenPoints();
			ArrayList<Point> tempallPoints = (ArrayList<Point>) allPoints.clone();
			ArrayList<Integer> replayIndexes = replayScoreRecord.getEffectiveIndexes();
			// Copying the stored indexes into effectiveIndexes means the new record saved by
			// gameOver keeps the same candidates.
			for(int index = 0;index<replayIndexes.size();index++){
				effectiveIndexes[index]=replayIndexes.get(index);
			}
			i=0;
			// Draws from the stored indexes are repeated until size distinct points are taken, and
			// a point already taken is skipped.
			while (i < size) {
				int t = (int)(Math.random()*replayIndexes.size());
				if(tempallPoints.contains(allPoints.get(replayIndexes.get(t)))){
					tempPoints[i] = allPoints.get(replayIndexes.get(t));
					tempallPoints.remove(allPoints.get(replayIndexes.get(t)));
					t = (int)(Math.random()*replayIndexes.size());
					i++;
				}
			}
			return tempPoints;
		}
		
		/**
		 * 从候选点中随机取出size个不重复的点，候选点不足size个时返回null。
		 */
		@SuppressWarnings("unchecked")
		private Point[] getRandomPoint(){
			Point[] tempPoints;
			ArrayList<Point> tempPoints1 = getMaxRandomPoint(MAX);
			// Fewer than size candidates yields null, and the constructor then finishes the
			// activity.
			if((tempPoints1==null)||(tempPoints1.size()<size)){
				tempPoints = null;
			}else{
				ArrayList<Point> tempallPoints = (ArrayList<Point>) tempPoints1.clone();
				int i = 0;
				tempPoints = new Point[size];
				while (i < size) {
					// Indexes are drawn at random, and draws that repeat an already taken point
					// are skipped. The candidate list holds at least size points, so the loop ends.
					int t = (int)(Math.random()*tempPoints1.size());
					if(tempallPoints.contains(tempPoints1.get(t))){
						tempPoints[i] = tempPoints1.get(t);
						tempallPoints.remove(tempPoints1.get(t));
						t = (int)(Math.random()*tempPoints1.size());
						i++;
					}
				}
			}
			return tempPoints;
		}
		
		/**
		 * 采用列表排除法，从屏幕点中随机取出最多max个落在影响物区域内的点。
		 * 失败次数过多时提示并返回已取得的点。
		 */
		@SuppressWarnings("unchecked")
		private ArrayList<Point> getMaxRandomPoint(int max){
			ArrayList<Point> tempPoints = new ArrayList<Point>();
			ArrayList<Point> allPoints = GestationPlanApplication.getScreenPoints();
			ArrayList<Point> tempallPoints = (ArrayList<Point>) allPoints.clone();
			int tempTime = 0;
			int tempManyTime = 0;
			int t ;
			// Each entry of regions is XORed into the first unless it equals the entry before it.
			// regions must therefore hold at least one entry.
			regionWhereMaterialsAppeared = new Region(regions.get(0));
			for(int index = 1;index<regions.size();index++){
				if(regions.get(index).equals(regions.get(index-1))){
				}else{
					regionWhereMaterialsAppeared.op(regions.get(index), Region.Op.XOR);
				}
			}
			do{
				t = (int) (Math.random()*allPoints.size());
				int left = allPoints.get(t).x;
				int top = allPoints.get(t).y;
				// A point qualifies only if all four corners of the 20-by-20 square at it lie
				// inside the region and it has not been taken yet.
				if((regionWhereMaterialsAppeared.contains(left, top))&&(regionWhereMaterialsAppeared.contains(left, top+20))&&(regionWhereMaterialsAppeared.contains(left+20, top))
						&&(regionWhereMaterialsAppeared.contains(left+20, top+20))&&(tempallPoints.contains(allPoints.get(t)))){
					tempPoints.add(allPoints.get(t));
					tempallPoints.remove(allPoints.get(t));
					// tempTime doubles as the count of accepted points and the next slot in
					// effectiveIndexes.
					effectiveIndexes[tempTime] = (t);
					tempTime++;
				}else{
					tempManyTime ++;
				}
				if(tempTime==max){
					if(timerTask != null)
						timerTask.cancel();
					return tempPoints;
				}else if(tempManyTime>allPoints.size()*5){
					Toast.makeText(this.mContext, getString(R.string.game_redraw), Toast.LENGTH_SHORT).show();
					return tempPoints;
				}
			}while (true);
		}

		/**
		 * 为每个点生成影响物区域，前三个点带有脏物图片。
		 */
		private MaterialRegion[] getMaterialRegions(){
			MaterialRegion[] materialRegions = new MaterialRegion[size];
			if(points!=null){
				// The first three regions get a dirty material that starts opaque (alpha 255) over
				// a clean one that starts transparent (alpha 0). The remaining regions have only a
				// clean material.
				for(int i=0;i<3;i++){
					// The index falls in 0 to 4, so each mode needs at least five dirty image ids.
					// The clean index below falls in 0 to 3.
					int t = (int)(Math.random()*10%5);
					Material dirtyMaterial = new Material(BitmapFactory.decodeResource(getResources(), materialMode.getDirtyMaterialImageIds()[t]), t,new Paint(),255);
					t = (int)(Math.random()*10%4);
					Material cleanMaterial = new Material(BitmapFactory.decodeResource(getResources(), materialMode.getCleanMaterialImageIds()[t]), t,new Paint(),0);
					MaterialRegion materialRegion = new MaterialRegion(points[i],dirtyMaterial,cleanMaterial);
					materialRegions[i] =materialRegion;
				}
				for(int i=3;i<size;i++){
					int t = (int)(Math.random()*10%4);
					Material cleanMaterial = new Material(BitmapFactory.decodeResource(getResources(), materialMode.getCleanMaterialImageIds()[t]), t,new Paint(),0);
					MaterialRegion materialRegion = new MaterialRegion(points[i],null,cleanMaterial);
					materialRegions[i] =materialRegion;
				}
				return materialRegions;
			}else{
				finish();
			}
			return null;
		}
		
		
		/**
		 * 根据模式设置提示区，并返回对应的影响物模式。
		 */
		private MaterialMode getMaterialMode(int id){
			MaterialMode mm = null;
			switch (id) {
			// Modes 0, 1 and 2 each set their own hint image and text. Any other id falls to the
			// default and gets CACA without changing the hint views.
			case 0:
				imageOperationTopAboveimageview.setBackgroundResource(R.drawable.image_operation_caca);
				imageOperationTopAboveTextLayer.setText(R.string.game_imageOperationTopAboveTextLayer);
				imageOperationTopAbovesmallTextview.setVisibility(View.GONE);
				imageOperationTopAboveTextLayer.setTextSize(10);
				mm = MaterialMode.CACA;break;
			case 1:
				imageOperationTopAboveimageview.setBackgroundResource(R.drawable.image_operation_tantan);
				imageOperationTopAboveTextLayer.setText(R.string.game_imageOperationTopAboveTextLayer);
				imageOperationTopAbovesmallTextview.setVisibility(View.GONE);
				imageOperationTopAboveTextLayer.setTextSize(10);
				mm = MaterialMode.TANTAN;break;
			case 2:
				imageOperationTopAboveimageview.setBackgroundResource(R.drawable.image_operation_tutu);
				imageOperationTopAboveTextLayer.setText(R.string.game_imageOperationTopAboveTextLayer);
				imageOperationTopAbovesmallTextview.setVisibility(View.GONE);
				imageOperationTopAboveTextLayer.setTextSize(10);
				mm = MaterialMode.TUTU;break;
			default:
				mm = MaterialMode.CACA;
			}
			return mm;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Each region draws its dirty bitmap first and its clean bitmap on top at the same
			// point, with each material's Paint.
			for(MaterialRegion materialRegion:materialRegions){
					canvas.drawBitmap(materialRegion.getDirtyMaterial().getBitmap(), materialRegion.getPoint().x, materialRegion.getPoint().y,materialRegion.getDirtyMaterial().getPaint());
					canvas.drawBitmap(materialRegion.getCleanMaterial().getBitmap(), materialRegion.getPoint().x, materialRegion.getPoint().y,materialRegion.getCleanMaterial().getPaint());
			}
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if(w!=0&&h!=0){
				/**
				 * 按图片的宽高比调整背景布局的大小
				 */
				int s;
				//图片宽高比大于视图宽高比时以宽为基准，否则以高为基准
				if((float)mBitmap.getWidth()/mBitmap.getHeight()>(float)w/h){
					s=w;
					imageOperationLayer.getLayoutParams().width =s;
					// Example: an 800x600 picture in a 480x800 view is wider in ratio (1.33
					// against 0.6), so the layer becomes 480 wide and 600*480/800 = 360 high.
					imageOperationLayer.getLayoutParams().height = mBitmap.getHeight()*s/mBitmap.getWidth();
				}else{
					s=h;
					imageOperationLayer.getLayoutParams().width = mBitmap.getWidth()*s/mBitmap.getHeight();
					imageOperationLayer.getLayoutParams().height = s;
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean flag = false;
			// Before the start or after the view is disabled, the method returns false, so the
			// view gets no further events of that gesture.
			if(isStarting&&isEnabled()){
				/**
				 * 用户在进行操作的时候，遍历每一个影响物区域，如果触摸点包含在指定区域，那么改变相应区域的透明度
				 */
				if(event.getAction()==MotionEvent.ACTION_MOVE||event.getAction()==MotionEvent.ACTION_UP){
					isTouch = true;
					for(MaterialRegion materialRegion:materialRegions){
						materialRegion.changeAlpha(event);
						invalidate();
					}
				}
				// The view is clickable, so super accepts the down event and the following move
				// events keep arriving.
				flag = super.onTouchEvent(event);
			}
			return flag;
		}
    }
}
