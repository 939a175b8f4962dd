/*
 * Holds a list of papers with a Result flag, an Error message and a Count. queryPaperList hands a
 * task to the application thread pool and later posts a callback on the UI thread.
 */
package com.jh.commercia.bean;

import android.app.Activity;

import com.jh.commercia.CommerciaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnPaperListDTO
{
    private List<ReturnPaperDTO> PaperInfoDTOs;
    private boolean Result;
    private String Error;
    private int Count;
    
    public ReturnPaperListDTO()
    {
        PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();
    }
    
    /**
     * On a pool thread, waits three seconds and then posts runnable to the UI thread of context;
     * the paper list is not touched here. If the pool rejects the task, Result is set to false and
     * runnable is posted at once. The caller gets its callback in either case, provided context
     * and runnable are non-null.
     */
    public void queryPaperList(final Activity context, final Runnable runnable)
    {
    	Runnable thread = new Runnable()
        {
            @Override
            public void run()
            {
            	// 等待3秒后回调
            	try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	if(context!= null && runnable != null)
            	{
            		context.runOnUiThread(runnable);
            	}
            }
        };
        try
        {
            CommerciaApplication.getmThreadPool().execute(thread);
        }
        catch (RejectedExecutionException exp)
        {
            setResult(false);
            if (context != null && runnable != null)
                context.runOnUiThread(runnable);
        }
    }

    public boolean isResult()
    {
        return Result;
    }

    public void setResult(boolean result)
    {
        Result = result;
    }

    public String getError()
    {
        return Error;
    }

    public void setError(String error)
    {
        Error = error;
    }

    public int getCount()
    {
        return Count;
    }

    public void setCount(int count)
    {
        Count = count;
    }

    public List<ReturnPaperDTO> getPaperInfoDTOs()
    {
        return PaperInfoDTOs;
    }

    public void setPaperInfoDTOs(List<ReturnPaperDTO> paperInfoDTOs)
    {
        PaperInfoDTOs = paperInfoDTOs;
    }

    
}
