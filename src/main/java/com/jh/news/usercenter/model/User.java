/*
 * Keeps the app's current user session in one process-wide User: profile, favourite news, own
 * comments and the list of newspaper sections ("papers"). The whole object is cached as JSON in
 * SharedPreferences, in a file whose name includes the logged-in user id. Each network method
 * builds a JSON request and runs it on the NewsApplication thread pool. It writes the outcome into
 * the shared DTO fields or the Result/Error flags, then hands the caller's Runnable to the main
 * thread, also when the pool rejects the task. Callers read isResult() or the DTO getters inside
 * that callback. querySyncData chains queryData and syncPaper, which merges server and older local
 * papers and pushes the merged list back through querySetPaper.
 */
package com.jh.news.usercenter.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.BrateBex.AccountManagerReflection;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jh.app.util.MainHandler;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.LocationInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.upload.UploadListener;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.QueryMyMoreCommentsDTO;
import com.jh.news.news.model.RetrunFavoritesDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnCommentsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPaperDTO;
import com.jh.news.usercenter.task.UploadUserHeader;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.persistence.file.FileUtil;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;
import com.norvinor.CommerciaPlug_in;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;

public class User {

	public static final String TAG = "User";

	public final static String PREFERENCE = "USER_PREFERENCE";

	/**
	 * login() passes this code to startActivityForResult, so the calling Activity must match 1005
	 * in onActivityResult to recognise the login result.
	 */
	public static final int REQUEST_CODE_LOGIN = 1005;// 登录编码
	/**
	 * Cached instance shared by getUserPreferences and getAnonymousUserPreferences. Once set,
	 * those methods return it without parsing preferences again until clearUserInfo() nulls it.
	 */
	private static User user;
	private LocationInfo locationInfo = null;

	private RetrunFavoritesDTO retrunFavoritesDTO = new RetrunFavoritesDTO();// 我的收藏

	private ReturnCommentsDTO returnCommentsDTO = new ReturnCommentsDTO();// 我的评论

	private ReturnUserDTO returnUserDTO = new ReturnUserDTO();// 用户信息

	private List<ReturnPaperDTO> PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();// 版面信息

	/**
	 * Outcome flag shared by many asynchronous operations on this object. Each one writes it
	 * before its callback runs, so a callback sees whatever the last writer stored.
	 */
	@SerializedName("Result")
	private boolean Result;
	/**
	 * Message for the caller. It is set only when querySetPaperDefault receives an empty paper
	 * list.
	 */
	@SerializedName("Error")
	private String Error;

	/**
	 * Recreates the DTO when it is null, for example when parsed JSON left the field empty, so
	 * callers can chain calls on the result.
	 */
	public ReturnCommentsDTO getReturnCommentsDTO() {
		
		if(returnCommentsDTO == null){
			returnCommentsDTO = new ReturnCommentsDTO();
		}
		return returnCommentsDTO;
	}

	public void setReturnCommentsDTO(ReturnCommentsDTO returnCommentsDTO) {
		this.returnCommentsDTO = returnCommentsDTO;
	}

	public RetrunFavoritesDTO getRetrunFavoritesDTO() {
		
		if(retrunFavoritesDTO == null){
			retrunFavoritesDTO = new RetrunFavoritesDTO();
		}
		return retrunFavoritesDTO;
	}

	public ReturnUserDTO getReturnUserDTO() {
		return returnUserDTO;
	}

	public User() {

		
	}
	
	
	/**
	 * The next getUserPreferences call then reads the preferences again, which matters after login
	 * or logout because the preference file name depends on the user id.
	 */
	public static void clearUserInfo(){
		user = null;
	}
	

	/**
	 * Resolution order: the cached instance if one exists, else the JSON stored under "user" in
	 * the file PREFERENCE + user id, else a fresh User that is saved at once. A
	 * NullPointerException, such as one from a null context, is printed and the cached field is
	 * returned, which may still be null.
	 */
	public static User getUserPreferences(Context activity) {

		try {
			SharedPreferences pre = activity.getSharedPreferences(
					PREFERENCE + getUserPreferenceId(), activity.MODE_PRIVATE);

			String userInfo = pre.getString("user", null);

			// The file is read before this check, but the cached instance wins even if the stored
			// JSON is newer.
			if (user != null) {

				return user;
			} else if(userInfo != null){

				user = GsonUtil.parseMessage(userInfo, User.class);

				return user;
			}
			// Saving the empty user right away means the next cold start finds an entry under
			// "user" instead of creating one again.
			user = new User();
			user.setUserPreferences(activity);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	
	
	/**
	 * Same lookup as getUserPreferences but on the bare PREFERENCE file without an id suffix.
	 * Because the cache is shared, it returns whichever user either method loaded first.
	 */
	public static User getAnonymousUserPreferences(Context activity) {

		try {
			SharedPreferences pre = activity.getSharedPreferences(
					PREFERENCE, activity.MODE_PRIVATE);

			String userInfo = pre.getString("user", null);

			if (user != null) {

				return user;
			} else if(userInfo != null) {

				user = GsonUtil.parseMessage(userInfo, User.class);

				return user;
			}
			user = new User();
			// The new instance is saved through setUserPreferences, which writes to PREFERENCE +
			// user id and not necessarily to the file just read.
			user.setUserPreferences(activity);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Serializes this whole object into the "user" key. commit() writes synchronously, so the
	 * calling thread blocks until the write finishes; most callers here are pool threads. The
	 * ConcurrentModificationException catch covers serialization walking a list that another
	 * thread is changing, and in that case nothing is saved.
	 */
	public void setUserPreferences(Context activity) {

		try {
			SharedPreferences pre = activity.getSharedPreferences(
					PREFERENCE + getUserPreferenceId(), activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();

			editor.putString("user", GsonUtil.format(this));
			editor.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes the same key in the same file as setUserPreferences, and catches only
	 * NullPointerException.
	 */
	public void setAnonymousUserPreferences(Context activity) {

		try {
			SharedPreferences pre = activity.getSharedPreferences(
					PREFERENCE + getUserPreferenceId(), activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();

			editor.putString("user", GsonUtil.format(this));
			editor.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的评论
	 */
	public List<ReturnCommentDTO> getMyComments() {
		// Returns the live list. queryMyComments clears this list and the paging methods append to
		// it, so a UI adapter holding it sees those changes directly.
		return getReturnCommentsDTO().getNewsInfoDTOs();
	}

	/**
	 * 获取收藏的新闻
	 * 
	 * @return
	 */
	public List<ReturnNewsDTO> getMyFavouriteNews() {
		return getRetrunFavoritesDTO().getNewsInfoDTOs();
	}

	/**
	 * 获取版纸列表
	 * 
	 * @return
	 */
	public  List<ReturnPaperDTO> getPapers() {
		// When the field is null, the new empty list is not stored, so anything added to the
		// returned list is lost.
		return PaperInfoDTOs != null ? PaperInfoDTOs: new ArrayList<ReturnPaperDTO>();
	}

	/**
	 * 获取默认版式
	 * 
	 * @return
	 */
	public ReturnPaperDTO getDefaultPaper() {

		// Takes the first paper flagged default. Returns null when the list is null or no paper is
		// flagged.
		ReturnPaperDTO dto = null;
		if (PaperInfoDTOs != null) {
			for (ReturnPaperDTO info : PaperInfoDTOs) {
				if (info.isDefault()) {
					dto = info;
					break;
				}
			}
		}
		return dto;
	}

	/**
	 * 设置定位信息
	 */
	public void setLocationInfo(LocationInfo info) {
		locationInfo = info;
	}

	/**
	 * 获取定位信息
	 * 
	 * @return
	 */
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	/**
	 * 查询用户信息
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryData(final Context context, final Runnable runnable) {

		// Runs on the pool. On a non-null response it replaces returnUserDTO with the parsed
		// object, so references to the old DTO become stale. For a logged-in user it may also load
		// the server's papers into the local cache, fetch the hometown and save everything. The
		// callback is posted through MainHandler whatever the outcome.
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();

					String url = HttpUtil.URL_QUERY_APPUSER_INFO;

					JsonObject params = new JsonObject();
					String liveCity = null;

					try {
						LocationInfo info = getLocationInfo();
						if (info != null) {
							List<String> list = info.getAddresses();
							if (list != null && list.size() > 0) {
								liveCity = list.get(0).toString();
							}
						}
					} catch (NullPointerException e) {

						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}

					try {
						if (!NewsApplication.existDefaultNewsId()) {

							if (TextUtils.isEmpty(liveCity)) {
								liveCity = returnUserDTO.getLiveCity();
							}
						}
						// The request body is a JSON object with the single key "userId" holding
						// the current user id.
						params.addProperty("userId", ContextDTO.getCurrentUserId());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					String request = client.request(url, params.toString());

					// With a null response the previous returnUserDTO is kept unchanged, and only
					// the callback runs.
					if (request != null) {

						returnUserDTO = GsonUtil.parseMessage(request,
								ReturnUserDTO.class);
						// If parsing returned null, this call throws, and the NullPointerException
						// handler below swaps in an empty ReturnUserDTO.
						returnUserDTO.setResult(true);

						if (User.isLogined()) {

							// 系统ID不存在时才设置版面
							if (!NewsApplication.existDefaultNewsId()) {

								// This guard also covers a response that has no paper list at all.
								// The local cache is replaced only when the server list is
								// non-empty.
								try {
									if (!returnUserDTO.getPaperInfoList()
											.getPaperInfoDTOs().isEmpty()) {
										setLocalNewsPaper(returnUserDTO
												.getPaperInfoList()
												.getPaperInfoDTOs());
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							}

							try {
								JsonObject param = new JsonObject();
								param.addProperty("UserId",
										ContextDTO.getCurrentUserId());
								param.addProperty("AppId", AppSystem
										.getInstance().getAppId());
								String hometown = client
										.request(HttpUtil.GETUSERLOCATION,
												param.toString());
								// The response is used as plain text, so both straight and curly
								// double quotes are stripped. For example the response "abc" with
								// quotes becomes abc.
								if (hometown != null) {
									hometown = hometown.replace("\"", "")
											.replace("“", "").replace("”", "");
								}
								returnUserDTO.setHometown(hometown);
							} catch (Exception e) {
								e.printStackTrace();
							}

							setUserPreferences(context);
						}
					}
				} catch (ContextDTO.UnInitiateException e) {

					e.printStackTrace();
				} catch (NullPointerException e) {
					// Resets the profile so later getters do not chain calls on a null DTO.
					returnUserDTO = new ReturnUserDTO();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback runs only when both context and runnable are non-null, even though
				// the context is not used to post it.
				if (context != null && runnable != null) {
					MainHandler.getHandler().post(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// When the pool rejects the task, the profile is reset and the callback still runs, so
			// the UI is not left waiting.
			returnUserDTO = new ReturnUserDTO();
			LogUtil.newInstance(context).error("--User queryData RejectedExecutionException  ");
			if (context != null && runnable != null) {
				MainHandler.getHandler().post(runnable);
			}
		}
	}

	/**
	 * 修改更新用户信息
	 * 
	 * @param context
	 * @param userDTO
	 * @param runnable
	 */
	public void querySetData(final Activity context,
			final ReturnUserDTO userDTO, final Runnable runnable) {

		// Clears the result first, so the callback sees false unless the server answers. The body
		// is {"userInfoDTO": userDTO}, sending the whole profile and not only the changed field.
		// Nothing is written to preferences here.
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					returnUserDTO.setResult(false);
					JHHttpClient client = ContextDTO.getWebClient();

					String url = HttpUtil.URL_UPDATE_USER_INFO;

					Map<String, ReturnUserDTO> params = new HashMap<String, ReturnUserDTO>();
					params.put("userInfoDTO", userDTO);
					String strParams = GsonUtil.format(params);

					String request = client.request(url, strParams);
					if (request != null) {

						// The response is parsed as a JSON boolean, which is the server's success
						// flag.
						boolean result = GsonUtil.parseMessage(request,
								boolean.class);

						// The requested values are copied into the local profile before the flag
						// is checked, so the local profile holds them even when result is false.
						returnUserDTO.copy(userDTO);
						returnUserDTO.setResult(result);
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// On rejection the User-level Result is cleared, while returnUserDTO's own flag keeps
			// its previous value.
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 提交员工信息
	 * 
	 * @param context
	 * @param keyName
	 * @param value
	 * @param runnable
	 */
	public void commitEmployeeData(final Activity context,
			final String keyName,final String value,final Runnable runnable) {

		// Sends one key/value change for the current employee as {"EmployeeId","Key","Value"}.
		// Success comes from EmplyeeInfoRet.isIsSuccess() and is stored in returnUserDTO's result
		// flag.
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					String employeeId = ContextDTO.getInstance().getEmployeeId();
					// No request is made when the employee id is empty or equals the fixed id
					// string compared here. The profile result flag then keeps its earlier value.
					if(!TextUtils.isEmpty(employeeId) && !employeeId.equals("00000000-0000-0000-0000-000000000000")){
						returnUserDTO.setResult(false);
						JHHttpClient client = ContextDTO.getWebClient();

						String url = HttpUtil.URL_UPDATE_Employee_USER_INFO;

						Map<String,String> params = new HashMap<String, String>();
						params.put("EmployeeId", ContextDTO.getInstance().getEmployeeId());
						params.put("Key", keyName);
						params.put("Value", value);
						String strParams = GsonUtil.format(params);

						String request = client.request(url, strParams);
						if (request != null) {

							EmplyeeInfoRet result = GsonUtil.parseMessage(request,
									EmplyeeInfoRet.class);

							// A response that parses to null throws here, is caught below, and
							// leaves the flag false as set above.
							returnUserDTO.setResult(result.isIsSuccess());
						}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 修改首页隐藏标签
	 * 
	 * @param context
	 * @param tags
	 * @param runnable
	 */
	public void querySetHomeTag(final Activity context, final String tags,
			final Runnable runnable) {

		// Every single-field setter follows this pattern: copy the current profile into a new DTO,
		// change one field, and send the whole DTO through querySetData. The stored profile is
		// only overwritten once the server replies.
		ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setMissHome(tags);
		querySetData(context, userDTO, runnable);
	}

	/**
	 * 个性化设置
	 * 
	 * @param context
	 * @param address
	 * @param runnable
	 */
	public void querySetPersonalized(final Activity context,
			final String address, final Runnable runnable) {

		ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		// The parameter named address carries the personalized value sent to the server.
		userDTO.setPersonalized(address);
		querySetData(context, userDTO, runnable);
	}

	/**
	 * 设置新名称
	 * 
	 * @param context
	 * @param address
	 * @param runnable
	 */
	public void querySetUserName(final Activity context, final String address,
			final Runnable runnable) {

		ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		// The parameter named address carries the new user name.
		userDTO.setUserName(address);
		querySetData(context, userDTO, runnable);
	}

	/**
	 * 设置新用户性别
	 * 
	 * @param context
	 * @param sex
	 * @param runnable
	 */
	public void querySetUserSex(final Activity context, final String sex,
			final Runnable runnable) {

		ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setSex(sex);
		querySetData(context, userDTO, runnable);
	}

	/**
	 * 上传用户头像到文件服务
	 * 
	 * @param context
	 * @param picPath
	 * @param name
	 * @param runnable
	 */
	public void uploadHeadToFileService(final Activity context,
			final String picPath, final String name,
			final Runnable runnable) {
		// The upload is tagged with a random UUID. When it succeeds, the returned file-service
		// address is passed to queryPostUserPhoto(String), which records it on the user's profile
		// and then runs the callback.
		UploadUserHeader upload = new UploadUserHeader(picPath, name,
				UUID.randomUUID().toString(), new UploadListener() {

					@Override
					public void success(String id, final String uploadSrc) {
						queryPostUserPhoto(context, uploadSrc, runnable);
					}

					@Override
					public void setUploadedSize(float uploadedSize) {
						
					}
					
					@Override
					public void setUpAllSize(float uploadedSize) {
						
					}

					@Override
					public void failed(String id, Exception e) {
						
					}
				});

		upload.doTask();
	}

	/**
	 * 根据文件服务器Url上传用户头像Url
	 * 
	 * @param context
	 * @param serviceUrl
	 * @param runnable
	 */
	public void queryPostUserPhoto(final Activity context,
			final String serviceUrl, final Runnable runnable) {
		// Cleared on the calling thread before the task is queued, so a callback never sees a true
		// left over from an earlier call.
		Result = false;

		final Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					// 30 * 1000 ms gives a 30-second read timeout on the client used for this
					// call.
					client.setReadTimeout(30 * 1000);
					String url = HttpUtil.URL_MANAGE_POST_USER_PHOTO_FILESERVICE;

					PostUserPhotoDTO postUserPhotoDTO = new PostUserPhotoDTO();
					postUserPhotoDTO.setUserPhoto(serviceUrl);
					postUserPhotoDTO.setUserId(ContextDTO.getCurrentUserId());

					String strPostUserPhotoDTO = GsonUtil
							.format(postUserPhotoDTO);

					String request = client.request(url, strPostUserPhotoDTO);
					// The reply is parsed as a JSON string holding the stored photo reference,
					// which is written into the profile and saved.
					String returnCommentDTO = GsonUtil.parseMessage(request,
							String.class);
					// TextUtils.isEmpty rejects both null and "". The bitmap variant below accepts
					// any non-null reply, including an empty one.
					if (!TextUtils.isEmpty(returnCommentDTO)) {
						Result = true;

						getReturnUserDTO().setPhoto(returnCommentDTO);
						setUserPreferences(context);
					}
				} catch (ContextDTO.UnInitiateException e) {
					Result = false;
					e.printStackTrace();
				} catch (NullPointerException e) {
					Result = false;
					e.printStackTrace();
				} catch (Exception e) {
					Result = false;
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 提交头像
	 * 
	 * @param context
	 * @param bitmap
	 * @param runnable
	 */
	public void queryPostUserPhoto(final Activity context,
			final Bitmap bitmap, final Runnable runnable) {
		Result = false;

		final Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();
					client.setReadTimeout(30 * 1000);
					String url = HttpUtil.URL_MANAGE_POST_USER_PHOTO;

					PostUserPhotoDTO postUserPhotoDTO = new PostUserPhotoDTO();
					
					// The bitmap is turned into bytes and then Base64 text, so the image travels
					// inside the JSON body as the userPhoto field.
					postUserPhotoDTO.setUserPhoto(Base64Util
							.encode(FileUtil.bitmap2Bytes(bitmap)));
					postUserPhotoDTO.setUserId(ContextDTO.getCurrentUserId());

					String strPostUserPhotoDTO = GsonUtil
							.format(postUserPhotoDTO);

					String request = client.request(url, strPostUserPhotoDTO);
					String returnCommentDTO = GsonUtil.parseMessage(request,
							String.class);
					if (returnCommentDTO != null) {
						Result = true;

						getReturnUserDTO().setPhoto(returnCommentDTO);
						setUserPreferences(context);
					}
				} catch (ContextDTO.UnInitiateException e) {
					Result = false;
					e.printStackTrace();
				} catch (NullPointerException e) {
					Result = false;
					e.printStackTrace();
				} catch (Exception e) {
					Result = false;
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 修改更新地址
	 * 
	 * @param context
	 * @param address
	 * @param runnable
	 */
	public void querySetAddress(final Activity context, final String address,
			final Runnable runnable) {

		ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setLiveCity(address);
		querySetData(context, userDTO, runnable);
	}

	/**
	 * 查询收藏新闻列表数据
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryMyFavouriteNews(final Activity context,
			final Runnable runnable) {
		// Clears the list and flag on the calling thread so the UI can show an empty,
		// not-yet-loaded state. The pool task first reads favourites from the local database, and
		// the network work happens in the finish callback.
		getMyFavouriteNews().clear();
		retrunFavoritesDTO.setResult(false);
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				NewsFavouriteDBHelper.getInstance().getFavourites(
						ContextDTO.getUserId(), new DBExecutorHelper.FinishDBTask() {

							@SuppressWarnings("unchecked")
							@Override
							public void finish(Object result) {
								// The database result is cast without a check. If it is null,
								// size() throws, the exception is caught below, and the callback
								// still runs.
								List<ReturnNewsDTO> dtos = (List<ReturnNewsDTO>) result;
								try {
									// With an empty local cache, the first page is fetched from
									// the update date, asking for 20 items with a trailing
									// argument of 1. The server list replaces the in-memory list
									// and is added to the database with flag false.
									if (dtos.size() == 0) {
										JHHttpClient client = ContextDTO
												.getWebClient();

										String url = HttpUtil.URL_QUERY_MY_FAVOURITES;
										Date time = DateUtils.getUpdateDate();
										QueryMyMoreCommentsDTO commentsDTO = new QueryMyMoreCommentsDTO(
												AppSystem.getInstance()
														.getAppId(), ContextDTO
														.getUserId(),
												time,
												20,
												1);

										String strParams = GsonUtil
												.format(commentsDTO);

										String request = client.request(url,
												strParams);
										RetrunFavoritesDTO returnCommentsDTO = GsonUtil
												.parseMessage(
														request,
														RetrunFavoritesDTO.class);
										retrunFavoritesDTO
												.setResult(returnCommentsDTO
														.isResult());
										if (returnCommentsDTO.isResult()) {
											retrunFavoritesDTO
													.getNewsInfoDTOs().clear();
											retrunFavoritesDTO
													.getNewsInfoDTOs()
													.addAll(returnCommentsDTO
															.getNewsInfoDTOs());
											NewsFavouriteDBHelper.getInstance()
													.add(retrunFavoritesDTO
															.getNewsInfoDTOs(),
															false);
										}
									} else {
										// With cached rows, those rows are shown first. The server
										// is then asked for 20 items starting from the favourite
										// date of the first cached row, with a trailing argument
										// of 0.
										retrunFavoritesDTO.getNewsInfoDTOs()
												.clear();
										retrunFavoritesDTO.getNewsInfoDTOs()
												.addAll(dtos);

										JHHttpClient client = ContextDTO
												.getWebClient();

										String url = HttpUtil.URL_QUERY_MY_FAVOURITES;
										Date time = DateUtils.getUpdateDate();
										QueryMyMoreCommentsDTO commentsDTO = new QueryMyMoreCommentsDTO(
												AppSystem.getInstance()
														.getAppId(), ContextDTO
														.getUserId(),
												dtos.get(0).getFavoriteDate(),
												20,
												0);

										String strParams = GsonUtil
												.format(commentsDTO);

										String request = client.request(url,
												strParams);
										RetrunFavoritesDTO returnCommentsDTO = GsonUtil
												.parseMessage(
														request,
														RetrunFavoritesDTO.class);
										retrunFavoritesDTO
												.setResult(returnCommentsDTO
														.isResult());
										if (returnCommentsDTO.isResult()) {
											retrunFavoritesDTO
													.setTotalCount(returnCommentsDTO
															.getTotalCount());
											retrunFavoritesDTO
													.setTodayCount(returnCommentsDTO
															.getTodayCount());
											List<ReturnNewsDTO> newsDTOs = returnCommentsDTO
													.getNewsInfoDTOs();
											// New server items are appended after the cached rows
											// and stored with flag true. Total and today counts
											// are refreshed even when no items come back.
											if (newsDTOs.size() > 0) {
												retrunFavoritesDTO.getNewsInfoDTOs().addAll(
														newsDTOs);

												NewsFavouriteDBHelper
														.getInstance().add(
																newsDTOs, true);
											}
										}
									}
								} catch (ContextDTO.UnInitiateException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The callback is posted only after this database-plus-network
								// sequence ends.
								if (context != null && runnable != null) {
									context.runOnUiThread(runnable);
								}
							}
						});
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 查询评论列表数据
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryMyComments(final Activity context, final Runnable runnable) {

		// The list is emptied before loading. The query uses the profile's user id, not
		// ContextDTO.getUserId() as the favourite queries do.
		getMyComments().clear();
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();

					String url = HttpUtil.URL_QUERY_MY_COMMENTS;
					Date time = DateUtils.getUpdateDate();
					QueryMyMoreCommentsDTO commentsDTO = new QueryMyMoreCommentsDTO(
							AppSystem.getInstance().getAppId(),
							returnUserDTO.getUserId(), time, 20,
							1);

					String strParams = GsonUtil.format(commentsDTO);

					String request = client.request(url, strParams);
					ReturnCommentsDTO returnCommentsDTO = GsonUtil
							.parseMessage(request, ReturnCommentsDTO.class);

					getReturnCommentsDTO().setResult(
							returnCommentsDTO.isResult());

					try {
						User.this.returnCommentsDTO.setResult(returnCommentsDTO
								.isResult());
						// On success the comment count and list are replaced by the server's. On
						// failure the list stays empty because it was cleared before the task.
						if (returnCommentsDTO.isResult()) {
							User.this.returnCommentsDTO
									.setCommentCount(returnCommentsDTO
											.getCommentCount());
							if (returnCommentsDTO != null
									&& returnCommentsDTO.getNewsInfoDTOs() != null) {
								User.this.returnCommentsDTO.getNewsInfoDTOs().clear();
								User.this.returnCommentsDTO.getNewsInfoDTOs().addAll(
										returnCommentsDTO.getNewsInfoDTOs());
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 查询更多收藏新闻列表数据
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryMoreMyFavouriteNews(final Activity context,
			final Runnable runnable) {

		// Loads the next page of favourites. The cursor is the favourite date of the last loaded
		// item, or the update date when the list is empty.
		retrunFavoritesDTO.setResult(false);
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();

					String url = HttpUtil.URL_QUERY_MY_FAVOURITES;
					Date time = DateUtils.getUpdateDate();
					if (retrunFavoritesDTO != null
							&& retrunFavoritesDTO.getNewsInfoDTOs() != null
							&& !retrunFavoritesDTO.getNewsInfoDTOs().isEmpty()) {
						time = retrunFavoritesDTO.getNewsInfoDTOs()
								.get(retrunFavoritesDTO.getNewsInfoDTOs()
										.size() - 1).getFavoriteDate();
					}
					// With a null cursor no request is made, and the flag stays false as set
					// before the task.
					if (time != null) {
						QueryMyMoreCommentsDTO commentsDTO = new QueryMyMoreCommentsDTO(
								AppSystem.getInstance().getAppId(),
								ContextDTO.getUserId(), time, 20,
								1);

						String strParams = GsonUtil.format(commentsDTO);

						String request = client.request(url, strParams);
						RetrunFavoritesDTO returnCommentsDTO = GsonUtil
								.parseMessage(request, RetrunFavoritesDTO.class);

						try {
							if (returnCommentsDTO.isResult()) {
								retrunFavoritesDTO
										.setTotalCount(returnCommentsDTO
												.getTotalCount());
								retrunFavoritesDTO
										.setTodayCount(returnCommentsDTO
												.getTodayCount());
								// Items are appended in the order the server sends them and also
								// added to the local database.
								retrunFavoritesDTO.getNewsInfoDTOs().addAll(
										returnCommentsDTO.getNewsInfoDTOs());
								NewsFavouriteDBHelper.getInstance().add(
										returnCommentsDTO.getNewsInfoDTOs(),
										true);
							}
							// A reply that parses to null makes isResult() throw before this line,
							// so the flag stays false.
							retrunFavoritesDTO.setResult(returnCommentsDTO
									.isResult());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 查询更多评论列表数据
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryMoreMyComments(final Activity context,
			final Runnable runnable) {

		// Pages own comments backwards. The cursor is the comment time of the last loaded item and
		// falls back to the update date when the list is empty or that time is null.
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();

					String url = HttpUtil.URL_QUERY_MY_COMMENTS;
					Date time = DateUtils.getUpdateDate();
					if (User.this.returnCommentsDTO != null
							&& User.this.returnCommentsDTO.getNewsInfoDTOs() != null
							&& !User.this.returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
						time = User.this.returnCommentsDTO.getNewsInfoDTOs()
								.get(User.this.returnCommentsDTO.getNewsInfoDTOs().size() - 1)
								.getCommentTime();
					}
					if (time == null) {
						time = DateUtils.getUpdateDate();
					}
					QueryMyMoreCommentsDTO commentsDTO = new QueryMyMoreCommentsDTO(
							AppSystem.getInstance().getAppId(),
							returnUserDTO.getUserId(), time, 20,
							1);

					String strParams = GsonUtil.format(commentsDTO);

					String request = client.request(url, strParams);
					ReturnCommentsDTO returnCommentsDTO = GsonUtil
							.parseMessage(request, ReturnCommentsDTO.class);

					try {
						User.this.returnCommentsDTO.setResult(returnCommentsDTO
								.isResult());
						if (returnCommentsDTO.isResult()) {

							// Items are appended only when the server reports a positive comment
							// count. That count then replaces the stored one.
							if (returnCommentsDTO.getCommentCount() > 0) {

								User.this.returnCommentsDTO
										.setCommentCount(returnCommentsDTO
												.getCommentCount());
								if (returnCommentsDTO != null
										&& returnCommentsDTO.getNewsInfoDTOs() != null) {
									User.this.returnCommentsDTO.getNewsInfoDTOs()
											.addAll(returnCommentsDTO
													.getNewsInfoDTOs());
								}
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}

	}

	/**
	 * 清空评论
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryClearComment(final Activity context, final Runnable runnable) {
		// Cleared before the task so the callback sees false unless the server confirms. The
		// request body is an empty string.
		returnCommentsDTO.setResult(false);
		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();

					String url = HttpUtil.URL_MANAGE_CLEAR_COMMENTS;

					String strParams = "";

					String request = client.request(url, strParams);
					returnCommentsDTO.setResult(GsonUtil.parseMessage(request,
							Boolean.class));

					// On confirmation the local count and list are reset to match the emptied
					// server state.
					if (returnCommentsDTO.isResult()) {
						returnCommentsDTO.setCommentCount(0);
						returnCommentsDTO.getNewsInfoDTOs().clear();
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * 添加或删除版面
	 * 
	 * @param context
	 * @param papers
	 * @param runnable
	 */
	public void querySetPaper(final Context context,
			final List<ReturnPaperDTO> papers, final Runnable runnable) {

		// The new order is applied to the in-memory cache and saved before any network work, so it
		// holds locally even offline. For a logged-in user, Result is reset and decided by
		// updateLocalPaper on the pool. A logged-out user gets true at once. A null or empty list
		// gives false.
		if (papers != null && !papers.isEmpty()) {

			Result = true;

			setLocalNewsPaper(papers);
			setUserPreferences(context);

			if (User.isLogined()) {

				Result = false;
				Runnable thread = new Runnable() {

					@Override
					public void run() {
						updateLocalPaper(papers);
						if (context != null && runnable != null) {
							// This overload takes a plain Context, so callbacks go through
							// MainHandler instead of Activity.runOnUiThread.
							MainHandler.getHandler().post(runnable);
						}
					}
				};
				try {
					NewsApplication.getmThreadPool().execute(thread);
				} catch (RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						MainHandler.getHandler().post(runnable);
					}
				}

			} else {

				Result = true;
				if (context != null && runnable != null) {
					MainHandler.getHandler().post(runnable);
				}
			}
		} else {
			Result = false;
			if (context != null && runnable != null) {
				MainHandler.getHandler().post(runnable);
			}
		}
	}

	/**
	 * 设置默认版面
	 * 
	 * @param context
	 * @param papers
	 * @param currInfos
	 * @param runnable
	 */
	public void querySetPaperDefault(final Activity context,
								   final List<ReturnPaperDTO> papers,final List<ReturnPaperDTO> currInfos, final Runnable runnable) {

		// The local cache and preferences get currInfos, while the server is sent papers. For a
		// logged-in user, success in updateLocalPaperDefault then overwrites the cache with
		// papers.
		if (papers != null && !papers.isEmpty()) {

			Result = true;

			setLocalNewsPaper(currInfos);
			setUserPreferences(context);

			if (User.isLogined()) {

				Result = false;
				Runnable thread = new Runnable() {

					@Override
					public void run() {
						updateLocalPaperDefault(papers,context);
						if (context != null && runnable != null) {
							context.runOnUiThread(runnable);
						}
					}
				};
				try {
					NewsApplication.getmThreadPool().execute(thread);
				} catch (RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						context.runOnUiThread(runnable);
					}
				}

			} else {

				Result = true;
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		} else {
			Result = false;
			// The empty-list message comes from the string resource one_paper_at_leatst.
			Error = context.getString(R.string.one_paper_at_leatst);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * Renumbers the list before sending, changing the caller's objects in place. For example [A,
	 * B, C] becomes A order 0 default true, B order 1, C order 2. The body is {"papers": [...]}
	 * and the server's boolean reply becomes Result.
	 */
	private void updateLocalPaper(final List<ReturnPaperDTO> papers) {

		// 登入用户
		try {
			if (papers != null && papers.size() > 0) {
				JHHttpClient client = ContextDTO.getWebClient();

				String url = HttpUtil.URL_MANAGE_PAPER_ORDER;
				for (int index = 0; index < papers.size(); index++) {
					papers.get(index).setOrder(index);
					papers.get(index).setDefault(false);
				}
				papers.get(0).setDefault(true);
				Map<String, List<ReturnPaperDTO>> map = new HashMap<String, List<ReturnPaperDTO>>();
				map.put("papers", papers);
				String strParams = GsonUtil.format(map);

				String request = client.request(url, strParams);

				if (request != null) {
					Result = GsonUtil.parseMessage(request, boolean.class);

					if (Result) {

						try {
							// The copy is needed: syncPaper hands in the very list it installed in
							// the profile, so clearing that list without copying would empty
							// papers before addAll.
							List<ReturnPaperDTO> newPapers = new ArrayList<ReturnPaperDTO>(papers);
							// Only the in-memory profile is updated here; preferences are not
							// written again.
							returnUserDTO.getPaperInfoList()
									.getPaperInfoDTOs().clear();
							returnUserDTO.getPaperInfoList()
									.getPaperInfoDTOs().addAll(newPapers);
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}

				}

			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateLocalPaperDefault(final List<ReturnPaperDTO> papers,Activity context) {

		// 登入用户
		try {
			if (papers != null && papers.size() > 0) {
				JHHttpClient client = ContextDTO.getWebClient();

				String url = HttpUtil.URL_MANAGE_PAPER_ORDER;
				for (int index = 0; index < papers.size(); index++) {
					papers.get(index).setOrder(index);
					papers.get(index).setDefault(false);
				}
				papers.get(0).setDefault(true);
				Map<String, List<ReturnPaperDTO>> map = new HashMap<String, List<ReturnPaperDTO>>();
				map.put("papers", papers);
				String strParams = GsonUtil.format(map);

				String request = client.request(url, strParams);

				if (request != null) {
					Result = GsonUtil.parseMessage(request, boolean.class);

					if (Result) {

						try {
							returnUserDTO.getPaperInfoList()
									.getPaperInfoDTOs().clear();
							returnUserDTO.getPaperInfoList()
									.getPaperInfoDTOs().addAll(papers);
							// Unlike updateLocalPaper, a success here also replaces the local
							// cache and saves the user.
							setLocalNewsPaper(papers);
							setUserPreferences(context);
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}

				}

			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线和离线数据同步，同步完后修改版式数据
	 * 
	 * @param context
	 * @param oldUser
	 * @param runnable
	 */
	public void querySyncData(final Context context, final User oldUser,
			final Runnable runnable) {
		// Does nothing when logged out: Result stays false and the runnable never runs. Otherwise
		// it refreshes the profile and runs syncPaper from that callback.
		Result = false;
		if (isLogined()) {

			queryData(context, new Runnable() {

				@Override
				public void run() {
					syncPaper(context, oldUser, runnable);
				}
			});

			// Starts CommerciaPlug_in's own queryData with an empty callback. This sync does not
			// wait for it.
			CommerciaPlug_in.getInstance().queryData(context,
					new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
		}
	}

	/**
	 * 版式数据同步
	 * 
	 * @param context
	 * @param oldUser
	 * @param runnable
	 */
	private void syncPaper(final Context context, User oldUser,
						   final Runnable runnable) {

		// 合并版式数据，去除重复的版式ID
		List<ReturnPaperDTO> papers = null;
		// Merges server papers with the old user's cached papers. Paper ids in the set keep only
		// the first occurrence. For example server [A, B] plus old [B, C] gives [A, B, C]. The
		// merge runs only when NewsApplication has no default news id.
		List<ReturnPaperDTO> paperToPost = new ArrayList<ReturnPaperDTO>();
		Set<String> sets = new HashSet<String>();

		papers = returnUserDTO.getPaperInfoList().getPaperInfoDTOs();
		if (!NewsApplication.existDefaultNewsId()) {
			try {

				// 判断默认版面是否存在
				if (NewsApplication.existDefaultNewsId()) {

					for (ReturnPaperDTO info : papers) {

						if (!sets.contains(info.getPaperId())
								&& info.getPaperId().equals(
								NewsApplication.getDefaultNewsId())) {
							sets.add(info.getPaperId());
							paperToPost.add(info);
						}
					}
				} else {

					// Server papers come first, so a server entry wins over a cached paper with
					// the same id.
					for (ReturnPaperDTO info : papers) {
						if (!sets.contains(info.getPaperId())) {
							sets.add(info.getPaperId());
							paperToPost.add(info);
						}
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Papers the old cache had but the server lacked are appended after the server list.
			papers = oldUser.getPaperInfoDTOs();
			if (papers != null) {
				for (ReturnPaperDTO info : papers) {

					if (!sets.contains(info.getPaperId())) {
						sets.add(info.getPaperId());
						paperToPost.add(info);
					}

				}
			}

			if (paperToPost != null && !paperToPost.isEmpty()) {
				// The merged list becomes the profile's list object and is also copied into the
				// local cache.
				getReturnUserDTO().getPaperInfoList().setPaperInfoDTOs(
						paperToPost);
				setLocalNewsPaper(paperToPost);
			}
		}

		// The user is always saved. The "Login_save_userinfo" broadcast goes out only for a
		// logged-in user.
		setUserPreferences(context);
		if (User.isLogined()) {

			// 通知保存用户信息
			Intent intent = new Intent();
			intent.setAction("Login_save_userinfo");
			context.sendBroadcast(intent);
		}

		// Result mirrors the profile flag that queryData set to true on a successful response.
		Result = returnUserDTO.isResult();

		// The callback is posted before the merged papers are pushed. querySetPaper then saves
		// again and, for a logged-in user, resets Result while the order is sent in the
		// background.
		if (context != null && runnable != null) {
			MainHandler.getHandler().post(runnable);
		}

		if (paperToPost != null && !paperToPost.isEmpty()) {
			querySetPaper(context, paperToPost, null);
		}
	}

	/**
	 * 添加缓存版式
	 * 
	 * @param paperDTO
	 */
	public void addLocalNewsPaper(ReturnPaperDTO paperDTO) {
		// Appends without checking for a paper with the same id.
		PaperInfoDTOs.add(paperDTO);
	}

	/**
	 * 设置缓存版式
	 * 
	 * @param paperDTO
	 */
	public void setLocalNewsPaper(List<ReturnPaperDTO> paperDTO) {

		// The existing list object is refilled instead of replaced, so lists obtained earlier from
		// getPaperInfoDTOs or getPapers see the new contents. A null argument makes addAll throw a
		// NullPointerException.
		if (PaperInfoDTOs == null) {
			PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();
		}

		PaperInfoDTOs.clear();
		PaperInfoDTOs.addAll(paperDTO);
	}

	/**
	 * 返回用户是否已经登录
	 * 
	 * @return
	 */
	public static boolean isLogined() {

		try {
			// Any NullPointerException from the login service is printed and treated as not logged
			// in.
			return ILoginService.getIntance().isUserLogin();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 注销登录
	 * 
	 * @param context
	 * @param runnable
	 */
	public void logout(final Activity context, final Runnable runnable) {

		// When no user is logged in, nothing happens and the runnable is not called. Otherwise the
		// account from SharedPreferencesUtil is logged out on the pool, and Result is then set to
		// true without checking the outcome.
		if (isLogined()) {

			try {

				Runnable thread = new Runnable() {

					@Override
					public void run() {

						ILoginService.getIntance().logout(SharedPreferencesUtil.getInstance().getAccount());
						User.this.setResult(true);
						if (context != null && runnable != null) {

							context.runOnUiThread(runnable);
						}
					}
				};
				try {
					NewsApplication.getmThreadPool().execute(thread);
				} catch (RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						context.runOnUiThread(runnable);
					}
				}
			} catch (NullPointerException e) {

				setResult(false);
			}
		}
	}

	public static void login(Activity context) {

		Intent logintent = new Intent(context, LoginActivity.class);
		// The login result returns to this Activity's onActivityResult with REQUEST_CODE_LOGIN.
		context.startActivityForResult(logintent,
				User.REQUEST_CODE_LOGIN);

	}

	/**
	 * 进行帐号管理
	 * 
	 * @param context
	 */
	public static void accountManage(Activity context) {

		AccountManagerReflection.gotoAccountManager(context);
	}

	/**
	 * Returns the field as is, which may be null, unlike getPapers.
	 */
	public List<ReturnPaperDTO> getPaperInfoDTOs() {
		return PaperInfoDTOs;
	}

	public void setPaperInfoDTOs(List<ReturnPaperDTO> paperInfoDTOs) {
		PaperInfoDTOs = paperInfoDTOs;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public String getError() {
		return Error;
	}

	/**
	 * 获取用户偏好设置Id
	 * @return
	 */
	public static String getUserPreferenceId() {
		
		// Unlike isLogined, there is no guard here. A NullPointerException reaches the caller, and
		// getUserPreferences and setUserPreferences catch it.
		boolean isLogined = ILoginService.getIntance().isUserLogin();
		if (isLogined) {
			
			return ILoginService.getIntance().getLoginUserId();
		} else {
			// A logged-out user gets an empty suffix, so the file name is PREFERENCE alone, the
			// same file getAnonymousUserPreferences reads.
			return "";
		}
	}

	public void setError(String error) {
		Error = error;
	}

	public void setRetrunFavoritesDTO(RetrunFavoritesDTO retrunFavoritesDTO) {
		this.retrunFavoritesDTO = retrunFavoritesDTO;
	}

	public void setReturnUserDTO(ReturnUserDTO returnUserDTO) {
		this.returnUserDTO = returnUserDTO;
	}

}
