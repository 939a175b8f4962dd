/*
 * Declares how to build Intents that open red paper pages: a web page by URL, a web page by
 * titlebar color and dom, a crowdfunding page, or a group-sale page.
 */
package com.jh.redpaperinterface.interfaces;

import android.content.Context;
import android.content.Intent;

public interface IStartRedPaperHtml {
    public static String  IStartRedPaperHtml="IStartRedPaperHtml";
    public Intent getStartRedPaperHtmlInstent(Context content, String url, String title);
    public Intent getStartRedPaperHtmlInstent(Context content, String titlebarcolor, String dom, String title);
    public Intent getStartRedCrowdfundingInstent(Context content, String title);
    public Intent getStartGroupSaleRedPaperInstent(Context content, String title);
}
