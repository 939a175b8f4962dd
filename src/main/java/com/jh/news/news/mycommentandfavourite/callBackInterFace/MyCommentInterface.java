package com.jh.news.news.mycommentandfavourite.callBackInterFace;

/**
 * 
 * <p>
 * Description: 我的评论的回调接口。
 */
public interface MyCommentInterface {
    /**
     * <p>
     * Summary: 在回复评论里记录一下回复的第几行及是回复哪一条评论的回复。
     * </p>
     * 
     * @param groupPosition
     *            表示回复的哪一条评论
     * @param itemPosition
     *            表示回复该条评论的第几条评论
     * @param replayPosition
     *            回复的位置
     */
    public void setReplayPostion(int groupPosition, int itemPosition,
            int replayPosition);

    /**
     * <p>
     * Summary: 按评论的id记录回复的对象。
     * </p>
     * 
     * @param parentId
     *            回复的父评论id
     * @param ratedId
     *            回复的被评论的评论的id
     * @param replayId
     *            被评论的id
     * @param replayName
     *            被评论的用户名字
     */
    public void setReplayPostion(String parentId, String ratedId,
            String replayId, String replayName);

}
