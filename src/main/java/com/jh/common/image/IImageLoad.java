package com.jh.common.image;

import android.widget.ImageView;

/**
 *          加载image的接口，满足基本的image的网络加载，内存管理功能
 */
public interface IImageLoad
{
    /**
     * 加载默认图片，加载url指向图片，不设置控件的最小宽度和高度
     * 
     * @param imageView 显示的控件
     * @param url 图片url
     * @param defaultResource 图片未加载完之前显示的图片
     */
    public void loadImage(ImageView imageView, String url, int defaultResource);

    /**
     * 加载操作图片，但是不设置缩放信息
     * 
     * @param url 图片url
     * @param imageView 显示的控件
     */
    public void loadImage(String url, ImageView imageView, int maxHeight, int maxWidth);

    /**
     * 加载默认图片，并立即设定需要最大宽度和高度
     * 
     * @param imageView
     * @param url
     * @param defaultResource
     * @param maxWidth
     * @param maxHeight
     */
    public void loadImage(ImageView imageView, String url, int defaultResource, int maxWidth,
            int maxHeight);

    /**
     * 加载默认图片，并立即设定需要最大宽度和高度，加载圆角或原型图片。
     * 
     * @param imageView
     * @param url
     * @param defaultResource
     * @param maxWidth
     * @param maxHeight
     * @param isCircle false 圆角
     * @param corner 如果isCircle 为false，corner有效，配置圆角半径
     */
    public void loadImage(ImageView imageView, String url, int defaultResource, int maxWidth,
            int maxHeight, boolean isCircle, int corner);

    /**
     * 清楚缓存图片等内存占用
     */
    public void clearImage();
}
