/*
 * Checks whether an optional component is available through Components and reports the outcome to
 * a caller-supplied IElementJudgeBack. Each static method runs the same steps: query one
 * Components.has… flag, build a fixed message only when the flag is false, then call exactly one
 * of success() or faild() before returning. The callback runs synchronously on the calling thread,
 * and no state is kept between calls.
 */
package com.jh.common.utils;

import com.jh.component.Components;

public class ElementJudgeUtil {
    /**
     * Receives the result of a check; each check calls exactly one of these methods once, and in
     * this class what is always 0 while msg holds the fixed message for the absent component.
     */
    public interface IElementJudgeBack{
        public void success();
        
        public void faild(int what,String msg);
    }
    
    /**
     * Reports on the payment component through Components.hasPayment().
     */
    public static void payNews(IElementJudgeBack callBack){
        boolean bol = Components.hasPayment();
        // Stays null unless the check fails, so a null buffer further down means the component is
        // present.
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
               
            }
            buffer.append("没有集成支付组件");
        }
        // No method here checks callBack, so a null callback throws NullPointerException on either
        // branch.
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        } 
    }
    
    /**
     * Same flow as payNews, keyed on Components.hasShare().
     */
    public static void shareElement(IElementJudgeBack callBack){
        boolean bol = Components.hasShare();
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
               
            }
            buffer.append("没有集成分享组件");
        }
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        } 
    }
    /**
     * Same flow as payNews, keyed on Components.hasAdvertisement().
     */
    public static void adElement(IElementJudgeBack callBack){
        boolean bol = Components.hasAdvertisement();
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
               
            }
            buffer.append("没有集成广告组件");
        }
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        } 
    }
    
    /**
     * Same flow as payNews, keyed on Components.hasContact().
     */
    public static void contactElement(IElementJudgeBack callBack){
        boolean bol = Components.hasContact();
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
            }
            buffer.append("没有集成沟通组件");
        }
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        } 
    }
    
    /**
     * Same flow as payNews, keyed on Components.hasAccountManager().
     */
    public static void accountManagerElement(IElementJudgeBack callBack){
        boolean bol = Components.hasAccountManager();
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
               
            }
            buffer.append("没有集成 账户组件");
        }
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        } 
    }
    
    /**
     * Same flow as payNews, keyed on Components.hasJhMarket().
     */
    public static void market(IElementJudgeBack callBack){
        boolean bol = Components.hasJhMarket();
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
               
            }
            buffer.append("没有集成市场组件");
        }
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        } 
    }
    
    /**
     * Same flow as payNews, keyed on Components.hasNormalWeb().
     */
    public static void normalWeb(IElementJudgeBack callBack){
        boolean bol = Components.hasNormalWeb();
        StringBuffer buffer = null;
        if (!bol){
            if(buffer == null){
                buffer = new StringBuffer();
               
            }
            buffer.append("没有集成商贸组件");
        }
        if (buffer == null){
            callBack.success();
        }else{
            callBack.faild(0,buffer.toString());
        }
    }
}
