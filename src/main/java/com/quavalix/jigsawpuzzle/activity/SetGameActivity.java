/*
 * Settings screen with five actions: edit the nickname, share a text, open the shop, reset scores
 * and show an about picture. The nickname is stored as "username" in the "game" SaveGame store and
 * shown in myNick; a reset empties four rank tables through SqliteConn. The nickname and reset
 * dialogs are centred and sized from the display metrics read in onCreate. A banner and an
 * interstitial ad are shown unless the saved flags "status_hengfu" and "status_chaping" equal 1.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.toth.core.FwBManager;
import com.fw.toth.core.FwIManager;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

public class SetGameActivity extends Activity implements View.OnClickListener {
	private RelativeLayout myAdonContainerView;
	private Button back;
	private TextView title;
	private TextView myNick;
	private SaveGame saveGame;
	/**
	 * One nickname dialog is reused across clicks; the reset action builds its own local dialog
	 * instead.
	 */
	private Dialog dialog;
	/**
	 * dialogWindow and lp are rewritten by whichever dialog is being opened, so they hold no state
	 * between clicks.
	 */
	private Window dialogWindow;
	private WindowManager.LayoutParams lp;
	/**
	 * Filled in onCreate before any click, so the dialog sizes below can rely on it.
	 */
	private DisplayMetrics metrics;
	private SqliteConn conn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_game);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(new BackListener(this));
		title = (TextView) this.findViewById(R.id.title);
		title.setText("游戏设置");
		saveGame = new SaveGame(this, "game");
		this.findViewById(R.id.nick).setOnClickListener(this);
		this.findViewById(R.id.share).setOnClickListener(this);
		this.findViewById(R.id.reset).setOnClickListener(this);
		this.findViewById(R.id.about).setOnClickListener(this);
		this.findViewById(R.id.shop).setOnClickListener(this);
		myNick = (TextView) this.findViewById(R.id.my_nick);
		myNick.setText(saveGame.getString("username"));
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dialog = new Dialog(this,R.style.myDialogTheme);
		conn = new SqliteConn(this);
		if (saveGame.getInt("status_hengfu")!=1) {
			initAD();
		}
		// The interstitial is skipped only when this flag is exactly 1, separately from the banner
		// flag.
		if (saveGame.getInt("status_chaping")!=1) {
			FwIManager.show(this); 
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nick:
			// Setting the content again on each click gives fresh views, so the listeners below
			// attach to the views being shown.
			dialog.setContentView(R.layout.setnick_dialog);
			dialogWindow = dialog.getWindow();
			lp = dialogWindow.getAttributes();
			final EditText editText = (EditText) dialogWindow.findViewById(R.id.nickEdit);
			Button back = (Button) dialogWindow.findViewById(R.id.back);
			Button save = (Button) dialogWindow.findViewById(R.id.save);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Saves the text as typed, even if empty, and updates the screen to match.
					saveGame.setString("username",editText.getText().toString());
					myNick.setText(editText.getText().toString());
					dialog.dismiss();
				}
			});
			// Pre-fills the field with the stored nickname.
			editText.setText(saveGame.getString("username"));
			dialogWindow.setGravity(Gravity.CENTER);
			// Both sizes come from the screen width, e.g. 1080 px wide gives a 972×648 dialog.
			lp.width = (int) (metrics.widthPixels * 0.9); // 宽度
			lp.height = (int) (metrics.widthPixels * 0.6); // 高度
			lp.alpha = 1.0f; // 透明度
			// Touches outside do not close it; only the two buttons do.
			dialog.setCanceledOnTouchOutside(false);
			dialogWindow.setAttributes(lp);
			dialog.show();
			break;
		case R.id.share:
			Intent intent=new Intent(Intent.ACTION_SEND);         
	        intent.setType("text/*");         
	        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");     
	        intent.putExtra(Intent.EXTRA_TEXT, "我在爸爸去哪儿拼图游戏，支持拍照和相册中选择图片进行拼图！"+"一起来玩吧"+"http://www.anzhi.com/soft_1239063.html");
	        // The share chooser is started with a new-task flag.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(Intent.createChooser(intent, getTitle()));
	      
			break;
		case R.id.shop:
			Intent sikpintent = new Intent(this,
					ShopActivity.class);
			startActivity(sikpintent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.reset:

			// This local dialog hides the field of the same name, so the nickname dialog is left
			// as it was.
			final Dialog dialog = new Dialog(this,R.style.myDialogTheme);
			dialog.setContentView(R.layout.reset_game_dialog);
			Button reset_back,reset_set;
			dialogWindow = dialog.getWindow();
			lp = dialogWindow.getAttributes();
			reset_back = (Button) dialogWindow.findViewById(R.id.reset_back);
			reset_set = (Button) dialogWindow.findViewById(R.id.reset_set);
			reset_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					
				}
			});
			reset_set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					SQLiteDatabase sql = conn.getReadableDatabase();
					// A null where clause removes every row; the four tables themselves stay.
					sql.delete("rank_one", null, null);
					sql.delete("rank_two", null, null);
					sql.delete("rank_three", null, null);
					sql.delete("rank_four", null, null);
					sql.close();
					Toast.makeText(SetGameActivity.this, "游戏已重置！", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = (int) (metrics.widthPixels * 0.9); // 宽度
			lp.height = (int) (metrics.widthPixels * 0.6); // 高度
			lp.alpha = 1.0f; // 透明度
			dialog.setCanceledOnTouchOutside(false);
			dialogWindow.setAttributes(lp);
			dialog.show();
			break;
		case R.id.about:
			// The about view is a single image shown inside an AlertDialog.
			View main = getLayoutInflater().inflate(R.layout.srcimg,  null);
			ImageView  showSrcImg = (ImageView) main.findViewById(R.id.showSrcImg);
			showSrcImg.setImageResource(R.drawable.aboutgame);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("关于游戏");
			builder.setView(main);
			// The button has no action of its own; pressing it just closes the dialog.
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
			break;
		default:
			break;
		}
	}
	public void initAD () {	
		// Loads the banner into the container from the set_game layout.
		myAdonContainerView = (RelativeLayout) findViewById(R.id.adonContainerView);
		FwBManager.loadBannerAD(this, myAdonContainerView); // 横幅広告表示
	}

}
