/*
 * Caches a user's personal-share notices in the Circles table of the circle SQLite database,
 * together with their praises, comments and hot data, which are stored through three helper DAOs.
 * Writes go through insertPersonalShares or insertPersonalShare, which store the child records
 * first and then replace the notice row. Reads through getPersonalShares rebuild each notice from
 * its row, then attach up to five comments, the praises and the hot data, each looked up by
 * noticeId. Every query is scoped by belongUserId and by the personalShare part type, so rows
 * cached for different owners or other circle parts never mix, and deletePersonalShares clears
 * that same scope.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jh.common.app.application.AppSystem;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.DataShare;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *<br>----------------------------------------------------------------------
 *<br> 个人分享缓存
 *<br>----------------------------------------------------------------------
 *
 */
public class PersonalShareDAO  {


    /**
     * Writable database obtained once in the constructor and used for every Circles read, write
     * and transaction in this class.
     */
    private SQLiteDatabase db;
    /**
     * Helper DAOs for the child tables, each built from the same context; their calls here are
     * always keyed by noticeId, the personalShare part type and belongUserId.
     */
    private CommentsDAO commentsDAO;
    private PraisesDAO praisesDAO;
    private HotDatasDAO hotDatasDAO;

    public PersonalShareDAO(Context context) {
        db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        commentsDAO = new CommentsDAO(context);
        praisesDAO = new PraisesDAO(context);
        hotDatasDAO = new HotDatasDAO(context);
    }

    /**
     * Returns the shares of userId cached under belongUserId, newest first by SubTime. An
     * SQLException during the read is printed and the rows read before it are still returned. An
     * empty result skips the child lookups and yields an empty list.
     */
    public List<NoticeContentDTO> getPersonalShares(String userId,String belongUserId) {
        List<NoticeContentDTO> dtos = new ArrayList<NoticeContentDTO>();
        Cursor cursor = null;
        StringBuffer sbf = new StringBuffer();
        sbf.append("select * from ").append("Circles");
        sbf.append(" where ").append("belongUserId").append("=?");
        sbf.append(" and ").append("UserId").append("=?");
        sbf.append(" and ").append("CirclePartType").append(" =? ");

        sbf.append(" order by ").append("SubTime").append(" desc ");
        try {
            // Parameters bind in the order of the placeholders: owner, user, then the part type's
            // numeric value as a string.
            cursor = db.rawQuery(sbf.toString(), new String[]{belongUserId,userId,SquarePartType.personalShare.value()+""});
            if (cursor != null) {
                while (cursor.moveToNext()) {


                    NoticeContentDTO n = new NoticeContentDTO();

                    String curPacket = cursor.getString(cursor.getColumnIndex("Packet"));
                    String noticeId = cursor.getString(cursor.getColumnIndex("NoticeId"));
                    n.setNoticeId(noticeId);
                    n.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    n.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                    n.setUserPhotoUrl(cursor.getString(cursor.getColumnIndex("UserIcon")));
                    n.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    // SubTime holds epoch milliseconds, as written by initValue.
                    n.setSendTime(new Date(cursor.getLong(cursor.getColumnIndex("SubTime"))));
                    n.setPhotoUrl(cursor.getString(cursor.getColumnIndex("PhotoUrl")));
                    n.setParentId(cursor.getString(cursor.getColumnIndex("topicParentId")));
                    n.setThumPhotoUrl(cursor.getString(cursor.getColumnIndex("SmPhotoUrl")));
                    // Any nonzero stored value means true; initValue writes only 1 or 0.
                    n.setHasMoreComment(cursor.getInt(cursor.getColumnIndex("HasMoreComment"))==0?false:true);
                    n.setNoticeType(cursor.getInt(cursor.getColumnIndex("CurrentCheckType")));
                    // The Source column feeds both the topic source here and the source set
                    // further down.
                    n.setTopicSource(cursor.getInt(cursor.getColumnIndex("Source")));

                    n.setAppDownloadUrl(cursor.getString(cursor.getColumnIndex("AppDownloadUrl")));
                    n.setAppPackageName(cursor.getString(cursor.getColumnIndex("AndroidPackage")));
                    n.setAppName(cursor.getString(cursor.getColumnIndex("AppName")));
                    n.setPacket(curPacket);
                    // The app id comes from the running application, not from the stored AppId
                    // column.
                    n.setAppId(AppSystem.getInstance().getAppId());
                    n.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
                    n.setSource(cursor.getInt(cursor.getColumnIndex("Source")));
					n.setData(cursor.getString(cursor.getColumnIndex("Data")));
					// Data is stored as a string, and the object form is set from that string on
					// each read.
					n.setDataObj(n.getData());
                    dtos.add(n);

                }
            }
        } catch (SQLException e) {
            System.out.println("e.getMessage()" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Child lookups for all notices run between beginTransaction and setTransactionSuccessful
        // on this connection, and the transaction is committed after the loop.
        if (dtos != null && dtos.size() > 0) {
            db.beginTransaction();
            for (NoticeContentDTO dto : dtos) {
                // one extra comment is fetched to tell whether more exist
                List<NoticeCommentDTO> coms = commentsDAO.getComments(dto.getNoticeId(),SquarePartType.personalShare,belongUserId,6);
                // Example: if six comments come back, the flag is set and the element at index 0
                // is dropped, leaving five. With five or fewer, the list is kept as is and the
                // flag stays as read from the row.
                if(coms != null && coms.size()>5){
                    dto.setHasMoreComment(true);
                    coms.remove(0);
                }
                dto.setComments(coms);
                dto.setPraises(praisesDAO.getNoticePraiseList(dto.getNoticeId(),SquarePartType.personalShare,belongUserId));
                dto.setHotData(hotDatasDAO.getHotDataByNoticeId(dto.getNoticeId(), SquarePartType.personalShare, belongUserId));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return dtos;
    }


    /**
     * Removes all personal shares of userId cached under belongUserId, along with their praises,
     * comments and hot data. Notice ids are collected first because the Circles rows are deleted
     * inside the loop, and the ids are still needed afterwards to clear the child tables.
     */
    public void deletePersonalShares(String userId,String belongUserId) {
        List<String> noticeIds = getPersonalShareIds(userId,belongUserId);
        if(noticeIds != null && noticeIds.size()>0){
            db.beginTransaction();
            for(String noticeId:noticeIds){
                StringBuffer sbf = new StringBuffer();
                sbf.append("belongUserId").append("=?  ");
                sbf.append(" and ").append("UserId").append("=?  ");
                sbf.append(" and ").append("CirclePartType").append("=? ");
                // The where clause has no noticeId, so this removes every matching share row for
                // the owner and user. The per-notice work of each pass is the child cleanup that
                // follows.
                db.delete("Circles",
                        sbf.toString(),
                        new String[] {belongUserId,userId,SquarePartType.personalShare.value()+""
                            });
                // Child records are removed using belongUserId as their belongUserId argument,
                // matching how they were stored.
                praisesDAO.deletePraises(noticeId, SquarePartType.personalShare, belongUserId);
                commentsDAO.deleteComments(noticeId, SquarePartType.personalShare, belongUserId);
                hotDatasDAO.deleteHotDatas(noticeId, SquarePartType.personalShare, belongUserId);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns each distinct notice id in the same owner, user and part-type scope used by the
     * reads. An SQLException is swallowed, and the ids read before it are returned.
     */
    public List<String> getPersonalShareIds(String userId,String belongUserId) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        StringBuffer sbf = new StringBuffer();
        sbf.append("select distinct ").append("NoticeId");
        sbf.append(" from ").append("Circles");
        sbf.append(" where ").append("belongUserId").append("=?");
        sbf.append(" and ").append("UserId").append("=?");
        sbf.append(" and ").append("CirclePartType").append("=?");
        try {
            cursor = db.rawQuery(sbf.toString(), new String[]{belongUserId,userId,SquarePartType.personalShare.value()+""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndex("NoticeId")));
                }
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }



    /**
     * Stores a batch of notices in one transaction; a null or empty list commits an empty
     * transaction. An exception from any insert skips setTransactionSuccessful, so endTransaction
     * rolls back the whole batch.
     */
    public void insertPersonalShares(List<NoticeContentDTO> noitceList,String belongUserId) {
        db.beginTransaction();
        try {
            if (noitceList != null && noitceList.size() > 0) {
                for (NoticeContentDTO noticeContentDTO : noitceList) {
                    insertPersonalShare(noticeContentDTO,belongUserId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }



    /**
     * Writes the child praises, comments and hot data, then removes any existing row for this
     * noticeId in the owner's personal-share scope and writes the new row. Re-caching a notice
     * therefore replaces it rather than adding a copy.
     */
    public void insertPersonalShare(NoticeContentDTO notice,String belongUserId) {
        praisesDAO.insertPraises(notice.getPraises(),SquarePartType.personalShare,belongUserId);
        commentsDAO.insertComments(notice.getComment(),SquarePartType.personalShare,belongUserId);
        hotDatasDAO.insertHotDatas(notice.getHotData(), notice.getNoticeId(), SquarePartType.personalShare, belongUserId);
        StringBuffer sbf = new StringBuffer();
        sbf.append("belongUserId").append("=?  ");
        sbf.append(" and ").append("CirclePartType").append("=? ");
        sbf.append(" and ").append("NoticeId").append("=? ");
        db.delete("Circles",
                sbf.toString(),
                new String[] {belongUserId,SquarePartType.personalShare.value()+"",notice.getNoticeId()
            });
        db.replace("Circles", null,
                initValue(notice,belongUserId));
    }

    /**
     * Maps a notice to Circles column values and stamps it with the owner, the personalShare part
     * type and a sendstate of 0.
     */
    private  ContentValues initValue(NoticeContentDTO notice,String belongUserId){
        ContentValues values = new ContentValues();
        values.put("NoticeId", notice.getNoticeId());
        values.put("UserId", notice.getUserId());
        values.put("UserName", notice.getUserName());
        values.put("UserIcon", notice.getUserPhotoUrl());
        values.put("CurrentCheckType", notice.getNoticeType());
        values.put("Content", notice.getContent());
        // A notice with a null send time throws NullPointerException here.
        values.put("SubTime", notice.getSendTime().getTime());
        values.put("PhotoUrl", notice.getPhotoUrl());
        values.put("SmPhotoUrl", notice.getThumPhotoUrl());
        values.put("AppDownloadUrl", notice.getAppDownloadUrl());
        values.put("AndroidPackage", notice.getAppPackageName());
        values.put("AppName", notice.getAppName());
        values.put("AppType",  notice.getAppType());
        values.put("AppId", notice.getAppId());
        values.put("Packet", notice.getPacket());
        values.put("Label", notice.getLabel());
        values.put(
                "HasMoreComment",
                notice.isHasMoreComment() ? 1 : 0);
        int type = notice.getSource();
        values.put("Source", type);
        // For any source other than 9, the data object is cast to DataShare. If that object is
        // non-null, its small photo url overwrites the SmPhotoUrl set above and its title fills
        // Title. A failed cast is printed, and the remaining values are still written.
        if(type!=9){
            try{
                DataShare ds= (DataShare) notice.getDataObj();
                if(ds!=null){
                    values.put("SmPhotoUrl", ds.getSmPhotoUrl());
                    values.put("Title", ds.getTitle());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        values.put("Data", notice.getData());
        values.put("belongUserId",belongUserId);
        values.put("CirclePartType", SquarePartType.personalShare.value());
        values.put("topicParentId", notice.getParentId());
        values.put("sendstate", 0);
        return values;

    }


}
