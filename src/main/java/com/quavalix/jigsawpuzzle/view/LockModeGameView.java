/*
 * Runs the sliding-tile form of the puzzle on a SurfaceView. The static source bitmap is scaled to
 * the view and cut into a level-by-level grid with the bottom-right cell left empty. The tiles are
 * then shuffled into a solvable arrangement and redrawn after each move. onSizeChanged drives
 * setup by calling catPhoto to build the tiles and then breakPhotos to shuffle them, and
 * surfaceChanged paints the frame. A touch slides a tile into an adjacent empty cell, counts the
 * move and checks for completion, which stops the activity's timers, stores the highest cleared
 * stage and shows a result dialog. photos keeps tiles in solved order while photosMap holds their
 * current cells, with null marking the empty one.
 */
package com.quavalix.jigsawpuzzle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.activity.Config;
import com.quavalix.jigsawpuzzle.activity.LockModeActivity;
import com.quavalix.jigsawpuzzle.activity.R;
import com.quavalix.jigsawpuzzle.activity.SelectGameActivity;
import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LockModeGameView extends SurfaceView implements SurfaceHolder.Callback
		,View.OnTouchListener{
	
	/**
	 * Source image; it must be set before the view is created, since a field initializer and
	 * catPhoto both read it.
	 */
	public static Bitmap bitmap;
	public static Bitmap newbm;
	/**
	 * Tiles in their solved order, with ids 0 to level*level-2; isSuccess relies on this order.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	Photo photo = new Photo(bitmap);
	private final List<Point> allPoints = new ArrayList<Point>();
	/**
	 * Current grid, indexed [column][row] and sized from Config.level at construction; once
	 * shuffled, exactly one cell is null, the empty slot.
	 */
	private Photo[][] photosMap = new Photo[Config.level][Config.level];
	public static TextView scoreView;
	SaveGame savegame;
	
	public static String name = null;
	public static Cursor cursor = null;
	public static SqliteConn conn = null;
	Context context;
	
	public Dialog dialog = null;
	public static EditText saveName;
	LinearLayout layout;
	
	public LockModeGameView(Context context) {
		super(context);
		this.context = context;
		getHolder().addCallback(this);
        setOnTouchListener(this);
        
        // Preference store under "game", used to keep the highest cleared stage.
        savegame = new SaveGame(this.context,"game");
	}
	

    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// The size goes into Config first because catPhoto reads it to scale the image and size
		// the tiles.
		Config.gameViewWidth=w;
		Config.gameViewheight=h;
		catPhoto();
		breakPhotos();
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

   
	public void catPhoto() {
		photos.clear();
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = Config.gameViewWidth;
        int newHeight = Config.gameViewheight;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                        true);    //bitmap是元图片，newbm按照要求的像素重画一张图
        // Integer division: a 1000-pixel-wide view at level 3 gives 333-pixel tiles, so the last
        // pixel column is never shown.
        Config.photoWidth=newWidth/Config.level;
        Config.photoHeight=newHeight/Config.level;
        
        int id=-1;
        for(int i=0;i<Config.level;i++){
        	for(int j=0;j<Config.level;j++){
        		// Only the cell where i and j are both level-1 is skipped, so level*level-1 tiles
        		// are made and the bottom-right corner starts empty.
        		if(i<Config.level-1||j<Config.level-1){
        			// i steps along x and j along y, so the first index is the column.
        			Photo photo=new Photo(Bitmap.createBitmap(newbm, i*Config.photoWidth,j*Config.photoHeight, Config.photoWidth, Config.photoHeight));
        			photo.setWidth(Config.photoWidth);
        			photo.setHeight(Config.photoHeight);
        			photo.setId(++id);
        			photo.setIndexI(i);
        			photo.setIndexJ(j);
        			photo.resetPositionByIndexIJ();
        			photosMap[i][j]=photo;
        			photos.add(photo);
        		}
        		
        	}
        }
		
	}
	
	public Bitmap getNewbm() {
        return newbm;
}
    public void setNewbm(Bitmap newbm) {
        LockModeGameView.newbm = newbm;
    }

	
	public void draw(){
    	 Canvas c = getHolder().lockCanvas();
         // Clearing to white before painting every tile erases old positions and leaves the empty
         // cell blank.
         c.drawColor(Color.WHITE); 
         for(int i=0;i<photos.size();i++){
         	photos.get(i).draw(c);
         }
         getHolder().unlockCanvasAndPost(c);
    }
	

    public void breakPhotos(){
		allPoints.clear();
		// The grid is rebuilt empty so that placements made by catPhoto do not linger.
		photosMap = new Photo[Config.level][Config.level];
		for(int i=0;i<Config.level;i++){
			for(int j=0;j<Config.level;j++){
				allPoints.add(new Point(i, j));
			}
		}
		// Each tile takes a random remaining point; with level*level points and one fewer tile,
		// exactly one point is left over, and its cell stays null as the empty slot.
		for(int i=0;i<(photos.size());i++){
			Point p = allPoints.remove((int)(Math.random()*allPoints.size()));
			Photo photo = photos.get(i);
			photo.setIndexI(p.x);
			photo.setIndexJ(p.y);
			photo.resetPositionByIndexIJ();
			photosMap[p.x][p.y] = photo;
		}
		// A random placement may not be reachable by sliding, so it is checked and redone if
		// needed.
		isSolution();
	}

    /**
     * Tests solvability by parity. It lists id+1 for each cell in column-major order, with 0 for
     * the empty cell, counts out-of-order pairs, and adds the empty cell's 1-based column and row.
     * In the solved state the list is 1..n-1 then 0, giving level*level-1 inversions with the
     * empty cell at (level, level); for level 3 that sum is 8+3+3=14, which is even. A shuffle
     * whose sum has a different parity is thrown away by calling breakPhotos again, so the two
     * methods recurse until the parities match.
     */
    public void isSolution(){
    	int oldColumn=Config.level;
    	int oldRow=Config.level;
    	int oldInverseNum=Config.level*Config.level-1;
    	int column = 0;
    	int row= 0;
    	ArrayList<Integer> ids=new ArrayList<Integer>();
    	for(int i=0;i<Config.level;i++){
    		for(int j=0;j<Config.level;j++){
    			if(photosMap[i][j]==null){
    				 ids.add(0);
    				 column=i+1;
    				 row=j+1;
    			}else{
    				ids.add(photosMap[i][j].getId()+1);
    			}
    		}
    	}
    	int inverseNum =0;
    	for(int i=0;i<ids.size();i++){
    		for(int j=i+1;j<ids.size();j++){
    			if(ids.get(i)>ids.get(j)){
    				inverseNum++;
    			}
    		}
    	}
    	if((oldInverseNum+oldColumn+oldRow)%2==(inverseNum+column+row)%2){
    		System.out.println("有解");
    	}else{
    		System.out.println("无解");
    		breakPhotos();
    	}
    }   
	

  /*用于获取空闲位置的方向索引*/  
  public int getDir(int indexI, int indexJ){
		// Returns which neighbour is empty: 1 is the column to the left, 3 the right, 2 the row
		// above, 4 the row below, and 0 means none. Each bound is tested before the array read so
		// the index stays in range.
		if(indexI>0&&photosMap[indexI-1][indexJ]==null){
			return 1;
		}
		if(indexI<Config.level-1&&photosMap[indexI+1][indexJ]==null){
			return 3;
		}
		if(indexJ>0&&photosMap[indexI][indexJ-1]==null){
			return 2;
		}
		if(indexJ<Config.level-1&&photosMap[indexI][indexJ+1]==null){
			return 4;
		}
		return 0;
	}

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
    	// Repainting on every surface change gives the first frame after setup.
    	draw();
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}


    @Override
	public boolean onTouch(View view, MotionEvent event) {
    	// Touches are ignored unless the activity reports a game in progress; gameSuccess clears
    	// that flag.
    	if(LockModeActivity.isGameing){
		// Maps the touch to a cell: with 333-pixel tiles, x=700 gives column 2.
		int indexI=(int) (event.getX()/Config.photoWidth);
		int indexJ=(int) (event.getY()/Config.photoHeight);
		// Touches in the leftover pixels beyond the tile grid land outside the range and are
		// dropped.
		if(indexI<0||indexI>=Config.level||indexJ<0||indexJ>=Config.level){
			return false;
		}
		Photo photo=photosMap[indexI][indexJ];
		if(photo==null )return false;
		
		// Each case moves the tile into the empty neighbour, updates both the grid and the tile's
		// indices, repositions it, bumps the move counter in Config and redraws.
		switch (getDir(indexI,indexJ)) {
			case 1:
				photosMap[indexI-1][indexJ]=photo;
				photosMap[indexI][indexJ]=null;
				photo.setIndexI(indexI-1);
				photo.setIndexJ(indexJ);
				photo.resetPositionByIndexIJ();
				Config.gameNum++;
				draw();
				break;
			case 2:	
				photosMap[indexI][indexJ-1]=photo;
				photosMap[indexI][indexJ]=null;
				photo.setIndexI(indexI);
				photo.setIndexJ(indexJ-1);
				photo.resetPositionByIndexIJ();
				Config.gameNum++;
				draw();
				break;
			case 3:
				photosMap[indexI+1][indexJ]=photo;
				photosMap[indexI][indexJ]=null;
				photo.setIndexI(indexI+1);
				photo.setIndexJ(indexJ);
				photo.resetPositionByIndexIJ();
				Config.gameNum++;
				draw();
				break;
			case 4:
				photosMap[indexI][indexJ+1]=photo;
				photosMap[indexI][indexJ]=null;
				photo.setIndexI(indexI);
				photo.setIndexJ(indexJ+1);
				photo.resetPositionByIndexIJ();
				Config.gameNum++;
				draw();
				break;
			case 0:
				break;
			}
		// Completion is checked after every accepted touch, even when no tile moved.
		isSuccess();
    	}
		// Always returns false, whatever the touch did.
		return false;
	}
    
    /**
     * Walks the grid in the same column-major order the tiles were created in, so the index-th
     * cell should hold the tile whose id equals index. The last cell is skipped because it belongs
     * empty. gameSuccess runs once the count of matching cells reaches level*level-1.
     */
    public void isSuccess(){
    	int success = 0;
    	int index = -1;
    	for(int i=0;i<Config.level;i++){
    		for(int j=0;j<Config.level;j++){
               index++;
               if(index<Config.level*Config.level-1){
                   if(photosMap[i][j]!=null&&photosMap[i][j].getId()==photos.get(index).getId()){
      	           		success++;
      	          if(success==Config.level*Config.level-1){
      	           	   gameSuccess();       		
      	              }
                   }
    		    }
    	    }
    	}
    }

    
    public void gameSuccess(){
    	// Both timers and both tasks are cancelled and the game flag is cleared, so later touches
    	// are ignored.
    	LockModeActivity.timer.cancel();
    	LockModeActivity.timer2.cancel();
    	LockModeActivity.task.cancel(); 
    	LockModeActivity.task2.cancel(); 
    	LockModeActivity.isGameing=false;
    	int lock = savegame.getInt("lock");
    	System.out.println("游戏成功@" +lock);
    	// The stage is stored only when it is higher than the saved one, so replaying an earlier
    	// stage never lowers progress.
    	if(LockModeActivity.lock>lock){
    		savegame.setInt("lock" , LockModeActivity.lock);
    	}
		dialog = new Dialog(context,R.style.myDialogTheme); 
		 dialog.setContentView(R.layout.lock_gamesuccess_dialog);
		 Window dialogWindow = dialog.getWindow(); 
		 WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		 
		 Button back = (Button) dialogWindow.findViewById(R.id.game_back);
		 Button geme_share = (Button) dialogWindow.findViewById(R.id.geme_share);
		 Button next = (Button) dialogWindow.findViewById(R.id.next_lock);
		 back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		 
		 geme_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_SEND);   
                intent.setType("text/*");   
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");   
                // levelText stays empty for any level outside 3 to 6.
                String levelText = "";
                switch (Config.level) {
				case 3:
					levelText = "(3X3)";
					break;
				case 4:
					levelText = "(4X4)";
					break;
				case 5:
					levelText = "(5X5)";
					break;
				case 6:
					levelText = "(6X6)";
					break;

				}
                // Stage 30 gets the final-stage wording; the elapsed seconds are the activity's
                // time minus Config.gameTime.
                if(LockModeActivity.lock==30){
                	intent.putExtra(Intent.EXTRA_TEXT, "快手拼图玩过了最后一关，难度" + levelText + "只用了" 
                + (LockModeActivity.time-Config.gameTime)
				+ "秒，支持拍照和相册中选择图片进行拼图！一起来玩吧http://www.anzhi.com/soft_1239063.html");
                }else{
                	  intent.putExtra(Intent.EXTRA_TEXT, "快手拼图玩过了第" + LockModeActivity.lock + "关，难度" + levelText + "只用了"
                          		+ (LockModeActivity.time-Config.gameTime)
          				+ "秒，支持拍照和相册中选择图片进行拼图！一起来玩吧http://www.anzhi.com/soft_1239063.html");
                }
                // The new-task flag lets the chooser be started from this view's context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
                context.startActivity(Intent.createChooser(intent, ((Activity) context).getTitle()));   
			}
		});
		 next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<Map<String, Integer>> list = Config.getLockData();
				// The last stage has no next one: the button only closes the game.
				if(LockModeActivity.lock>=list.size()){
					dialog.dismiss();
					((Activity) context).finish();
					return;
				}
				// Opens the selection screen with the next stage's level, time limit and lock
				// values, then closes this screen.
				Intent intent = new Intent(context, SelectGameActivity.class);
				// The stage data list is indexed by the current lock value, which is the next stage's index.
				intent.putExtra("level", list.get(LockModeActivity.lock).get("level"));
				intent.putExtra("time", list.get(LockModeActivity.lock).get("time"));
				intent.putExtra("lock", list.get(LockModeActivity.lock).get("lock"));
				context.startActivity(intent);
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		 
		 
		 dialogWindow.setGravity(Gravity.CENTER); 
		 // Both sides come from the screen width: on a 1080-pixel-wide screen the dialog is 972 by
		 // 648.
		 lp.width = (int) (LockModeActivity.metrics.widthPixels * 0.9); // 宽度 
		 lp.height = (int) (LockModeActivity.metrics.widthPixels * 0.6); // 高度 
		 lp.alpha = 1.0f; // 透明度 
		 // With outside touches and back-cancel both turned off, the dialog closes only through
		 // its buttons.
		 dialog.setCanceledOnTouchOutside(false); 
		 dialogWindow.setAttributes(lp);   
		 dialog.setCancelable(false);
		 // If showing the dialog throws, the stack trace is printed and the exception goes no
		 // further.
		 try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
    }
   
}
