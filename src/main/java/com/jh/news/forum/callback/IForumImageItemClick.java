package com.jh.news.forum.callback;

import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;

/**
 * 
 * 帖子图片点击回调...
 *
 */
public interface IForumImageItemClick {
    
    /**
     * 
     * @param contentDto 当前选择的contentDto  
     * @param fromNewsDto 当前帖子对象
     */
    public void forumImageClick(PartDTO contentDto, ReturnNewsDTO fromNewsDto);
}
