/*
 * Base activity for the news screens. onCreate drops the window title and hides the action bar,
 * and the lifecycle callbacks keep isPaused current so the toast helpers stay silent while the
 * activity is paused. One Toast and one ProgressDialog are each reused across calls. Network
 * checks, exit confirmations and a speech-settings prompt are built from NewsDialog and
 * NewsTTSDialog, where the left button acts and the right button dismisses. Small helpers toggle
 * fullscreen and move an EditText cursor.
 */
package com.jh.news.com.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jh.common.app.util.CommonUtils;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.net.NetworkUtils;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.activity.NewsTTSDialog;
import com.pelmedor.commonlib.R;

public class NewsBaseActivity extends BaseRootActivity {
    /**
     * Shared by both toast helpers. It is created once with the duration of the first call, and
     * later calls only change its text, so a showToastLong call after showToastShort still shows
     * for the short length.
     */
    private Toast toast;
    /**
     * True between onPause and the next onStart or onResume; while it is true, toast requests are
     * dropped, not delayed.
     */
    protected boolean isPaused = false;

    /**
     * Dialog id used with showDialog; onCreateDialog builds the network dialog for it.
     */
    private static final int showNetDialog = 103;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //主题设置
        hideActionBar();
        getThemeId(this);
    }
    
    /**
     * 获取这个栏目的主题
     */
    static public int getThemeId(Context context) {
        // Maps the stored theme index to a style: 1 red, 2 green, 3 blue, 4 black; any other
        // index, such as 0 or 5, falls back to the red style.
        int themeId = CommonUtils.getThemeIndex(context);
        switch (themeId) {
        case 1:
        	themeId = R.style.ThemeRed_squ;
        	 break;
        case 2:
        	themeId = R.style.ThemeGreen_squ;
        	 break;
        case 3:
        	themeId = R.style.ThemeBlue_squ;
        	break;
        case 4:
        	themeId = R.style.ThemeBlack_squ;
        	break;
		default:
			themeId = R.style.ThemeRed_squ;
        }
        
        return themeId;
    }
    
    protected void hideActionBar(){
        // getActionBar exists from API 11, the first level above GINGERBREAD_MR1, so older devices
        // skip this step.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }
    
    @Override
	public void init() {

	}

    @Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

    /**
     * Subclasses return false to let a visible toast outlive onPause.
     */
    protected boolean cancelWhenPause(){
    	return true;
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// The toast reference is kept after cancelling, so the next helper call reuses the same
		// object.
		if(toast != null && cancelWhenPause()){
			toast.cancel();
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.gc();
    };
    
	@Override
	protected void onStart() {
		super.onStart();
		isPaused = false;
	}
	
    /**
     * 显示一个短的Toast提示
     * @param text
     */
	public void showToastShort(String text) {
		// Text sent while paused is discarded, not shown later.
		if(!isPaused){
			if(toast != null) {
				toast.setText(text);
			}
			else {
				toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			}
			toast.show();
		}

	}

    /**
     * 显示一个长的Toast提示
     * @param text
     */
	public void showToastLong(String text) {
		if(!isPaused){
			if(toast != null){
				toast.setText(text);
			}
			else{
				toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			}
			toast.show();
		}
	}

	public void showNetError() {
		showToastShort(getString(R.string.web_error));
	}

	@Override
	public void showToast(String text) {
		showToastShort(text);
	}
	
    /**
     * The left button closes the dialog and then finishes this activity, even when a different
     * context was passed; a failure while dismissing or showing is only printed.
     */
    public void showExitDialog(final Context context) {
		final NewsDialog dialog = new NewsDialog(context, getString(R.string.exit_app), true);
	      dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				NewsBaseActivity.this.finish();
			}
		});
	      dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				dialog.dismiss();
			}
		});
	      try {
	    	  dialog.show();
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      } 

	}
    
    /**
     * 提示适合再Activty中唯一退出的提示 
     * @param context
     * @param enter
     */
    public void showExitDialog(final Activity context, final Runnable enter) {
		// Same dialog as the single-argument overload, but the left button posts enter to the
		// given activity's UI thread instead of finishing anything.
		final NewsDialog dialog = new NewsDialog(context, getString(R.string.exit_app), true);
	      dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				context.runOnUiThread(enter);
			}
		});
	      dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				dialog.dismiss();
			}
		});
	      try {
	    	  dialog.show();
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }

	}

	public void show(Class classname) {
		Intent intent = new Intent();
		intent.setClass(this, classname);
		this.startActivity(intent);
	}
    /**
     * Set by showProgressDialog and cleared only by closeProgressDialog. While it is non-null,
     * further showProgressDialog calls do nothing, even if the dialog was dismissed some other
     * way.
     */
    private ProgressDialog progressDialog;
    protected void showProgressDialog(String title, String text) {
        // No dialog is created once the activity is finishing.
        if (!isFinishing()) {
			// A dialog is created and shown only when none is open; later calls change neither title
			// nor message.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(title);
				progressDialog.setMessage(text);
				progressDialog.show();
			}

		}
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            // The dialog reference is cleared after dismissing, so a later showProgressDialog call
            // shows a new dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs returned here are managed by the activity, which calls this once per id and
        // reuses the dialog on later showDialog calls.
        if (id == showNetDialog) {
            return showNetWorkDialog();
        }
        return super.onCreateDialog(id);
    }

    /**
     * 检查网络，如果没有则直接显示提示框
     */
    public boolean checkNewWork(boolean netDialog) {
        // Returns the current availability; the managed dialog appears only when the network is
        // down and netDialog is true.
        boolean p = NetworkUtils.isNetworkAvailable(this);
        if (!p && netDialog) {
            showDialog(showNetDialog);
        }
        return p;
    }
    
    /**
     * 检查网络，如果没有则直接显示提示框
     */
    public boolean checkNewsContentNewWork(boolean netDialog, Activity activity, boolean exist) {
        // Unlike checkNewWork, this builds and shows a new unmanaged dialog on every offline call.
        boolean p = NetworkUtils.isNetworkAvailable(this);
        if (!p && netDialog) {
        	showNewsContentNetWorkDialog(activity,exist);
        }
        return p;
    }
    
    /**
     * 显示网络不可用提示框，取消时若exist为false则关闭activity
     */
    public void showNewsContentNetWorkDialog(final Activity activity,final boolean exist) {
        final NewsDialog dialog = new NewsDialog(this, getString(R.string.web_ungeilivable), true);
        dialog.setLeftMsg(getString(R.string.setting));
        dialog.setRightMsg(getString(R.string.cancel));
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With exist true the activity stays open; with false the passed activity is
				// finished after dismissing.
				if(!exist){
					activity.finish();
				}
				
			}
		});
        dialog.show();
    }
    
    /**
     * 创建网络不可用提示框
     */
    public Dialog showNetWorkDialog() {
        // Builds the dialog but does not show it; onCreateDialog returns it so the activity shows
        // and keeps it.
        final NewsDialog dialog = new NewsDialog(this, getString(R.string.web_ungeilivable), true);
        dialog.setLeftMsg(getString(R.string.setting));
        dialog.setRightMsg(getString(R.string.cancel));
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    
    
    public void showNotSupportTTSDialog() {
		final NewsTTSDialog dialog = new NewsTTSDialog(this, true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The TTS settings action may be missing on some devices; if starting it throws,
				// the general settings screen opens instead.
				try {
					 startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
				} catch (Exception e) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			}
		});
		dialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void setFullScreen(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the fullscreen bit through the window attributes, then also clears
		// FLAG_LAYOUT_NO_LIMITS, so that flag is dropped too if it was set elsewhere.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	 /**
	   * 将EditText的光标移到文本末尾
	   */
	  public void setEditTextCursorLocation(EditText view) {
			CharSequence text = view.getText();
			// Only Spannable text can carry a selection; for the text "abc" the cursor goes to
			// index 3, after the last character.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
	  }
}
