/*
 * Contract for opening the category story, second-level category and search screens from a
 * Context; all but search take category and parent category ids.
 */
package com.pelmedor.categoryinterface.interfaces;

import android.content.Context;

/**
 * 	开启分类Activity的的接口
 *
 */
public interface IStartCategoryActivity {
	
	String InterfaceName="IStartCategoryActivity";
	
	void startCategoryStoryActivity(Context context, String categoryId, String parentCategoryId);
	
	void startSearchActivity(Context context);
	
	void startSecondCategoryActivity(Context context, String categoryId, String parentCategoryId);

}
