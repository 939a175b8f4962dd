/*
 * Plays an animated GIF with android.graphics.Movie, scaled to the available width with its aspect
 * ratio kept, and centred. The movie can come from a raw resource (the XML attribute or
 * setMovieResource(int)), a Movie object, a cached or local file, or an http URL downloaded on a
 * background thread into ImageFileCache. onMeasure sets the scale and size, onLayout the centred
 * offset, and onDraw picks the frame from elapsed uptime and asks for the next redraw while
 * unpaused and visible. mVisible, mPaused, mMovieStart and mCurrentAnimationTime are state shared
 * between these callbacks and the public pause and time setters.
 */
package com.jh.pfc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jh.ccp.utils.ImageFileCache;
import com.jh.platformComponentInterface.Interface.IGifView;
import com.pelmedor.commonlib.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifView extends View implements IGifView {
	/**
	 * Loop length in ms used when Movie reports a duration of 0, so the modulo in
	 * updateAnimationTime never divides by zero.
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;
	private Context context;

	private int mCurrentAnimationTime = 0;

	private float mLeft;
	private float mTop;
	private float mScale;

	private int mMeasuredMovieWidth;
	private int mMeasuredMovieHeight;

	private boolean mVisible = true;
	private volatile boolean mPaused = false;

	private Movie mMovie;
	private long mMovieStart;
	private int mMovieResourceId;

	public GifView(Context context) {
		this(context, null);
		this.context = context;
		initFile();
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initFile();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setViewAttributes(context, attrs, defStyle);
		initFile();
	}

	@SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Starts decoding of the gifview.
		final TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.GifView, defStyle, R.style.Widget_GifView);

		// The first styled attribute gives the resource id, -1 when absent, and the second gives
		// the initial paused state.
		mMovieResourceId = array.getResourceId(0, -1);
		mPaused = array.getBoolean(1, false);

		array.recycle();

		if (mMovieResourceId != -1) {
			mMovie = Movie.decodeStream(getResources().openRawResource(
					mMovieResourceId));
		}
	}

	/**
	 * 通过Resource准备Gif图像
	 */
	public void setMovieResource(int movieResId) {
		this.mMovieResourceId = movieResId;
		mMovie = Movie.decodeStream(getResources().openRawResource(
				mMovieResourceId));
		requestLayout();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; an IOException is rethrown unchecked and
	 * ends up in decodeFileWithUrl's catch.
	 */
	private void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Downloads and decodes off the UI thread, then posts runnable through runOnUiThread, so
	 * context must be an Activity or the cast fails on the worker thread.
	 */
	private void decodeGifFile(final String url, final Runnable runnable) {
		new Thread(new Runnable() {
			private InputStream is = null;

			@Override
			public void run() {
				File f = decodeFileWithUrl(url);
				try {
					is = new BufferedInputStream(new FileInputStream(f),
							(int) f.length());
					// The buffer and mark span the whole file so the stream can be reset to its
					// start while the Movie decoder reads it.
					is.mark((int) f.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMovie = Movie.decodeStream(is);
				((Activity) context).runOnUiThread(runnable);
			}
		}).start();
	}

	private ImageFileCache cache;

	private void initFile() {
		cache = new ImageFileCache(context);
	}

	private File decodeFileWithUrl(String path) {
		File f = cache.getFile(path);
		// The temp name carries the thread id so that two downloads of the same URL write separate
		// files, and the cache file only appears by rename after a full copy.
		File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		OutputStream os = null;

		try {
			URL imageUrl = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// For any status other than 200, f is returned without being written, so it may not
			// exist.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				os = new FileOutputStream(tmp);
				CopyStream(is, os);
				os.close();
				if (!tmp.renameTo(f)) {
					tmp.delete();
				}
			}
			// null is returned only when an exception occurred.
			return f;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				tmp.delete();
			}
		} finally {
			if (os != null) {
				try {
					os.close();
					os.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Sources are tried in order: a cached file larger than 100 bytes, then an http URL download,
	 * then path as a local file. A local file of 100 bytes or less leaves the current movie
	 * unchanged.
	 */
	public void setMovieResource(String path) {
		File f = cache.getFile(path);
		InputStream is = null;
		if (f.exists() && f.length() > 100) {
			try {
				is = new BufferedInputStream(new FileInputStream(f),
						(int) f.length());
				is.mark((int) f.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMovie = Movie.decodeStream(is);
			requestLayoutOnMainThread();
		} else if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
			decodeGifFile(path, new Runnable() {

				@Override
				public void run() {
					requestLayoutOnMainThread();
				}
			});
		} else {
			File f1 = new File(path);
			if (f1.exists() && f1.length() > 100) {
				try {
					is = new BufferedInputStream(new FileInputStream(f1),
							(int) f1.length());
					is.mark((int) f1.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMovie = Movie.decodeStream(is);
				requestLayoutOnMainThread();
			}
		}

	}

	/**
	 * Calls requestLayout on whatever thread calls it and only catches and prints exceptions; the
	 * download path reaches it through runOnUiThread.
	 */
	private void requestLayoutOnMainThread() {
		try {
			requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过Movie准备Gif图像
	 */
	public void setMovie(Movie movie) {
		this.mMovie = movie;
		requestLayout();
	}

	/**
	 * 获取Gif图像
	 */
	public Movie getMovie() {
		return mMovie;
	}

	/**
	 * 设置Gif图像的当前播放时间
	 */
	public void setMovieTime(int time) {
		// While paused, this chooses the frame drawn; while playing, updateAnimationTime
		// overwrites it on the next draw.
		mCurrentAnimationTime = time;
		invalidate();
	}

	/**
	 * 暂停和恢复Gif动画的播放
	 * 
	 * @param paused 如果GIF图像的动画播放应该暂停则为TRUE，否则为FALSE
	 */
	public void setPaused(boolean paused) {
		this.mPaused = paused;

		if (!paused) {
			// Resuming moves the start back by the elapsed time: paused at 300 ms with uptime 5000
			// gives a start of 4700, so playback goes on from 300.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}

		invalidate();
	}

	/**
	 * 动画的播放是否已经暂停
	 */
	public boolean isPaused() {
		return this.mPaused;
	}

	// 按可用宽度等比缩放Gif图像，并据此设置View的宽高；
	// 没有Gif图像时使用建议的最小宽高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			// Gif图像的原始宽高
			int movieWidth = mMovie.width();
			int movieHeight = mMovie.height();

			// Get the max possible width given our constraints
			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);

			// Calculate the scaling you have to do to draw the movie at its
			// largest size
			// And keep the aspect ratio
			float scaleW = (float) movieWidth / (float) maximumWidth;
			// mScale is maximumWidth / movieWidth: a 200x100 movie with 400 available gives scale
			// 2 and a 400x200 view; heightMeasureSpec is not consulted.
			mScale = 1f / scaleW;

			mMeasuredMovieWidth = maximumWidth;
			mMeasuredMovieHeight = (int) (movieHeight * mScale);

			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
		} else {
			// 这个方法设置View的高度和宽度
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}

	// 计算Gif图像居中绘制时的左上角位置
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centres the scaled movie: a 500-pixel-wide view holding a 400-pixel movie gives mLeft
		// 50.
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;

		mVisible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.setDrawingCacheBackgroundColor(0);
		this.setDrawingCacheEnabled(false);
		this.buildDrawingCache();
		if (mMovie != null) {
			// While playing, each draw advances the time and schedules another, which keeps the
			// animation running; while paused the same frame is redrawn once.
			if (!mPaused) {
				updateAnimationTime();
				drawMovieFrame(canvas);
				invalidateView();
			} else {
				drawMovieFrame(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateView() {
		// The redraw loop stops while the view is hidden and restarts when a visibility callback
		// sets mVisible again.
		if (mVisible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * 计算Gif动画当前时间
	 */
	private void updateAnimationTime() {
		long now = SystemClock.uptimeMillis();

		// 如果Gif动画刚刚开始，mMovieStart的值就为0；
		if (mMovieStart == 0) {
			// 记录当前时间
			mMovieStart = now;
		}

		// 通过返回mMovie时时间值获得Gif图像的动画时间
		int duration = mMovie.duration();

		if (duration == 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}

		// The elapsed time wraps at the loop length: 2350 ms into a 1000 ms movie draws the frame
		// at 350.
		mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
	}

	/**
	 * 绘制动画
	 * 
	 * @param canvas 画布
	 */
	private void drawMovieFrame(Canvas canvas) {
		// 通过setTime设定是当前时间，draw 方法可以根据特定的时间绘制特定的图片，
		mMovie.setTime(mCurrentAnimationTime);

		// 设置画布高宽，并绘制这一帧的图片
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(mScale, mScale);
		// The offsets are divided by mScale because the canvas is already scaled, so the frame
		// lands at mLeft, mTop in view pixels.
		mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
		canvas.restore();
	}

	/**
	 * 当屏幕开关状态发生改变时，会调用此函数
	 */
	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Turning the screen off stops the redraw loop, and turning it on restarts it through
		// invalidateView.
		mVisible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	/**
	 * 当View或其父View的可见性发生改变时，会调用此函数
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mVisible = visibility == VISIBLE;
		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		invalidateView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops the parent from intercepting this gesture, but returns false, so this view does
		// not consume the event.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
