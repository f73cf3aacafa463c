/*
 * Shows a sliding-tile puzzle on a SurfaceView. The static source bitmap is stretched to the view
 * and cut into a level-by-level grid with the bottom-right cell left blank, then shuffled until a
 * parity test accepts the layout. photosMap, indexed [column][row], is the shared board state: a
 * null entry is the blank, and moves, win checks and the parity test all read it. A tap moves a
 * piece into an adjacent blank, counts the move, redraws and checks for a win. On a win the timers
 * stop, the level's rank table is queried into the static cursor, and dialog buttons either save
 * the time under the stored name, ask for a name first, or reshuffle for a new round.
 */
package com.quavalix.jigsawpuzzle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.quavalix.jigsawpuzzle.activity.Config;
import com.quavalix.jigsawpuzzle.activity.JigsawPuzzleActivity;
import com.quavalix.jigsawpuzzle.activity.R;
import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏界面 ：显示拼图的效果界面
 */
@SuppressWarnings("deprecation")
public class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

	/**
	 * bitmap is the source image and must be assigned before the view is sized, since catPhoto
	 * reads its dimensions; newbm is the copy stretched to the view.
	 */
	public static Bitmap bitmap, newbm;
	/**
	 * Hold the _id and score of the rank row the cursor was last positioned on; update() writes to
	 * that _id.
	 */
	public static int id, score;
    public static String name;
	public static SqliteConn conn;
	public static SQLiteDatabase dbWrite, dbRead;
	/**
	 * Shared by the win check, the dialogs and the save handlers; rankQuery closes the previous
	 * cursor before assigning a new one.
	 */
	public static Cursor cursor;
	LinearLayout layout;
	public Dialog dialog = null;
	private List<Photo> photos = new ArrayList<Photo>();
	Photo photo = new Photo(bitmap);
	private final List<Point> allPoints = new ArrayList<Point>();
	/**
	 * After a shuffle, exactly one cell is null, and that cell is the blank.
	 */
	private Photo[][] photosMap;
	Context context;
	public static EditText saveName;
	public static TextView scoreView;
	SaveGame savegame ;

	public GameView(Context context) {
		super(context);
		// breakPhotos replaces this array with a fresh one on every shuffle.
		photosMap = new Photo[Config.level][Config.level];
		this.context = context;
		getHolder().addCallback(this);
		this.setOnTouchListener(this);
		// Supplies the stored "username" used to prefill the name field and to save without
		// asking.
		savegame = new SaveGame(context, "game");
	}

	/**
	 * Config sizes are written first because catPhoto reads them, and catPhoto must run before
	 * breakPhotos, which shuffles the list catPhoto fills.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { // 当View创建和大小改变时被调用,w为变化后View的宽，h为变化后View的高
		Config.gameViewWidth = w;
		Config.gameViewheight = h;
		catPhoto();
		breakPhotos();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void catPhoto() {
		photos.clear();
		// 获得图片的宽和高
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
		// 定义缩放比例
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		// Integer division can leave a strip unused: a 1000-pixel width at level 3 gives 333-pixel
		// cells covering 999 pixels.
		Config.photoWidth = newWidth / Config.level;
		Config.photoHeight = newHeight / Config.level;
		int id = -1;
		for (int i = 0; i < Config.level; i++) {
			for (int j = 0; j < Config.level; j++) {
				// Skips only the bottom-right cell, so level*level-1 pieces are made; at level 3
				// that is 8 pieces with ids 0..7 in column-major order, and the photos list stays
				// in id order, which isSuccess relies on.
				if (i < Config.level - 1 || j < Config.level - 1) {
					Photo photo = new Photo(Bitmap.createBitmap(newbm, Config.photoWidth * i, Config.photoHeight * j, Config.photoWidth,
							Config.photoHeight));
					photo.setWidth(Config.photoWidth);
					photo.setHeight(Config.photoHeight);
					++id;
					photo.setId(id);
					photo.setIndexI(i);
					photo.setIndexJ(j);
					photo.resetPositionByIndexIJ();
					photosMap[i][j] = photo;
					photos.add(photo);
				}
			}
		}
	}

	public Bitmap getNewbm() {
		return newbm;
	}

	public void setNewbm(Bitmap newbm) {
		GameView.newbm = newbm;
	}

	/**
	 * Paints the surface white, then draws each piece at its current position; surfaceChanged
	 * makes the first call once the surface exists.
	 */
	public void draw() {
		Canvas canvas = getHolder().lockCanvas();
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < photos.size(); i++) {
			photos.get(i).draw(canvas);
		}
		getHolder().unlockCanvasAndPost(canvas);
	}

	/**
	 * Each piece takes a random remaining grid point; there is one more point than pieces, so the
	 * point left over becomes the blank.
	 */
	public void breakPhotos() {
		allPoints.clear();
		photosMap = new Photo[Config.level][Config.level];
		for (int i = 0; i < Config.level; i++) {
			for (int j = 0; j < Config.level; j++) {
				allPoints.add(new Point(i, j));
			}
		}
		for (int i = 0; i < photos.size(); i++) {
			// Removing the chosen point keeps two pieces from landing on the same cell.
			Point p = allPoints.remove((int) (Math.random() * allPoints.size()));
			Photo photo = photos.get(i);
            photo.setIndexI(p.x);
			photo.setIndexJ(p.y);
			photo.resetPositionByIndexIJ();
			photosMap[p.x][p.y]=photo;
		}
		// isSolution calls back into breakPhotos when the layout fails its parity test, so retries
		// nest until a layout passes.
		isSolution();
	}

	/*
	 * 是否有解
	 * 
	 * id≠0,j和k出现了逆序，逆序加1，产生有解和无解的条件是: (oldInverseNum+oldColumn+oldRow)%2=(inverseNum+column+row)%2
	 */
	public void isSolution() {
		// These values describe the solved board: blank in column level and row level, with
		// level*level-1 inversions. At level 3 the solved ids read 1..8 then 0, giving 8
		// inversions, and 8+3+3 is even.
		int oldColumn = Config.level;
		int oldRow = Config.level;
		int oldInverseNum = Config.level * Config.level - 1;
		int column = 0,row = 0;
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int indexI = 0; indexI < Config.level; indexI++) {
			for (int indexJ = 0; indexJ < Config.level; indexJ++) {
				// Cells are read column by column, the order catPhoto assigned ids. The blank is
				// recorded as 0 and pieces as id+1, so the blank counts toward inversions too.
				if (photosMap[indexI][indexJ] == null) {
					ids.add(0);
					column = indexI + 1;
					row = indexJ + 1;
				} else {
					ids.add(photosMap[indexI][indexJ].getId() + 1);
				}
			}
		}
		int inverseNum = 0;
		for (int id1 = 0; id1 < ids.size(); id1++) {
			for (int id2 = (id1 + 1); id2 < ids.size(); id2++) {
				if (ids.get(id1) > ids.get(id2)) {
					inverseNum++;
				}
			}
		}

		// Only parity is compared. Swapping ids 0 and 1 on a solved level-3 board gives 9
		// inversions, and 9+3+3 is odd, so that board is reshuffled.
		if ((oldInverseNum + oldColumn + oldRow) % 2 == (inverseNum + column + row) % 2) {
			System.out.println("有解");
		} else {
			System.out.println("无解");
			breakPhotos();
		}
	}

	/**
	 * Returns the direction of the first empty neighbour, checked left (1), right (3), up (2),
	 * down (4), or 0 when none is blank; i is the column and j the row.
	 */
	public int getDir(int i, int j) {
		if (i > 0 && photosMap[i - 1][j] == null) {
			return 1;
		} else if (i < Config.level - 1 && photosMap[i + 1][j] == null) {
			return 3;
		} else if (j > 0 && photosMap[i][j - 1] == null) {
			return 2;
		} else if (j < Config.level - 1 && photosMap[i][j + 1] == null) {
			return 4;
		} else {
			return 0;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		draw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch action is handled as a tap, since the event's action is not checked.
		if (JigsawPuzzleActivity.isGameing)// 确保开始游戏后才能使用该功能
		{
			// Touch coordinates map to cells by integer division; with 333-pixel cells x=700 gives
			// column 2, while x=999 gives 3 and is rejected by the bounds check.
			int i=(int)(event.getX()/Config.photoWidth);
			int j=(int)(event.getY()/Config.photoHeight);
			if (i >= 0 && i < Config.level && j >= 0 && j < Config.level) {
				Photo photo = photosMap[i][j];
				if (photo != null) {
					int dir = getDir(i, j);
					switch (dir) {
					case 1:
						photosMap[i - 1][j] = photo;
						photosMap[i][j] = null;
						photo.setIndexI(i - 1);
						photo.setIndexJ(j);
						photo.resetPositionByIndexIJ();
						// Config.gameNum counts moves; only a move that actually happens
						// increments it.
						++Config.gameNum;
						draw();
						break;
					case 2:
						photosMap[i][j - 1] = photo;
						photosMap[i][j] = null;
						photo.setIndexI(i);
						photo.setIndexJ(j - 1);
						photo.resetPositionByIndexIJ();
						++Config.gameNum;
						draw();
						break;
					case 3:
						photosMap[i + 1][j] = photo;
						photosMap[i][j] = null;
						photo.setIndexI(i + 1);
						photo.setIndexJ(j);
						photo.resetPositionByIndexIJ();
						++Config.gameNum;
						draw();
						break;
					case 4:
						photosMap[i][j + 1] = photo;
						photosMap[i][j] = null;
						photo.setIndexI(i);
						photo.setIndexJ(j + 1);
						photo.resetPositionByIndexIJ();
						++Config.gameNum;
						draw();
						break;
					default:
						break;
					}
					// Runs after every tap on a piece, even one that could not move.
					isSuccess();
				}
				
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	/**
	 * Walks the cells in the same order ids were assigned. The photos list is in id order, so
	 * photos.get(index) is the piece that belongs in cell index. The final cell is skipped because it must
	 * be the blank. Success fires once, when all level*level-1 pieces match.
	 */
	public void isSuccess() {
		int index = -1;
		int success = 0;
		for (int i = 0; i < Config.level; i++) {
			for (int j = 0; j < Config.level; j++) {
				++index;
				if (index < Config.level * Config.level - 1 && photosMap[i][j] != null) {
					if (photosMap[i][j].getId() == photos.get(index).getId()) {
						++success;
						if (success == Config.level * Config.level - 1) {
							conn = new SqliteConn(context);
							currentLevel();
							// An empty rank table leaves score at 0, which the dialog tests treat
							// as qualifying for the rank list.
							if (cursor.getCount() == 0) {
								score = 0;
							} else {
								score = cursor.getInt(cursor.getColumnIndex("score"));
								id = cursor.getInt(cursor.getColumnIndex("_id"));
							}
							gameSuccess();
						}
					}
				}
			}
		}
	}

	public void gameSuccess() {
		// 游戏结束，将所有线程取消
		JigsawPuzzleActivity.timer.cancel();
		JigsawPuzzleActivity.timer2.cancel();
		JigsawPuzzleActivity.task.cancel();
		JigsawPuzzleActivity.task2.cancel();
		JigsawPuzzleActivity.isGameing = false;

		dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(R.layout.gamesuccess_dialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Button back=(Button) dialogWindow.findViewById(R.id.game_back);
		Button setName=(Button) dialogWindow.findViewById(R.id.set_name);
		Button restart=(Button) dialogWindow.findViewById(R.id.restart);
		TextView successInfo=(TextView) dialogWindow.findViewById(R.id.success_info);
		
		// A time qualifies when it beats the score from the cursor's row, when that score is 0, or
		// when the table has fewer than 10 rows; every button below repeats this test before
		// saving.
		if(Config.gameTime<score || score==0|| cursor.getCount()<10){
			successInfo.setText("恭喜你! 进入排行榜！用时"+Config.gameTime+"秒");
			setName.setVisibility(View.VISIBLE);
		}else{
			successInfo.setText("恭喜你！过关了。用时"+Config.gameTime+"秒");
			setName.setVisibility(View.GONE);
		}
		
		back.setOnClickListener(new android.view.View.OnClickListener() {  
			  
            @Override  
            public void onClick(View v) { 
        		if(Config.gameTime<score || score==0 || cursor.getCount()<10 ){
        			// With 10 or more rows, the row whose _id the query read is overwritten
        			// instead of adding a row; the stored username is used.
        			if (cursor.getCount()>=10) {
        				updateData();
    				}else{
    					insertData();	
    				}
        		}
        		// Counters are reset before the activity finishes so that the next game starts
        		// from zero.
        		Config.gameNum = 0;
    			Config.gameTime = 0;
                dialog.dismiss();
    			((Activity) context).finish();
    			draw();
            }  
        });  
        setName.setOnClickListener(new android.view.View.OnClickListener() {  
			  
            @Override  
            public void onClick(View v) { 
            	dialog.dismiss();
            	saveGame();
            }  
        });
        restart.setOnClickListener(new android.view.View.OnClickListener() {  
  			  
            @Override  
            public void onClick(View v) { 
            	if(Config.gameTime<score || score==0 || cursor.getCount()<10 ){
            		if (cursor.getCount()>=10) {
            			updateData();
        			}else if(cursor.getCount()<10){
        				insertData();	
        			}
            	}
            	Config.gameNum = 0;
    			Config.gameTime = 0;
    			JigsawPuzzleActivity.beginGame.setText("开始游戏");
    			JigsawPuzzleActivity.gameNum.setText("0");
    			JigsawPuzzleActivity.gameTime.setText("0秒");
    			// Restart keeps the activity open: the same pieces are reshuffled and redrawn
    			// after the labels are reset.
    			breakPhotos();
    			draw();
    			dialog.dismiss();
            }  
        });
		dialogWindow.setGravity(Gravity.CENTER);
		// Both dimensions come from the screen width, so a 1080-pixel screen gives a 972 by 648
		// dialog.
		lp.width = (int) (JigsawPuzzleActivity.metrics.widthPixels * 0.9); // 宽度设置为屏幕宽度的0.9
		lp.height = (int) (JigsawPuzzleActivity.metrics.widthPixels * 0.6);
		lp.alpha = 1.0f; // 透明度
		// With canceling off, the dialog closes only through its buttons, and each button handles
		// saving.
		dialog.setCanceledOnTouchOutside(false);
		dialogWindow.setAttributes(lp);
		dialog.setCancelable(false);
		try {			
			dialog.show();				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void rankQuery(String tableName){
		dbRead = conn.getReadableDatabase();
		if (cursor != null) {
			cursor.close();
		}
		// Rows sort by score ascending, so shorter times come first.
		cursor = dbRead.query(tableName, null, null, null, null, null, "score");
		// The loop stops after position 10, leaving the cursor, name, score and id on row
		// min(count, 11) - 1; e.g. with 4 rows it stops on the fourth and slowest.
		for (int i = 0; i < cursor.getCount(); i++){
			if (i > 10) {
				return;
			}
			cursor.moveToPosition(i); // 将cursor的位置移至指定的位置。
			name=cursor.getString(cursor.getColumnIndex("name"));
			score = cursor.getInt(cursor.getColumnIndex("score"));
			id=cursor.getInt(cursor.getColumnIndex("_id"));
		}
		dbRead.close();
	}

	public void insert(String tablename,String name) {
		// 向表中插入数据的方法
		dbWrite = conn.getWritableDatabase();
		// 创建一个新的记录
		ContentValues values = new ContentValues();
		values.put("name", name);
		// The score column stores Config.gameTime, the elapsed seconds, so a lower score ranks
		// higher.
		values.put("score", Config.gameTime);
		dbWrite.insert(tablename, null, values);
		System.out.println("保存记录成功！");
		dbWrite.close();
	}

	public void update(String tablename,String name) {
		dbWrite = conn.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("score", Config.gameTime);
		// Only the row whose _id was last read from the cursor is changed.
		dbWrite.update(tablename, values, "_id=" + id, null);
		System.out.println("更新记录成功！");
		dbWrite.close();
	}
	
    /**
     * Opens a name dialog prefilled with the stored username. Save writes the typed name and
     * Cancel writes the stored name; both finish the activity.
     */
    public void saveGame(){
    	
    	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
    	View show=inflater.inflate(R.layout.savegame, null);
    	saveName=(EditText) show.findViewById(R.id.nameEdt);
    	saveName.setText(savegame.getString("username"));
    	scoreView=(TextView) show.findViewById(R.id.scoreView);
    	scoreView.setText("成绩："+Config.gameTime+"秒");
    	AlertDialog.Builder b1 = new AlertDialog.Builder(context);
		b1.setTitle("保存记录");// 设定对话框标题
		b1.setView(show);
		b1.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the same qualifying test as the success dialog, with the score and cursor
				// from the last rank query.
				if (Config.gameTime<score || score==0 || cursor.getCount()<10) {
					if (cursor.getCount() >= 10) {
						updateDataSave();
					} else {
						insertDataSave();
					}
				}
				Toast toast = Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT);
				toast.show();
				Config.gameNum = 0;
				Config.gameTime = 0;
				((Activity) context).finish();
				draw();
			}
		});
		b1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 保存成绩
				if (Config.gameTime<score || score==0 || cursor.getCount()<10) {
					if (cursor.getCount()>=10) {
						updateData();
					}else{
						insertData();
					}
				}
				Config.gameNum = 0;
				Config.gameTime = 0;
				// 取消Dialog界面
				dialog.dismiss();
				// 结束当前活动
				((Activity) context).finish();
				draw();
			}
		});
		b1.create().show();
    }
    /**
     * Levels 3 to 6 map to rank_one through rank_four, and any other level writes nothing; the
     * methods below use the same mapping.
     */
    public void insertDataSave(){
    	if (Config.level == 3) {
			insert("rank_one",saveName.getText().toString());
		}else if (Config.level == 4) {
			insert("rank_two",saveName.getText().toString());
		}else if (Config.level == 5) {
			insert("rank_three",saveName.getText().toString());
		}else if (Config.level == 6) {
			insert("rank_four",saveName.getText().toString());
		}
    }
    public void updateDataSave(){
    	if (Config.level == 3) {
			update("rank_one",saveName.getText().toString());
		}else if (Config.level == 4) {
			update("rank_two",saveName.getText().toString());
		}else if (Config.level == 5) {
			update("rank_three",saveName.getText().toString());
		}else if (Config.level == 6) {
			update("rank_four",saveName.getText().toString());
		}
    }
    /**
     * Uses the stored username instead of the edit field, so it works even if the name dialog
     * never opened.
     */
    public void insertData(){
    	if (Config.level == 3) {
			insert("rank_one",savegame.getString("username"));
		}else if (Config.level == 4) {
			insert("rank_two",savegame.getString("username"));
		}else if (Config.level == 5) {
			insert("rank_three",savegame.getString("username"));
		}else if (Config.level == 6) {
			insert("rank_four",savegame.getString("username"));
		}
    }
    public void updateData(){
    	if (Config.level == 3) {
			update("rank_one",savegame.getString("username"));
		}else if (Config.level == 4) {
			update("rank_two",savegame.getString("username"));
		}else if (Config.level == 5) {
			update("rank_three",savegame.getString("username"));
		}else if (Config.level == 6) {
			update("rank_four",savegame.getString("username"));
		}
    }
    /**
     * For a level outside 3 to 6 no query runs, and cursor keeps its earlier value.
     */
    public void currentLevel(){
    	if (Config.level == 3) {
			rankQuery("rank_one");
		}else if (Config.level == 4) {
			rankQuery("rank_two");
		}else if (Config.level == 5) {
			rankQuery("rank_three");
		}else if (Config.level == 6) {
			rankQuery("rank_four");
		}
    }
}
