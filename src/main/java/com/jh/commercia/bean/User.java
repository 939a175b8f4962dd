/*
 * Holds the app's current user state: a profile DTO fetched from the server, comment and favorite
 * lists, the subscribed papers and a location. A single cached instance lives in a static field
 * and is loaded from, or written to, SharedPreferences as one Gson string. The query methods run a
 * network request on the application thread pool through the web client, write the results into
 * this object's fields, and then post the caller's Runnable to the main thread. Callers read
 * isResult() or a DTO's result flag inside that Runnable to learn the outcome. Papers are kept
 * both in the local PaperInfoDTOs list and in the profile's paper list, and the sync and update
 * methods copy between the two and persist. The login state from ILoginService decides both the
 * preference file name and whether paper changes are sent to the server.
 */
package com.jh.commercia.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jh.app.util.MainHandler;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.reflection.AccountManagerReflection;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.LocationInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.persistence.file.FileUtil;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {

	public static final String TAG = "User";
	/**
	 * Base preference file name. getUserPreferenceId appends the logged-in user id, so each user
	 * gets a separate file. When no one is logged in the suffix is "", which makes that file the
	 * same as the one getAnonymousUserPreferences reads.
	 */
	public static final String PREFERENCE = "USER_PREFERENCE";

	/**
	 * Outcome flag shared by several operations. They set it to false before starting and to true
	 * or to the server's answer when done. Read it in the callback of the operation that set it,
	 * because another operation may overwrite it.
	 */
	@SerializedName("Result")
	private boolean Result;

	/**
	 * Set in this class only by querySetPaperDefault, when it is given no papers, and by setError.
	 */
	@SerializedName("Error")
	private String Error;

	/**
	 * Process-wide cached instance. Once it is set, both loaders return it without parsing stored
	 * JSON. clearUserInfo nulls it so the next load reads preferences again.
	 */
	private static User user = null;

	/**
	 * The getter recreates this when it is null, for example when stored JSON deserializes it as
	 * null.
	 */
	private RetrunFavoritesDTO retrunFavoritesDTO = new RetrunFavoritesDTO();

	private ReturnCommentsDTO returnCommentsDTO = new ReturnCommentsDTO();
	
	private ReturnUserDTO returnUserDTO = new ReturnUserDTO();
	
	List<ReturnNewsDTO> myFavouriteNews  = null;

	/**
	 * Local list of subscribed papers, persisted with the rest of the object. setLocalNewsPaper
	 * replaces its contents in place rather than swapping the list.
	 */
	private List<ReturnPaperDTO> PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();

	/**
	 * Request code passed by login() to startActivityForResult; the calling activity's result
	 * handler must match this value.
	 */
	public static final int REQUEST_CODE_LOGIN = 1005;
	
	/**
	 * queryData takes the first address of this location as the user's city.
	 */
	private LocationInfo locationInfo = null;

	public User() {
	}

	public ReturnCommentsDTO getReturnCommentsDTO() {
		if (returnCommentsDTO == null) {
			returnCommentsDTO = new ReturnCommentsDTO();
		}
		return returnCommentsDTO;
	}

	public void setReturnCommentsDTO(ReturnCommentsDTO returnCommentsDTO) {
		this.returnCommentsDTO = returnCommentsDTO;
	}

	public RetrunFavoritesDTO getRetrunFavoritesDTO() {
		if (retrunFavoritesDTO == null) {
			retrunFavoritesDTO = new RetrunFavoritesDTO();
		}
		return retrunFavoritesDTO;
	}


	public ReturnUserDTO getReturnUserDTO() {
		return returnUserDTO;
	}

	public static void clearUserInfo() {
		user = null;
	}

	/**
	 * Reads the JSON stored under key "user" in the file PREFERENCE plus the login id; for a user
	 * with id "42" that is USER_PREFERENCE42. If nothing is stored, it creates a blank User and
	 * writes it immediately, so the next load finds it. If a NullPointerException occurs, for
	 * example from the login service, the method returns whatever the cache holds, which may be
	 * null.
	 */
	public static User getUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE
					+ getUserPreferenceId(), Context.MODE_PRIVATE);
			String str = pre.getString("user", null);
			// The file is read before this check, but the cached instance wins even if the stored
			// string has changed since.
			if (user != null)
				return user;
			if (str != null) {
				user = GsonUtil.parseMessage(str, User.class);
			} else {
				user = new User();
				user.setUserPreferences(activity);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Same flow as getUserPreferences but always reads the un-suffixed base file. It shares the
	 * static cache, so a cached logged-in user is returned here too.
	 */
	public static User getAnonymousUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE,
					Context.MODE_PRIVATE);
			String str = pre.getString("user", null);
			if (user != null)
				return user;
			if (str != null) {
				user = GsonUtil.parseMessage(str, User.class);
			} else {
				user = new User();
				// setUserPreferences writes to the id-suffixed file, which equals the base file
				// only while no user is logged in.
				user.setUserPreferences(activity);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Serializes the whole object, including the profile, comment lists and papers, and commits
	 * synchronously. A ConcurrentModificationException can come from Gson iterating a list that a
	 * pool task is changing; in that case the write is skipped and only logged.
	 */
	public void setUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE
					+ getUserPreferenceId(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("user", GsonUtil.format(this));
			editor.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}catch (java.util.ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes to the same id-suffixed file as setUserPreferences, not to the base file that
	 * getAnonymousUserPreferences reads, unless no user is logged in.
	 */
	public void setAnonymousUserPreferences(Context activity) {
		try {
			SharedPreferences pre = activity.getSharedPreferences(PREFERENCE
					+ getUserPreferenceId(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("user", GsonUtil.format(this));
			editor.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public List<ReturnCommentDTO> getMyComments() {
		return getReturnCommentsDTO().getNewsInfoDTOs();
	}

	public List<ReturnNewsDTO> getMyFavouriteNews() {
		return getRetrunFavoritesDTO().getNewsInfoDTOs();
	}

	/**
	 * The fallback empty list is not stored, so adding to it does not change this user.
	 */
	public List<ReturnPaperDTO> getPapers() {

		return (PaperInfoDTOs != null) ? PaperInfoDTOs : new ArrayList<ReturnPaperDTO>();
	}

	/**
	 * Returns the first paper flagged default, or null when the list is null or none is flagged.
	 * The update methods flag the paper at index 0 as default.
	 */
	public ReturnPaperDTO getDefaultPaper() {
		ReturnPaperDTO returnPaperDTO = null;

		if (PaperInfoDTOs != null) {
			for (ReturnPaperDTO paperDTO : PaperInfoDTOs) {
				if (paperDTO.isDefault()) {
					returnPaperDTO = paperDTO;
					break;
				}
			}
		}
		return returnPaperDTO;
	}
	
	public void setLocationInfo(LocationInfo locationInfo) {
	
		this.locationInfo= locationInfo;
	}
	
	public LocationInfo getLocationInfo() {
		
		return locationInfo;
	}

	/**
	 * Fetches the profile for the current user id and replaces returnUserDTO with the reply. For a
	 * logged-in user it also copies the server's papers locally and persists. The callback is
	 * posted through the main handler whether the request succeeds or fails, provided context and
	 * runnable are non-null.
	 */
	public void queryData(final Context context, final Runnable runnable) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();

					JsonObject jsonObject = new JsonObject();
					String livecity = null;
					
					// An empty or missing address list leaves livecity null; index and null errors
					// here are only logged, so the request still goes out.
					try {
						LocationInfo locationInfo = getLocationInfo();
						if (locationInfo != null ) {
							List<String> addList = locationInfo.getAddresses();
							if (addList != null && addList.size() > 0) {
								livecity = addList.get(0).toString();
							}
						}
						
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					try {
						if (!CommerciaApplication.existDefaultNewsId() && TextUtils.isEmpty(livecity)) {
							getReturnUserDTO().getLiveCity();
						}
						// The request body carries only the current user id.
						jsonObject.addProperty("userId", ContextDTO.getCurrentUserId());
						
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
					String colomns = client.request(HttpUtil.URL_QUERY_APPUSER_INFO, jsonObject.toString());
					
					if (colomns != null) {
						// Any non-null reply replaces the whole profile object, and its result
						// flag is then set to true.
						returnUserDTO = GsonUtil.parseMessage(colomns, ReturnUserDTO.class);
						returnUserDTO.setResult(true);
						if(User.isLogined()){
							try {
								// Server papers overwrite the local list only when the app has no
								// fixed default news id and the server list is non-empty.
								if (!CommerciaApplication.existDefaultNewsId()) {
									if (!returnUserDTO.getPaperInfoList().getPaperInfoDTOs().isEmpty()) {
										setLocalNewsPaper(returnUserDTO.getPaperInfoList().getPaperInfoDTOs());
									}
								}
							} catch (NullPointerException e) {
								
								e.printStackTrace();
								
							}
							setUserPreferences(context);
						}
					}

				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// If parsing yields null, the setResult call above throws; resetting here
					// leaves an empty profile instead of a null field.
					returnUserDTO = new ReturnUserDTO();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null ) {
					MainHandler.getHandler().post(runnable);
				}

			}
		};
		// If the pool rejects the task, the profile is reset and the callback is still posted, so
		// callers always get a response on this path.
		boolean isSucceed= true;
		try {
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			isSucceed = false;
			returnUserDTO = new ReturnUserDTO();
			LogUtil.newInstance(context).error("--User queryData RejectedExecutionException  ");
		}
		if (!isSucceed) {
			if (context != null && runnable != null ) {
				MainHandler.getHandler().post(runnable);
			}
		}
	}

	/**
	 * Sends the given DTO wrapped as {"userInfoDTO": ...} to the update endpoint, which replies
	 * with a boolean. It then copies the DTO into the cached profile.
	 */
	public void querySetData(Activity context, final ReturnUserDTO userDTO, final Runnable runnable) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					// Cleared first, so the callback sees false when the client is uninitialised,
					// the reply is null or an exception is thrown.
					returnUserDTO.setResult(false);
					JHHttpClient client = ContextDTO.getWebClient();

					HashMap<String, ReturnUserDTO> map = new HashMap<String, ReturnUserDTO>();

					map.put("userInfoDTO", userDTO);

					String colomns = client.request(HttpUtil.URL_UPDATE_USER_INFO, GsonUtil.format(map));

					if (colomns != null) {
						boolean returnSucess = GsonUtil.parseMessage(colomns, boolean.class);
						// The local profile takes the new values whenever any reply arrives; the
						// server's boolean is recorded only in the result flag.
						returnUserDTO.copy(userDTO);
						returnUserDTO.setResult(returnSucess);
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
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			// On rejection the User's Result is set, not the profile's flag that the success path
			// uses.
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
		
	}

	/**
	 * Builds a copy of the current profile with only the home tag changed and sends it through
	 * querySetData. The cached profile changes only after a reply arrives. querySetPersonalized,
	 * querySetUserName, querySetUserSex and querySetAddress follow the same pattern, each for a
	 * different field.
	 */
	public void querySetHomeTag(Activity context, final String tags, final Runnable runnable) {

		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setMissHome(tags);
		querySetData(context, userDTO, runnable);

	}

	public void querySetPersonalized(Activity context, final String address, final Runnable runnable) {

		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		// The address argument is stored as the personalized value.
		userDTO.setPersonalized(address);
		querySetData(context, userDTO, runnable);

	}

	public void querySetUserName(Activity context, final String address, final Runnable runnable) {

		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		// The address argument becomes the user name.
		userDTO.setUserName(address);
		querySetData(context, userDTO, runnable);

	}

	public void querySetUserSex(Activity context, final String sex, final Runnable runnable) {

		final ReturnUserDTO userDTO = new ReturnUserDTO();
		userDTO.copy(returnUserDTO);
		userDTO.setSex(sex);
		querySetData(context, userDTO, runnable);

	}

	/**
	 * Uploads the bitmap as a Base64 string together with the user id. A non-null URL in the reply
	 * counts as success; it is saved as the profile photo and persisted.
	 */
	public void queryPostUserPhoto(Activity context, final Bitmap bitmap, final Runnable runnable) {

		// Reset on the calling thread, so anything reading Result before the upload ends sees
		// false.
		Result = false;

		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();
					// The read timeout is set on the shared client returned by ContextDTO before
					// the upload.
					client.setReadTimeout(30000);
					
					
					PostUserPhotoDTO postUserPhotoDTO = new PostUserPhotoDTO();
					// The bitmap is converted to bytes and then to Base64 text so it fits in the
					// JSON body.
					postUserPhotoDTO.setUserPhoto(Base64Util.encode(FileUtil.bitmap2Bytes(bitmap)));
					postUserPhotoDTO.setUserId(ContextDTO.getCurrentUserId());
					
					String json = GsonUtil.format(postUserPhotoDTO);
					
					String colomns = client.request(HttpUtil.URL_MANAGE_POST_USER_PHOTO, json);
					
					// The reply is parsed as a JSON string; a null reply makes url null, so Result
					// stays false.
					String url = GsonUtil.parseMessage(colomns, String.class);
					
					
					if (url != null) {
						Result = true;
						getReturnUserDTO().setPhoto(url);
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
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public void querySetAddress(Activity context, final String address, final Runnable runnable) {

		final ReturnUserDTO userDTO = new ReturnUserDTO();
		// The address argument becomes the live city in the copied profile.
		userDTO.copy(returnUserDTO);
		userDTO.setLiveCity(address);
		querySetData(context, userDTO, runnable);

	}

	/**
	 * Loads the first page of the user's comments. The list is cleared on the calling thread
	 * before the request, so the UI shows no stale items while loading. The request sends the
	 * update date and the fixed values 20 and 1.
	 */
	public void queryMyComments(Activity context, final Runnable runnable) {
		getMyComments().clear();
		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					
					JHHttpClient client = ContextDTO.getWebClient();

					Date time = DateUtils.getUpdateDate();
					
					QueryMyMoreCommentsDTO comments = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), returnUserDTO.getUserId(),
							time, 20, 1);
					String colomns = client.request(HttpUtil.URL_QUERY_MY_COMMENTS, GsonUtil.format(comments));

					ReturnCommentsDTO returnCommentsDTO = GsonUtil.parseMessage(colomns, ReturnCommentsDTO.class);

					// If parsing returned null, this throws and the outer catch skips the update,
					// leaving the list empty.
					getReturnCommentsDTO().setResult(returnCommentsDTO.isResult());

					try {
						User.this.returnCommentsDTO.setResult(returnCommentsDTO.isResult());
						if (returnCommentsDTO.isResult()) {
							User.this.returnCommentsDTO.setCommentCount(returnCommentsDTO.getCommentCount());
							if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null) {
								// Contents are replaced in place, so existing references to the
								// list see the new comments.
								User.this.returnCommentsDTO.getNewsInfoDTOs().clear();
								User.this.returnCommentsDTO.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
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
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * Loads the next page, using the comment time of the last loaded comment as the cursor. For
	 * example, with 20 comments loaded and the last dated T, the request starts from T and any
	 * returned items are appended. An empty list or a null time falls back to the update date.
	 */
	public void queryMoreMyComments(Activity context, final Runnable runnable) {
		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					Date time = DateUtils.getUpdateDate();

					if (User.this.returnCommentsDTO != null && User.this.returnCommentsDTO.getNewsInfoDTOs() != null
							&& !User.this.returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
						ReturnCommentDTO returnCommentDTO = User.this.returnCommentsDTO.getNewsInfoDTOs().get(User.this.returnCommentsDTO.getNewsInfoDTOs().size()-1);
						time = returnCommentDTO.getCommentTime();
					}
					if (time == null) {
						time = DateUtils.getUpdateDate();
					}

					QueryMyMoreCommentsDTO comments = new QueryMyMoreCommentsDTO(AppSystem.getInstance().getAppId(), returnUserDTO.getUserId(),
							time, 20, 1);
					String colomns = client.request(HttpUtil.URL_QUERY_MY_COMMENTS, GsonUtil.format(comments));

					ReturnCommentsDTO returnCommentsDTO = GsonUtil.parseMessage(colomns, ReturnCommentsDTO.class);

					try {
						User.this.returnCommentsDTO.setResult(returnCommentsDTO.isResult());
						// Items are appended, and the count replaced, only when the server reports
						// success and a count above zero; otherwise the loaded list is kept.
						if (returnCommentsDTO.isResult() && returnCommentsDTO.getCommentCount() > 0 ) {
							User.this.returnCommentsDTO.setCommentCount(returnCommentsDTO.getCommentCount());
							if (returnCommentsDTO != null && returnCommentsDTO.getNewsInfoDTOs() != null) {
								User.this.returnCommentsDTO.getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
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
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public void queryClearComment(Activity context, final Runnable runnable) {

		// Cleared before the request so the callback reads false unless the server confirms.
		returnCommentsDTO.setResult(false);

		Runnable thread = new Runnable() {

			@Override
			public void run() {

				try {

					JHHttpClient client = ContextDTO.getWebClient();

					// The clear request is sent with an empty body; the reply is a single boolean.
					String colomns = client.request(HttpUtil.URL_MANAGE_CLEAR_COMMENTS, "");
					// A null reply unboxes to a NullPointerException, which is caught, leaving the
					// flag false.
					returnCommentsDTO.setResult(GsonUtil.parseMessage(colomns, Boolean.class));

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
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * Saves the papers locally and persists them first, so the new order applies at once. For a
	 * logged-in user it then sends them to the server on the pool, and Result reflects the
	 * server's answer. Logged-out users get Result true without any request; a null or empty list
	 * gives false. The runnable may be null, as syncPaper passes.
	 */
	public void querySetPaper(final Context context, final List<ReturnPaperDTO> papers, final Runnable runnable) {

		if (papers != null && !papers.isEmpty() ) {
			
			Result = true;
			setLocalNewsPaper(papers);
			setUserPreferences(context);
			
			if (isLogined() ) {
				
				// False until updateLocalPaper stores the server's boolean, so a rejected or
				// failed request reads as failure.
				Result = false;
				
				Runnable thread = new Runnable() {
					
					@Override
					public void run() {
						updateLocalPaper(papers);
						if (context != null && runnable != null) {
							MainHandler.getHandler().post(runnable);
						}
					}
				};
				try {
					CommerciaApplication.getmThreadPool().execute(thread);
				} catch (java.util.concurrent.RejectedExecutionException e) {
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
	 * Stores currInfos locally but sends papers to the server. On success updateLocalPaperDefault
	 * overwrites the local list with papers and persists again.
	 */
	public void querySetPaperDefault(final Activity context, final List<ReturnPaperDTO> papers, List<ReturnPaperDTO> currInfos, final Runnable runnable) {

		if (papers != null && !papers.isEmpty() ) {
			
			Result = true;
			setLocalNewsPaper(currInfos);
			setUserPreferences(context);
			
			if (isLogined() ) {
				
				Result = false;
				
				Runnable thread = new Runnable() {
					
					@Override
					public void run() {
						updateLocalPaperDefault(papers, context);
						if (context != null && runnable != null) {
							context.runOnUiThread(runnable);
						}
					}
				};
				try {
					CommerciaApplication.getmThreadPool().execute(thread);
				} catch (java.util.concurrent.RejectedExecutionException e) {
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
			// context must be non-null here, since getString runs before the null check below.
			Error = context.getString(R.string.one_paper_at_leatst);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Renumbers the caller's list in place, then posts it as {"papers": [...]}. For example [A, B,
	 * C] becomes A with order 0 and default, B with order 1, and C with order 2. On success a copy
	 * of the list goes into the profile's paper list. Preferences are not written here;
	 * querySetPaper persisted before the request.
	 */
	private void updateLocalPaper(List<ReturnPaperDTO> papers) {
		
		try {
			if (papers != null && papers.size() > 0 ) {
				JHHttpClient client = ContextDTO.getWebClient();
				for (int i = 0; i < papers.size(); i++) {
					papers.get(i).setOrder(i);
					// Every paper is cleared before index 0 is flagged, so exactly one paper ends
					// up marked default.
					papers.get(i).setDefault(false);
				}
				papers.get(0).setDefault(true);
				
				Map<String, List<ReturnPaperDTO>> map = new HashMap<String,List<ReturnPaperDTO>>();
				map.put("papers", papers);
				
				String colomns = client.request(HttpUtil.URL_MANAGE_PAPER_ORDER, GsonUtil.format(map));
				
				if (colomns != null) {
					
					Result = GsonUtil.parseMessage(colomns, boolean.class);
					if (Result) {
						try {
							List<ReturnPaperDTO> newPapers = new ArrayList<ReturnPaperDTO>(papers);
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().clear();
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().addAll(newPapers);
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
			
		}catch (ContextDTO.UnInitiateException e) {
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
	 * Same renumbering and request as updateLocalPaper. On success it also replaces the local list
	 * and persists, because querySetPaperDefault saved a different list beforehand.
	 */
	private void updateLocalPaperDefault(List<ReturnPaperDTO> papers, Activity context) {
		
		try {
			if (papers != null && papers.size() > 0 ) {
				JHHttpClient client = ContextDTO.getWebClient();
				for (int i = 0; i < papers.size(); i++) {
					papers.get(i).setOrder(i);
					papers.get(i).setDefault(false);
				}
				papers.get(0).setDefault(true);
				
				Map<String, List<ReturnPaperDTO>> map = new HashMap<String,List<ReturnPaperDTO>>();
				map.put("papers", papers);
				
				String colomns = client.request(HttpUtil.URL_MANAGE_PAPER_ORDER, GsonUtil.format(map));
				
				if (colomns != null) {
					Result = GsonUtil.parseMessage(colomns, boolean.class);
					if (Result) {
						try {
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().clear();
							returnUserDTO.getPaperInfoList().getPaperInfoDTOs().addAll(papers);
							setLocalNewsPaper(papers);
							setUserPreferences(context);
							
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}catch (ContextDTO.UnInitiateException e) {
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
	 * Refreshes the profile and then merges papers through syncPaper on the main thread. Result is
	 * false until syncPaper sets it. When no user is logged in, nothing runs and the runnable is
	 * never called.
	 */
	public void querySyncData(final Context context, final User oldUser, final Runnable runnable) {

		Result = false;
		if (isLogined()) {
			queryData(context, new Runnable() {
				
				@Override
				public void run() {
					syncPaper(context, oldUser, runnable);
				}
			});
		}
	}
	
	/**
	 * Merges the server's papers with oldUser's local papers, keeping the first copy of each paper
	 * id with server papers first; server [A, B] and old [B, C] give [A, B, C]. It persists,
	 * broadcasts "Login_save_userinfo" and posts the callback, then sends the merged list back
	 * through querySetPaper. The merge happens only when the app has no fixed default news id.
	 */
	private void syncPaper(final Context context, final User oldUser, final Runnable runnable) {
		List<ReturnPaperDTO> paperToPost = new ArrayList<ReturnPaperDTO>();
		Set<String> sets = new HashSet<String>();

		List<ReturnPaperDTO> papers;
		papers = returnUserDTO.getPaperInfoList().getPaperInfoDTOs();
		if (!CommerciaApplication.existDefaultNewsId()) {
			try {
				if (CommerciaApplication.existDefaultNewsId()) {
					for (ReturnPaperDTO paperDTO : papers) {
						if (!sets.contains(paperDTO.getPaperId()) && paperDTO.getPaperId().equals(CommerciaApplication.getDefaultNewsId())) {
							sets.add(paperDTO.getPaperId());
							paperToPost.add(paperDTO);
						}
					}
				} else {
					for (ReturnPaperDTO paperDTO : papers) {
						if (!sets.contains(paperDTO.getPaperId())) {
							sets.add(paperDTO.getPaperId());
							paperToPost.add(paperDTO);
						}
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			papers = oldUser.getPaperInfoDTOs();
			if (papers != null) {
				for (ReturnPaperDTO paperDTO : papers) {
					if (!sets.contains(paperDTO.getPaperId())) {
						sets.add(paperDTO.getPaperId());
						paperToPost.add(paperDTO);
					}
				}
			}

			// The merged list replaces both the profile's paper list and the local list, so both
			// refer to the same content.
			if (paperToPost != null && !paperToPost.isEmpty()) {
				getReturnUserDTO().getPaperInfoList().setPaperInfoDTOs(paperToPost);
				setLocalNewsPaper(paperToPost);
			}
		}
		setUserPreferences(context);

		if (User.isLogined()) { 
			Intent intent = new Intent();
			intent.setAction("Login_save_userinfo");
			context.sendBroadcast(intent);
		}

		// querySetPaper below runs on this thread before the posted callback and sets Result to
		// false for a logged-in user. The callback therefore restores the captured profile result
		// before calling the caller's runnable.
		final boolean loadResult = returnUserDTO.isResult();
		Result = loadResult;
		if (context != null  && runnable != null ) {
			MainHandler.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Result = loadResult;
					runnable.run();
				}
			});
		}

		// Sent with a null callback, so its outcome is visible only through Result and the paper
		// lists.
		if (paperToPost != null && !paperToPost.isEmpty()) {
			querySetPaper(context, paperToPost, null);
		}
	}
	
	/**
	 * Appends without checking duplicates and without persisting.
	 */
	public void addLocalNewsPaper(ReturnPaperDTO paperDTO) {
		PaperInfoDTOs.add(paperDTO);
	}
	
	/**
	 * The argument must not be null and must not be PaperInfoDTOs itself, since clear runs before
	 * addAll and would empty both.
	 */
	public void setLocalNewsPaper(List<ReturnPaperDTO> paperDTO) {
		if (PaperInfoDTOs == null) {
			PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();
		}
		PaperInfoDTOs.clear();
		PaperInfoDTOs.addAll(paperDTO);
	}

	/**
	 * Returns false if the login service throws a NullPointerException, which lets getters run
	 * before login is set up.
	 */
	public static boolean isLogined() {
		boolean b = false;
		try {
			b = ILoginService.getIntance().isUserLogin();
		}catch (NullPointerException e ) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Logs out the stored account on the pool, sets Result to true and calls back on the UI
	 * thread. When no user is logged in, nothing happens and the runnable is not called. The
	 * cached user is not cleared here.
	 */
	public void logout(final Activity context, final Runnable runnable) {
		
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
					CommerciaApplication.getmThreadPool().execute(thread);
				} catch (java.util.concurrent.RejectedExecutionException e) {
					setResult(false);
					if (context != null && runnable != null) {
						context.runOnUiThread(runnable);
					}
				}
			} catch (NullPointerException e) {
				User.this.setResult(false);
			}
		}
	}
	
	/**
	 * The result arrives in the activity's onActivityResult under REQUEST_CODE_LOGIN.
	 */
	public static void login(Activity context) {
		Intent logintent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(logintent, REQUEST_CODE_LOGIN);
	}
	
	public static void accountManage(Activity context) {
		AccountManagerReflection.gotoAccountManager(context);
	}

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
	 * Returns the login user id, or "" when no one is logged in, which makes the file name equal
	 * to PREFERENCE. Unlike isLogined, it does not catch NullPointerException; getUserPreferences
	 * catches it instead.
	 */
	public static String getUserPreferenceId() {
		boolean isLogined = ILoginService.getIntance().isUserLogin();
		return isLogined?ILoginService.getIntance().getLoginUserId():"";
	}
	

	public void setError(String error) {
		Error = error;
	}

	/**
	 * getReturnUserDTO does not recreate this field, so setting it to null makes later profile
	 * calls throw.
	 */
	public void setReturnUserDTO(ReturnUserDTO returnUserDTO) {
		this.returnUserDTO = returnUserDTO;
	}

}
