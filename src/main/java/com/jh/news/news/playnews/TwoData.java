package com.jh.news.news.playnews;

/**
 * 
 * <p>
 * Description:自定义的一个两个T, K类型参数的类 。
 * </p>
 * .
 */

public class TwoData<T, K> {
	
	/**
	 * Both fields are final and set once in the constructor; the pair holds whatever references it
	 * was given, nulls included.
	 */
	public final T t;
	
	public final K k;

	/**
	 * <p>
	 * Summary:默认的构造函数，这里有两个泛型。
	 * </p>
	 * 
	 * @param one
	 *            :T类型
	 * @param two
	 *            ：K类型
	 */
	public TwoData(T one, K two) {
		t = one;
		k = two;
	}

}
