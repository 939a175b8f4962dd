/*
 * Represents one part with its news list and loads that list over HTTP. Both queries run on
 * CommerciaApplication's thread pool, post a QueryMoreNewsDTO as JSON to HttpUtil.URL_QUERY_NEWS,
 * merge the parsed ReturnNewsListDTO into the shared returnNewsListDTO, and finally post the
 * caller's runnable to the Activity's UI thread. queryMoreNews appends from the pool thread.
 * queryRefreshNews swaps the list contents on the main looper, rewrites this part's rows through
 * NewsDBHelper, and also removes the part through ColumnDBHelper when isDeleted says so.
 */
package com.jh.commercia.bean;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.db.ColumnDBHelper;
import com.jh.commercia.db.NewsDBHelper;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnPartDTO implements Serializable
{
    public static final String TAG = "ReturnPartDTO";
    /**
     * Holds a fixed id until setPartId or deserialization replaces it; every request and database
     * call uses this value.
     */
    private String PartId ="67609824-0349-49f3-a1c8-16508016914a";
    private String PartName;//栏目的名字
    private String Logo;//logo
    private boolean Result;//结果
    private String Error;//异常 
    private List<ReturnNewsDTO> DefaultNews= new ArrayList<ReturnNewsDTO>();
    /**
     * Shared by both queries: response items are merged into this object rather than replacing it,
     * and isDeleted reads its Result and Error.
     */
    public ReturnNewsListDTO returnNewsListDTO = new ReturnNewsListDTO();//取最新20条,按创建时间来        

    public List<ReturnNewsDTO> getNewsList()
    {
        return returnNewsListDTO.getNewsInfoDTOs();
    }
    
    public List<ReturnNewsDTO> getColumNews()
    {
        return DefaultNews;
    }

    public String getPartId()
    {
        return PartId;
    }

    public String getPartName()
    {
        return PartName;
    }

    public String getLogo()
    {
        return Logo;
    }

    /**
     * Pages onward from the last held item and appends what comes back. If no time is available,
     * no request is sent, but runnable is still posted. The same happens after any exception,
     * which is printed and swallowed.
     */
    public void queryMoreNews(final Activity context, final Runnable runnable)
    {
        Runnable thread = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    JHHttpClient client = ContextDTO.getWebClient();
                    // 准备好上一次的时间
                    JsonObject params = new JsonObject();
                    // With an empty list the time comes from DateUtils.getUpdateDate(). Otherwise
                    // the last item's created date is used; with three held items, that is index
                    // 2.
                    Date time = DateUtils.getUpdateDate();
                    if (returnNewsListDTO != null && returnNewsListDTO.getNewsInfoDTOs() != null
                            && !returnNewsListDTO.getNewsInfoDTOs().isEmpty())
                    {
                        time = returnNewsListDTO.getNewsInfoDTOs().get(returnNewsListDTO.getNewsInfoDTOs().size() - 1).getCreatedDate();
                    }
                    if (time != null)
                    {
                        // Asks for 20 items for this part; queryRefreshNews passes 0 as the last
                        // argument where this passes 1.
                        QueryMoreNewsDTO paras = new QueryMoreNewsDTO(PartId,time,20,1);
                        String colomns = client.request(HttpUtil.URL_QUERY_NEWS, GsonUtil.format(paras));
                        if (colomns != null)
                        {
                            ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);
                            // Items are appended only on success with a non-null list, but Result
                            // and Error are copied either way. A failed page therefore keeps the
                            // held items and marks the list as failed.
                            if (returnPartListDTO.isResult() && returnPartListDTO.getNewsInfoDTOs() != null)
                            {
                                returnNewsListDTO.getNewsInfoDTOs().addAll(returnPartListDTO.getNewsInfoDTOs());
                            }
                            returnNewsListDTO.setResult(returnPartListDTO.isResult());
                            returnNewsListDTO.setError(returnPartListDTO.getError());
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (context != null && runnable != null)
                    context.runOnUiThread(runnable);
                
            }
        };
        try
        {
            CommerciaApplication.getmThreadPool().execute(thread);
        }
        catch (RejectedExecutionException exp)
        {
            // On rejection, Result is set on this object rather than on returnNewsListDTO, and
            // runnable is posted immediately.
            setResult(false);
            if (context != null && runnable != null)
                context.runOnUiThread(runnable);
        }
    }

    /**
     * Fetches items newer than the first held one and replaces the list and this part's stored
     * rows. When the part is reported deleted, it also removes the part locally. Every exception
     * inside is printed and swallowed before runnable is posted.
     */
    public void queryRefreshNews(final Activity context, final Runnable runnable)
    {
        Runnable thread = new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    JHHttpClient client = ContextDTO.getWebClient();
                    client.setConnectTimeout(30000);
                    client.setReadTimeout(30000);
                    // 准备好上一次的时间
                    Date time = null;
                    if (returnNewsListDTO != null && returnNewsListDTO.getNewsInfoDTOs() != null
                            && !returnNewsListDTO.getNewsInfoDTOs().isEmpty())
                    {
                        // Uses the first item's created date. With an empty list, time stays null
                        // and the request is still sent, unlike in queryMoreNews.
                        time = returnNewsListDTO.getNewsInfoDTOs().get(0).getCreatedDate();
                    }
                    QueryMoreNewsDTO paras = new QueryMoreNewsDTO(PartId,time,20,0);
                    String colomns = client.request(HttpUtil.URL_QUERY_NEWS, GsonUtil.format(paras));
                    if (colomns != null)
                    {
                        ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);
                        if (returnPartListDTO.isResult() && returnPartListDTO.getNewsInfoDTOs() != null)
                        {
                            // Clear then add on the UI thread keeps the same list instance, so views
                            // holding it see the new contents.
                            final List<ReturnNewsDTO> held = returnNewsListDTO.getNewsInfoDTOs();
                            final List<ReturnNewsDTO> fresh = returnPartListDTO.getNewsInfoDTOs();
                            // This swap is posted before the callback at the end of run, so on the
                            // main looper it finishes before runnable reads the list.
                            new Handler(Looper.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    held.clear();
                                    held.addAll(fresh);
                                }
                            });
                            try{
                                // Old rows for this part are removed before the new ones are
                                // inserted. A NullPointerException from the delete is printed, and
                                // the inserts still run.
                                NewsDBHelper.getInstance().delete(getPartId());
                            }catch(NullPointerException e){
                                e.printStackTrace();
                            }
                            // Rows come from the response's getPartList(). An exception here jumps
                            // to the outer catch and skips the Result, Error and deletion steps
                            // below.
                            for ( int i=0 ; i< returnPartListDTO.getPartList().size();i++)
                            {
                                NewsDBHelper.getInstance().insert(returnPartListDTO.getPartList().get(i),getPartId());
                            }
                            
                        }
                        returnNewsListDTO.setResult(returnPartListDTO.isResult());
                        returnNewsListDTO.setError(returnPartListDTO.getError());
                        // Checked after Result and Error are copied, so it reflects this response.
                        // Because isDeleted is true whenever Result is false, any failed response
                        // also deletes the part and its news locally.
                        if (isDeleted())
                        {
                            try {
                                ColumnDBHelper.getInstance().delete(ReturnPartDTO.this);
                                NewsDBHelper.getInstance().delete(getPartId());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (ContextDTO.UnInitiateException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (context != null && runnable != null)
                    context.runOnUiThread(runnable);
                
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

    public List<ReturnNewsDTO> getDefaultNews()
    {
        return DefaultNews;
    }

    public void setDefaultNews(List<ReturnNewsDTO> defaultNews)
    {
        DefaultNews = defaultNews;
    }

    public ReturnNewsListDTO getReturnNewsListDTO()
    {
        return returnNewsListDTO;
    }

    public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO)
    {
        this.returnNewsListDTO = returnNewsListDTO;
    }

    public void setPartId(String partId)
    {
        PartId = partId;
    }

    public void setPartName(String partName)
    {
        PartName = partName;
    }

    public void setLogo(String logo)
    {
        Logo = logo;
    }
    
    /**
     * True when returnNewsListDTO exists and its Result is false, or when its Error contains the
     * localized R.string.paper_part_has_deleted text read through CommerciaApplication.mInstance.
     */
    public boolean isDeleted() 
    {
        if ((getReturnNewsListDTO() != null && !getReturnNewsListDTO().isResult()) 
                || (getReturnNewsListDTO().getError() != null 
                && getReturnNewsListDTO().getError().contains(CommerciaApplication.mInstance.getString(R.string.paper_part_has_deleted))))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Equal when o is this same instance, or another ReturnPartDTO whose PartId and PartName both
     * match. TextUtils.equals counts two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean isParted = true;
        if(this != o) {
            if(o instanceof  ReturnPartDTO){
                ReturnPartDTO rpDto = (ReturnPartDTO)o;
                if(!TextUtils.equals(PartId, rpDto.getPartId()) ||
                   !TextUtils.equals(PartName, rpDto.getPartName())) {
                    isParted = false;
                }
            }else {
                isParted = false;
            }
        }
        
        return isParted;
    }
    
}
