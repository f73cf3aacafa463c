/*
 * Lets the player pick the picture for a jigsaw game from a grid of built-in drawables, from the
 * gallery with a crop, or from the camera followed by a crop. The "level" extra chooses the mode:
 * 1 is free play, where the difficulty spinner writes Config.level, and any other value is a lock
 * stage whose level, time and lock number come from the intent. A picked or captured picture is
 * decoded in onActivityResult and handed to the game through the static GameView.bitmap or
 * LockModeGameView.bitmap, while srcImg carries a drawable id or a marker number.
 * currentChoosingFileTmp links launching the picker or camera to handling its result, and it
 * survives recreation through the saved instance state.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalix.jigsawpuzzle.utils.Anim;
import com.quavalix.jigsawpuzzle.utils.GridViewAdapter;
import com.quavalix.jigsawpuzzle.view.GameView;
import com.quavalix.jigsawpuzzle.view.LockModeGameView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGameActivity extends Activity implements View.OnClickListener {

	/** 请求码 */
	public static final int REQUEST_CHOOSE_IMAGE = 1;// 打开相册
	public static final int REQUEST_CAPTURE_IMAGE = 2;// 打开相机
	/**
	 * Only the crop started by startPhotoZoom after a camera shot uses this code; a gallery pick
	 * crops inside the pick request and returns under REQUEST_CHOOSE_IMAGE.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3;// 裁剪图片
	/**
	 * Indexed both by spinner position (Config.level = position + 3) and by level - 3 in lock
	 * mode, so entry i is a grid of i + 3 per side, e.g. index 1 gives 4×4.
	 */
	private static final String[] selectRank = new String[] { "简单(3×3)",
			"一般(4×4)", "困难(5×5)", "超越神(6×6)" };
	
	/**
	 * Grid position maps straight to this array, both when getImages builds the grid and when a
	 * click sends images[position] as srcImg, so order must stay in step.
	 */
	private static final Integer images[] = { R.drawable.img1, R.drawable.img2,
			R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6,
			R.drawable.img7, R.drawable.img8, R.drawable.img9 };
	/**
	 * Written by startChooseImages or PaiCream on a worker thread and read in onActivityResult on
	 * the main thread; it is saved and restored so a recreated screen still finds the file.
	 */
	private File currentChoosingFileTmp = null;

	private Spinner spinner;// spinner对象
	private GridView gridView;// gridView对象
	private ArrayAdapter<String> adapter;// spinner的适配器
	/**
	 * 1 means free play; any other value indexes selectRank as level - 3, so lock mode expects 3
	 * to 6.
	 */
	private int level = 1;
	private ImageView nativeSelect;
	private ImageView takePhoto;
	Anim anim;
	private int time = 0;
	private int lock = 1;
	String photoName;
	private TextView lockInfo;

	private Button back;
	private TextView title;
	private LinearLayout selectLevel_layout;
	private LinearLayout lock_layout;
	/**
	 * One Intent is reused for every launch; each launch puts srcImg again, which overwrites the
	 * earlier value under that key.
	 */
	Intent sikpintent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending file before anything else so a result that arrives after recreation
		// can still be read.
		if (savedInstanceState != null) {
			currentChoosingFileTmp = (File) savedInstanceState.getSerializable("currentChoosingFileTmp");
		}
		setContentView(R.layout.selectgame);
		anim = new Anim();
		anim.setDuration(500);

		spinner = (Spinner) findViewById(R.id.spinner_btn);
		selectLevel_layout = (LinearLayout) findViewById(R.id.selectlevel);
		lock_layout = (LinearLayout) findViewById(R.id.lock_layout);
		lockInfo = (TextView) findViewById(R.id.lockInfo);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new BackListener(this));
		title = (TextView) findViewById(R.id.title);
		title.setText("游戏选择");
		// With no "level" extra the screen falls back to free play.
		level = this.getIntent().getIntExtra("level", 1);
		if (level == 1) {
			selectLevel();
			lock_layout.setVisibility(View.GONE);
		} else {
			selectLevel_layout.setVisibility(View.GONE);
			// Falls back to 120 seconds when the stage gives no time.
			time = this.getIntent().getIntExtra("time", 120);
			lock = this.getIntent().getIntExtra("lock", 1);
			// E.g. level 4, lock 2, time 90 shows "第2关:一般(4×4)，请在90秒之内完成...".
			lockInfo.setText("第" + lock + "关:" + selectRank[level - 3] + "，请在"
					+ time + "秒之内完成...");
			// In lock mode the grid size is fixed by the stage; in free play the spinner listener
			// sets it instead.
			Config.level = level;
		}

		nativeSelect = (ImageView) findViewById(R.id.selectPhoto);
		takePhoto = (ImageView) findViewById(R.id.makePhoto);

		gridView = (GridView) findViewById(R.id.image_gridView);// 实例化对象
		GridViewAdapter adapter = new GridViewAdapter(this, getImages());// 实例化adapter
		gridView.setAdapter(adapter);// 加载adapter
		nativeSelect.setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		sikpintent = new Intent();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Free play keeps this screen open so the player returns to it; lock mode finishes
				// it after starting the game.
				if (level == 1) { 
					sikpintent.setClass(SelectGameActivity.this,
							JigsawPuzzleActivity.class); 
					sikpintent.putExtra("srcImg", images[position]); 
					startActivity(sikpintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					sikpintent.setClass(SelectGameActivity.this,
							LockModeActivity.class); 
					sikpintent.putExtra("time", time);
					sikpintent.putExtra("lock", lock);
					sikpintent.putExtra("srcImg", images[position]); 
					startActivity(sikpintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
			}
		});
	}

	/*** 难度选择 ***/
	public void selectLevel() { 
		// The spinner reports its first selection when it is laid out, so Config.level starts at 3
		// unless the player picks another entry.
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout,
				selectRank); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinner.setAdapter(adapter);  	
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) { 
				// Position 0 gives 3 (3×3) and position 3 gives 6 (6×6).
				Config.level = position + 3; 
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { 
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each picker is launched from a new thread so the click animation starts at once; the
		// answer comes back through onActivityResult.
		switch (v.getId()) {
		case R.id.selectPhoto:
			nativeSelect.startAnimation(anim);
			new Thread(new Runnable() {
				@Override
				public void run() {
					startChooseImages();
				}
			}).start();
			break;
		case R.id.makePhoto:
			takePhoto.startAnimation(anim);
			new Thread(new Runnable() {
				@Override
				public void run() {
					PaiCream();
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/** 打开图库选择图片 **/
	public void startChooseImages() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Replaces any earlier file so onActivityResult reads the file written for this pick.
		currentChoosingFileTmp = new File(Environment
				.getExternalStorageDirectory() + "/.tmp");
		try {
			// If the file already exists, createNewFile just returns false; only an IOException
			// stops the pick.
			currentChoosingFileTmp.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			// 在工作线程中调用，Toast 需在主线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SelectGameActivity.this, "SD卡不可用，不能选择本地图片！",
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		i.setType("image/*");
		// Asks the gallery to write the cropped JPEG into the temp file, at the same 480:375
		// aspect that startPhotoZoom uses.
		i.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(currentChoosingFileTmp));
		i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 480);
		i.putExtra("aspectY", 375);
		startActivityForResult(i, REQUEST_CHOOSE_IMAGE);
	}

	/** 启动相机拍照 **/
	public void PaiCream() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The current time in milliseconds gives each capture a new file name under DCIM/Camera.
		String strFileName = System.currentTimeMillis() + ".jpg";
		String strPath = Environment.getExternalStorageDirectory()
				+ File.separator + "DCIM/Camera/" + strFileName;
		// The same path is kept for REQUEST_CAPTURE_IMAGE, which passes it to the crop step.
		currentChoosingFileTmp = new File(strPath);
		System.out.println("strFilePath" + strPath);
		File file = new File(strPath);
		Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result skips all handling and only reaches super.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case REQUEST_CHOOSE_IMAGE: 

				// The temp file is tried first; decodeFile gives null if it cannot decode the
				// contents.
				if (currentChoosingFileTmp != null
						&& currentChoosingFileTmp.exists()) {
					try {
						if (level == 1) {
							bitmap = BitmapFactory
									.decodeFile(currentChoosingFileTmp
											.getAbsolutePath());
							GameView.bitmap = bitmap;
						} else {
							bitmap = BitmapFactory
									.decodeFile(currentChoosingFileTmp
											.getAbsolutePath());
							LockModeGameView.bitmap = bitmap;
						}
						// The temp file is removed after reading, whether or not decoding worked.
						currentChoosingFileTmp.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A gallery that hands back the picture's address leaves the file empty, so the
				// picture is read from that address.
				if (bitmap == null && data != null && data.getData() != null) {
					try {
						bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This assignment runs even if decoding failed and bitmap is still null.
					if (level == 1) {
						GameView.bitmap = bitmap;
					} else {
						LockModeGameView.bitmap = bitmap;
					}
				}
				// The game is started here whether or not a bitmap was obtained.
				if (level == 1) {
					sikpintent.setClass(this, JigsawPuzzleActivity.class); 
					// srcImg carries 7 here rather than a drawable id; the picture itself travels
					// in the static bitmap set above.
					sikpintent.putExtra("srcImg", 7); 
					startActivity(sikpintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);

				} else {
					sikpintent.setClass(this, LockModeActivity.class);

					sikpintent.putExtra("time", time);
					sikpintent.putExtra("lock", lock);
					sikpintent.putExtra("srcImg", 7); 
					startActivity(sikpintent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
				break;

			case REQUEST_CAPTURE_IMAGE: 

				// Relies on the path set by PaiCream, or restored in onCreate if the screen was
				// rebuilt while the camera was open.
				File picture = currentChoosingFileTmp
						.getAbsoluteFile();
				startPhotoZoom(Uri.fromFile(picture));
				break;
			case PHOTO_PICKED_WITH_DATA:
				// Because startPhotoZoom asks for return-data, the cropped bitmap comes back in
				// the "data" extra instead of a file.
				Bitmap photo1 = data.getParcelableExtra("data");
				System.out.println(photo1 == null);
				// With no bitmap nothing is launched and the player stays on this screen.
				if (photo1 != null) {
					if (level == 1) {
						GameView.bitmap = photo1;
						sikpintent.setClass(this, JigsawPuzzleActivity.class);
						sikpintent.putExtra("srcImg", 8);
						startActivity(sikpintent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);

					} else {
						LockModeGameView.bitmap = photo1;
						sikpintent.setClass(this, LockModeActivity.class);
						sikpintent.putExtra("lock", lock);
						sikpintent.putExtra("time", time);
						sikpintent.putExtra("srcImg", 8);
						startActivity(sikpintent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}
				}
				break;
			default:
				break;
			}

		}

		// super is reached for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 画像切り抜き
	 **/
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 480);
		intent.putExtra("aspectY", 375);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		// 400 × 375 / 480 = 312.5, so 400×312 keeps the 480:375 aspect within a pixel.
		intent.putExtra("outputY", 312);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/** Keeps the picker's or camera's file for onActivityResult if this screen is rebuilt. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("currentChoosingFileTmp", currentChoosingFileTmp);
	}

	/*** 添加gridView的数据 ***/
	public List<Map<String, Integer>> getImages() {
		// Each map holds one drawable id under "image", in the same order as images.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("image", images[i]);
			list.add(map);
		}
		return list;
	}

	/** 按键事件 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes explicitly, then also lets the default handling see the key.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
