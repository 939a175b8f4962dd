/*
 * FrameLayout that ties the preview surface, the viewfinder overlay, CameraManager and a
 * DecodeThread into one start/stop scanner. startScan waits until the surface has been created,
 * retrying every 200 ms through an init_scan message. It then opens the camera driver, starts the
 * preview, replaces any decode thread and requests the first frame and autofocus. Decode results
 * reach listenerWrapper, which forwards them to the client listener and posts decode_succeeded or
 * decode_failed to the view's handler. Each failure requests the next frame, so decoding loops
 * until a success. The state field gates setup, restart and the autofocus loop.
 */
package com.jh.zxing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jh.zxing.camera.CameraManager;
import com.jh.zxing.decoding.DecodeThread;
import com.jh.zxing.decoding.IDecodeResult;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.util.Vector;

/**
 * Scan view holding the camera preview surface and the viewfinder overlay,
 * and driving the camera and decode thread.
 */
public class QRCodeScanView extends FrameLayout
{
  private final static String TAG = QRCodeScanView.class.getSimpleName();

  private enum State
  {
    PREVIEW,
    SUCCESS,
    DONE
  }

  private DecodeThread decodeThread;

  /**
   * SUCCESS lets initCamera be skipped and restartPreviewAndDecode run; PREVIEW keeps autofocus
   * repeating; DONE, set on stop, makes the next startScan redo the setup.
   */
  private State state;
  
  private String characterSet;
  private Vector<BarcodeFormat> decodeFormats;
  
  private SurfaceView surfaceView;
  private QRCodefinderView viewfinderView;
  private IDecodeResult listener;
  /**
   * hasSurface tracks whether the surface currently exists, while hasCreate records that
   * surfaceCreated has run; startScan waits on hasCreate.
   */
  private boolean hasSurface = false;
  private boolean hasCreate = false;
  private SurfaceHolder surfaceHolder;
  private SurfaceHolder.Callback surfaceCallback;
  
  public QRCodeScanView(Context context)
  {
    super(context);
    initView();
  }

  public QRCodeScanView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }

  public IDecodeResult getListener()
  {
	  return listener;
  }
  
  public void setListener(IDecodeResult listener)
  {
	  this.listener = listener;
  }
  
  public String getCharacterSet()
  {
	  return characterSet;
  }
	
  public void setCharacterSet(String characterSet)
  {
	  this.characterSet = characterSet;
  }
  
  public Vector<BarcodeFormat> getDecodeFormats()
  {
	  return decodeFormats;
  }
	
  public void setDecodeFormats(Vector<BarcodeFormat> decodeFormats)
  {
	  this.decodeFormats = decodeFormats;
  }

  
  
  public void initView()
  {
    View qrcodeScanView = LayoutInflater.from(getContext()).inflate(R.layout.qrcodescan, this);
    surfaceView = (SurfaceView)qrcodeScanView.findViewById(R.id.preview_view);
    viewfinderView = (QRCodefinderView)qrcodeScanView.findViewById(R.id.viewfinder_view);
    viewfinderView.setVisibility(View.GONE);
    
    initCamera();
  }
  
  private void initCamera()
  {
	// Skipped while state is SUCCESS, so the 200 ms retries of startScan do not add more surface
	// callbacks; after quitSynchronously sets DONE, the next call runs it again.
	if(state != State.SUCCESS)
	{
		CameraManager.init(getContext().getApplicationContext());
	    surfaceHolder = surfaceView.getHolder();
	    if (hasSurface)
	    {
	      // The activity was paused but not stopped, so the surface still exists. Therefore
	      // surfaceCreated() won't be called, so init the camera here.
	      initCamera(surfaceHolder);
	    } 
	    else
	    {
	      // Install the callback and wait for surfaceCreated() to init the camera.
	    	surfaceCallback = new SurfaceHolder.Callback()
		    {
		        @Override
		        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){}
		  
		        @Override
		        public void surfaceCreated(SurfaceHolder holder)
		        {
		          // surfaceCreated can fire again after the surface is recreated; the flag
		          // prevents a second initCamera(holder) while the surface is still marked
		          // present.
		          if (!hasSurface)
		          {
		            hasSurface = true;
		            initCamera(holder);
		          }
		          hasCreate = true;
		        }
		  
		        @Override
		        public void surfaceDestroyed(SurfaceHolder holder)
		        {
		          hasSurface = false;
		        }
		    };
	      surfaceHolder.addCallback(surfaceCallback);
	      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }
	    
	    // Setting SUCCESS here is what later allows restartPreviewAndDecode to proceed once
	    // initScan is reached.
	    state = State.SUCCESS;
	}
  }
  
  private void initCamera(SurfaceHolder surfaceHolder)
  {
	  // The camera driver is opened in initScan().
  }
  
  public void startScan()
  {
	  initCamera();
	  
	  // For example, the first call in onResume usually comes before the surface exists: hasCreate
	  // is false, so init_scan fires 200 ms later and calls startScan again, until surfaceCreated
	  // has set hasCreate.
	  if(hasCreate)
		  initScan();
	  else
		  handler.sendEmptyMessageDelayed(R.id.init_scan, 200);
  }
  
  public void stopScanWithHome()
  {
	  stopScan();
	  // Clearing both flags makes the next startScan wait for a new surfaceCreated before it
	  // reopens the camera driver.
	  hasSurface = false;
	  hasCreate = false;
      CameraManager.get().closeDriver();
  }
  
  private void initScan()
  {
	  try
	  {
			  // If opening fails, the error is only printed and scanning does not start: the
			  // viewfinder stays hidden and no decode thread is created.
			  CameraManager.get().openDriver(surfaceHolder);
	  } 
	  catch (IOException ioe)
	  {
	    ioe.printStackTrace();
	    return;
	  }
	  catch (RuntimeException e)
	  {
	    e.printStackTrace();
	    return;
	  }
	  viewfinderView.setVisibility(View.VISIBLE);
	  CameraManager.get().startPreview();
	  
	  // Any earlier decode thread is told to quit and is joined first, so only one thread consumes
	  // preview frames.
	  if (decodeThread != null)
	  {
		  Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		  try
		  {
			  decodeThread.join();
		  }
		  catch (InterruptedException e){}
	  }
	  // listenerWrapper is passed instead of the client listener so that results also post handler
	  // messages; the point callback feeds candidate points to the viewfinder.
	  decodeThread = new DecodeThread(listenerWrapper, decodeFormats, characterSet, new ViewfinderResultPointCallback(viewfinderView));
	  decodeThread.start();
	  restartPreviewAndDecode();
  }
  
  private void restartPreviewAndDecode()
  {
	// Switching to PREVIEW is what keeps the handler's autofocus loop running.
	if (state == State.SUCCESS)
	{
		state = State.PREVIEW;
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);
		viewfinderView.drawViewfinder();
	}
  }

  public void stopScan()
  {
	  viewfinderView.setVisibility(View.GONE);
	  // The callback is removed here because initCamera installs a new one on the next startScan,
	  // once state is no longer SUCCESS.
	  surfaceHolder.removeCallback(surfaceCallback);
	  quitSynchronously();
  }

  /**
   * Stops the preview, shuts down the decode thread and clears pending messages.
   */
  public   void quitSynchronously()
  {
    // DONE ends the autofocus loop in the handler and lets initCamera run again on the next
    // startScan.
    state = State.DONE;
    CameraManager.get().stopPreview();
    
    if (decodeThread != null)
    {
      try
      {
        // The quit message asks the decode thread to end, and the join below waits for it, so no
        // frame is processed after stopping.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
      }
      catch(Exception e)
      {
    	  e.printStackTrace();
      }
      try
      {
        decodeThread.join();
      } 
      catch (InterruptedException e){}
    }
  	// Dropping queued messages stops a delayed init_scan from restarting the scan after a stop,
  	// and stops stale results from changing state.
  	handler.removeMessages(R.id.init_scan);
    handler.removeMessages(R.id.decode_succeeded);
    handler.removeMessages(R.id.decode_failed);
  }
  
  
  private IDecodeResult listenerWrapper = new IDecodeResult()
  {
      @Override
	  public void success(String result)
	  {
    	  // The success message is posted only when a client listener is set.
    	  if(listener != null)
    	  {
	    	  listener.success(result);
	    	  handler.sendEmptyMessage(R.id.decode_succeeded);
    	  }
	  }
      
      @Override
	  public void failed()
	  {
    	super.failed();
    	// decode_failed is posted even without a client listener, so the decode loop keeps
    	// requesting frames.
    	handler.sendEmptyMessage(R.id.decode_failed);
    	if(listener != null)
    		listener.failed();
	  }

      
	@Override
	public void handleDecode(Result result, Bitmap barcode)
	{
		
			super.handleDecode(result, barcode);
			if(listener != null)
	        {
				Log.d(TAG, "Got decode succeeded message " + result.getText());
				// The client receives the text through success and then also receives the full
				// Result through handleDecode.
				state = State.SUCCESS;
				listener.success(result.getText());
				listener.handleDecode(result, barcode);
				
	        }
	}
	    
	@Override
	public void scanResult(Intent rawResult)
	{
		super.scanResult(rawResult);
		if(listener != null)
	    	listener.scanResult(rawResult);
	}

	@Override
	public void productQuery(String result)
	{
		super.productQuery(result);
		if(listener != null)
		listener.productQuery(result);
	}


	  };
  
  private Handler handler = new Handler()
  {
	  @Override 
	  public void handleMessage(Message msg)
	  { 
	    super.handleMessage(msg);
		// Autofocus is requested again only while in PREVIEW, so the loop stops after a success or
		// a stop.
		if (msg.what == R.id.auto_focus)
		{
		    if (state == State.PREVIEW)
		    {
		    	CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		    }
		} 
		else if (msg.what == R.id.decode_failed)
		{
		      // We're decoding as fast as possible, so when one decode fails, start another.
		    state = State.PREVIEW;
		    // Requests the next preview frame for the decode thread, which keeps the decode loop
		    // going.
		    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		} 
		else if (msg.what == R.id.decode_succeeded)
		{
		    Log.d(TAG, "Got decode succeeded message");
		    state = State.SUCCESS;
		} 
		else if(msg.what == R.id.init_scan)
		{
			// Retry path used by startScan while the surface is not yet created.
			startScan();
		}
	  }
	};
}
