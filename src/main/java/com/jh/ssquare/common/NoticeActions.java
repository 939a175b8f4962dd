/*
 * Sends comments and praise toggles on a post to the server as tasks queued on the shared
 * executor. Each task's callback, on success, edits the post's in-memory comment or praise list,
 * writes that change to the cache for this square part and the current user, and runs onChanged.
 * Callers use only sendComment and togglePraise. The private helpers build the request DTOs from
 * the logged-in user's id, name and avatar.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.ssquare.cache.CommentsDAO;
import com.jh.ssquare.cache.PraisesDAO;
import com.jh.ssquare.callback.IDeleteSupportCallback;
import com.jh.ssquare.callback.ISubmitNoticeCommentCallback;
import com.jh.ssquare.callback.ISubmitNoticePraiseCallback;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.CommentParam;
import com.jh.ssquare.dto.CommentReqDTO;
import com.jh.ssquare.dto.DeleteSupportReqDTO;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.NoticePraiseDTO;
import com.jh.ssquare.dto.ReturnData;
import com.jh.ssquare.dto.SupportParam;
import com.jh.ssquare.dto.SupportReqDTO;
import com.jh.ssquare.webservices.DeleteSupportTask;
import com.jh.ssquare.webservices.SubmitNoticeCommentTask;
import com.jh.ssquare.webservices.SubmitNoticePraiseTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 动态的评论与赞(广场页SquareView、个人主页共用)：提交到服务端，成功后改动态、写入该部分的缓存，再调用onChanged刷新列表
 */
public class NoticeActions {
	private Context context;
	private ConcurrenceExcutor excutor;
	/**
	 * Cache section that comments and praises are written under.
	 */
	private SquarePartType partType;
	private Runnable onChanged;
	private CommentsDAO commentsDAO;
	private PraisesDAO praisesDAO;

	public NoticeActions(Context context, ConcurrenceExcutor excutor, SquarePartType partType, Runnable onChanged) {
		this.context = context;
		this.excutor = excutor;
		this.partType = partType;
		this.onChanged = onChanged;
		commentsDAO = new CommentsDAO(context);
		praisesDAO = new PraisesDAO(context);
	}

	/**
	 * 评论一条动态，replyuid不为空时是回复此人
	 */
	public void sendComment(NoticeContentDTO notice,String regexBlank,String replyuid,String replyName) {
		// The comment is built with a random UUID and the device time. Both are replaced by the
		// server's values once the submission succeeds.
		final NoticeCommentDTO cusCommentDto = new NoticeCommentDTO();
		cusCommentDto.setCometContent(regexBlank);
		cusCommentDto.setCometTime(new Date());
		cusCommentDto.setUserId(ILoginService.getIntance().getLastUserId());
		cusCommentDto.setCommentUserName(CircleUserInfoManager.getInstance().getCurUserName());
		cusCommentDto.setCommentUserPhotoUrl(CircleUserInfoManager.getInstance().getCurUserHeader());
		cusCommentDto.setId(UUID.randomUUID().toString());
		// A null or empty replyuid leaves the reply fields unset, so the comment is a plain
		// comment on the post.
		if(!TextUtils.isEmpty(replyuid)){
			cusCommentDto.setReplyuid(replyuid);
			cusCommentDto.setReplyName(replyName);
		}
		cusCommentDto.setNoticeId(notice.getNoticeId());
		sendNoticeComment(notice, cusCommentDto);
	}

	private void sendNoticeComment(final NoticeContentDTO notice, final NoticeCommentDTO cusCommentDto) {
		CommentParam param = new CommentParam();
		param.setAppId(AppSystem.getInstance().getAppId());
		// setComentUserId gets the post author's id, while setUserId below carries the commenter's
		// id.
		param.setComentUserId(notice.getUserId());
		param.setCometAudio("");
		param.setCometContent(cusCommentDto.getCometContent());
		param.setId(cusCommentDto.getId());
		param.setIUSInfoId(notice.getNoticeId());
		param.setUserIcon(CircleUserInfoManager.getInstance().getCurUserHeader());
		param.setUserId(ILoginService.getIntance().getLastUserId());
		param.setUserName(CircleUserInfoManager.getInstance().getCurUserName());
		CommentReqDTO req = new CommentReqDTO();
		req.setDto(param);
		SubmitNoticeCommentTask task = new SubmitNoticeCommentTask(context, req,
				new ISubmitNoticeCommentCallback() {

					@Override
					public void submitNoticeComment(int status,
							CircleReturnInfoDTO dto) {
						// Only status 1 with a successful return counts. Any other result changes
						// nothing, writes no cache and triggers no redraw.
						if (status == 1&&dto!=null&&dto.isIsSuccess()) {
							ReturnData data = dto.getData();
							cusCommentDto.setId(data.getId());
							cusCommentDto.setSendState(true);
							cusCommentDto.setCometTime(data.getSubTime());
							
							List<NoticeCommentDTO> comments = notice.getComments();
							// The post keeps at most five inline comments. When exactly five are
							// held, the oldest is dropped and the post is marked as having more,
							// so a sixth comment leaves comments two to six showing.
							if(comments.size()==5){
							    comments.remove(0);
								notice.setHasMoreComment(true);
							}
							comments.add(cusCommentDto);
							commentsDAO.insertComment(cusCommentDto,partType, ContextDTO.getCurrentUserId());
							onChanged.run();
						}  
					}

				});
		excutor.addTask(task);
	}

	/**
	 * 赞或取消赞：当前用户赞过就取消，否则赞
	 */
	public void togglePraise(NoticeContentDTO notice) {
		NoticePraiseDTO noticePraise = null;
		// Own praise is found by matching Support_UId against the current user id, and the first
		// match means this tap removes the praise.
		final List<NoticePraiseDTO> praises = notice.getPraises();
		for (NoticePraiseDTO noticePraiseDTO : praises) {
			if (noticePraiseDTO.getSupport_UId().equals(
					ContextDTO.getCurrentUserId())) {
				noticePraise = noticePraiseDTO;
				break;
			}
		}
		if (noticePraise != null) {
			deletePraiseStatus(notice, noticePraise, praises);
		} else {
			submitPriaseStatus(notice, praises);
		}
	}

	private void deletePraiseStatus(final NoticeContentDTO notice,final NoticePraiseDTO noticePraise, final List<NoticePraiseDTO> praises) {	
		// The praise status manager is updated before the request is queued, ahead of the server's
		// reply.
		PraiseStatusManager.getInstance().removePraise(notice.getNoticeId(),ContextDTO.getCurrentUserId());

		DeleteSupportReqDTO req = new DeleteSupportReqDTO();
		req.setIUSInfoId(notice.getNoticeId());
		req.setSupportId(noticePraise.getId());
		req.setUserId(ILoginService.getIntance().getLastUserId());
		DeleteSupportTask task = new DeleteSupportTask(context, req,
				new IDeleteSupportCallback() {

					@Override
					public void deleteSupport(CircleReturnInfoDTO dto) {
						if (dto != null&&dto.isIsSuccess()) {
							// Own praises are collected first and removed in a second loop,
							// because removing from praises while iterating it would throw
							// ConcurrentModificationException. Every entry by the current user is
							// removed, not just the one sent.
							List<NoticePraiseDTO> ownPraises = new ArrayList<NoticePraiseDTO>();
							for (NoticePraiseDTO praise : praises) {
								String userId = praise.getSupport_UId();
								if (ContextDTO.getCurrentUserId().equals(userId)) {
									ownPraises.add(praise);
								}
							}
							for (NoticePraiseDTO ownPraise : ownPraises) {
								praises.remove(ownPraise);
								// Each cache row is deleted by that praise's own notice id and id,
								// scoped to this part and user.
								praisesDAO.deletePraise(ownPraise.getNoticeId(), ownPraise.getId(), partType, ContextDTO.getCurrentUserId());
							}
							onChanged.run();
						}
					}
					
				});
		excutor.addTask(task);
	}
	private void submitPriaseStatus(final NoticeContentDTO notice,final  List<NoticePraiseDTO> praises) {
		// As in deletePraiseStatus, the status manager records the praise first.
		PraiseStatusManager.getInstance().addPraise(notice.getNoticeId(),ContextDTO.getCurrentUserId());

		 SupportReqDTO req=new SupportReqDTO();
		 SupportParam param=new SupportParam();
		 param.setAppId(AppSystem.getInstance().getAppId());
		 param.setCometUserId(notice.getUserId());
		 // A fresh UUID identifies the new praise, but the praise that comes back in the callback
		 // is the one stored.
		 param.setId(UUID.randomUUID().toString());
		 param.setIUSInfoId(notice.getNoticeId());
		 param.setUserIcon(CircleUserInfoManager.getInstance().getCurUserHeader());
		 param.setUserId(ILoginService.getIntance().getLastUserId());
		 param.setUserName(CircleUserInfoManager.getInstance().getCurUserName());
		 req.setDto(param);

		SubmitNoticePraiseTask task = new SubmitNoticePraiseTask(context, req,
				new ISubmitNoticePraiseCallback() {

					@Override
					public void submitNoticePraise(int status, NoticePraiseDTO dto) {
						String hide = "当前网络未连接，您只能使用部分功能";
						// Status -1 or a null dto only shows the offline toast.
						if (status == -1 || dto == null) {
							BaseToastV.getInstance(context).showToastShort(hide);
						} else {
								// Any status other than 3 is taken as success. Status 3 shows the
								// returned dto's user name as the toast text.
								if(status!=3&&dto!=null){
								NoticePraiseDTO noticePraise = null;
								// The list is checked again at reply time, so a praise by the
								// current user that is already present is not added twice.
								for (NoticePraiseDTO noticePraiseDTO : praises) {
									if (noticePraiseDTO.getSupport_UId().equals(
											ContextDTO.getCurrentUserId())) {
										noticePraise = noticePraiseDTO;
										break;
									}
								}
								if (noticePraise == null) {
									praises.add(dto);
									praisesDAO.insertPraise(dto, partType, ContextDTO.getCurrentUserId());
								}
							}else{
								BaseToastV.getInstance(context).showToastShort(dto.getUserName());
							}
						}
						// Called in every branch, so the list is redrawn whatever the outcome.
						onChanged.run();
					}

				});
		excutor.addTask(task);
	}

}
