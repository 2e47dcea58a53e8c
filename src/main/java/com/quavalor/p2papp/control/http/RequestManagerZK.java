/*
 * Turns a RequestSupport object into JSON, sends it through RequestManager to the endpoint named
 * by its messageId, and sorts the reply by statusCode into callbacks, toasts and session changes.
 * startHttpRequest first checks the network and offline flags; its handler builds a
 * Model_responseResult for IResponseCallBack. startMyHttpRequest skips those checks and gives
 * MyResponseCallBack the raw reply or the parsed envelope. Replies can close the loading dialog,
 * clear the user's session id or, in startHttpRequest, set AppConstants.IsUnLine.
 */
package com.quavalor.p2papp.control.http;

import android.content.Context;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavalor.p2papp.model.Model_responseResult;
import com.quavalor.p2papp.system.AppConstants;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.CheckNetWorkUtil;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.JsonUtil;
import com.quavalor.p2papp.util.ZUtils;

import net.zkbc.p2p.fep.message.protocol.RequestSupport;
import net.zkbc.p2p.fep.message.protocol.ResponseSupport;

/**
 * Http请求管理类
 * 
 */
public class RequestManagerZK
{
	private Gson mGson;
	/**
	 * Holds the message of the latest -1, -2 or -100 reply and is shared by every request made
	 * through this instance.
	 */
	private String statusMessage = "";
	/**
	 * When non-blank, startHttpRequest builds its result with JsonUtil.getResonseDate instead of
	 * filling responseMap; it stays set for later requests until changed.
	 */
	private String listFlag;

	public RequestManagerZK()
	{
		mGson = new Gson();
	}

	public String getListFlag()
	{
		return listFlag;
	}

	public void setListFlag(final String listFlag)
	{
		this.listFlag = listFlag;
	}

	public void startHttpRequest(final Context context,
			final RequestSupport request,
			final IResponseCallBack iResponseCallBack)
	{
		// On both early-exit paths no callback method is called; only a toast is shown.
		if (CheckNetWorkUtil.isNotConnetion)
		{
			Toast.makeText(context, "请确认网络已连接", Toast.LENGTH_LONG).show();
			DialogUtil.dismisLoading();
		}
		else
		{
			// The handler below sets IsUnLine when the server replies "请登录。", so while it stays
			// set this gate refuses requests from a logged-in user.
			if (ZKBCApplication.getInstance().isHasLogin()
					&& AppConstants.IsUnLine)
			{
				ZUtils.customToast(context, "您已下线，请重新登录后操作");
				DialogUtil.dismisLoading();
			}
			else
			{
				startHttpRequest(context, request, iResponseCallBack, false);
			}
		}
	}

	/**
	 * 
	 * 描述：
	 * 
	 * @param context
	 * @param request
	 * @param iResponseCallBack初始化和处理请求成功的接口回调
	 * @param isResponseFailBack
	 *            异常回调函数：服务器异常回调函数
	 */
	public void startHttpRequest(final Context context,
			final RequestSupport request, final IResponseCallBack iResponseCallBack,
			final boolean isResponseFailBack)
	{
		// A null request sends nothing and calls no callback.
		if (request != null)
		{ // 将请求的对象封装成json串
			try
			{
				final String upload = mGson.toJson(request);
				System.out.println("upload:" + upload);
				// call Web interface
				// 对request请求方法的再次封装
				RequestManager.getInstance().lastUrl = request.getMessageId();
				RequestManager.getInstance().requestBase(upload,
						new IHandleResponse()
						{

							@Override
							public void handleResponse(final String responseJson)
							{
								// Runs on the main thread. A blank responseJson is a failed
								// exchange, which onResponse has already shown.
								ResponseSupport rs = readResponse(context, responseJson);
								if (rs == null)
								{
									iResponseCallBack.failure();
									return;
								}
								Model_responseResult rrs = new Model_responseResult();
								rrs.messageId = rs.getMessageId();
								rrs.sessionId = rs.getSessionId();
								rrs.statusCode = rs.getStatusCode();
								rrs.statusMessage = rs.getStatusMessage();
																// 直接调用getResonseDate方法获得对应的实现类
								if (StringUtils
										.isNotBlank(getListFlag()))
								{
									rrs = JsonUtil.getResonseDate(
											responseJson, getListFlag());
								}
								else
								{
									rrs.responseMap = JsonUtil
											.getHashMap(responseJson);
								}

								// A negative code other than -200, -1, -2 and -100 matches no
								// branch: -3, for example, calls no callback and leaves the dialog
								// open.
								final int statusCode = rs.getStatusCode();
								if (-200 == statusCode)
								{
									// 不做处理
								}
								else if (-1 == statusCode)
								{// code=-1： 查询无数据，提示暂无数据;
									DialogUtil.dismisLoading();
									statusMessage = rs.getStatusMessage();
									// An empty message gets a default chosen by messageId,
									// "register" or "login" or any other, and onFailure runs
									// without a toast.
									if (StringUtils.isEmpty(statusMessage))
									{
										rrs.statusMessage = "暂无数据";
										if (StringUtils
												.isNotBlank(rrs.messageId)
												&& rrs.messageId
														.equals("register"))
										{
											rrs.statusMessage = "验证码错误";
										}
										else if (StringUtils
												.isNotBlank(rrs.messageId)
												&& rrs.messageId
														.equals("login"))
										{
											rrs.statusMessage = "用户名或密码错误";
										}
										iResponseCallBack.onFailure(rrs);
									}
									else
									{
										// The message is toasted only when it has at most 20
										// characters, messageId is non-empty and not "register",
										// and rrs.statusMessage is not the text "null"; a
										// 25-character message gets no toast but still reaches
										// onFailure.
										if (StringUtils.isEmpty(statusMessage)
												|| statusMessage.length() <= 20)
										{
											if (!StringUtils.isEmpty(rrs.messageId)
													&& !rrs.messageId
															.equals("register"))
											{
												if (!"null".equals(rrs.statusMessage))
													Toast.makeText(context,
															statusMessage,
															Toast.LENGTH_SHORT)
															.show();
											}
										}
										// Once set, the three-argument startHttpRequest refuses
										// later requests while the user is logged in.
										if ("请登录。".equals(statusMessage))
										{
											AppConstants.IsUnLine = true;
										}
										iResponseCallBack.onFailure(rrs);
									}
								}
								else if (statusCode == 0)
								{// code=0 成功
									// Only code 0 reaches onSuccess, and this branch does not
									// dismiss the loading dialog.
									iResponseCallBack.onSuccess(rrs);
								}
								else if (statusCode > 0)
								{ // code>0 失败
									DialogUtil.dismisLoading();
									iResponseCallBack.onFailure(rrs);
								}
								else if (-2 == statusCode)
								{// code=-2
									// 会话错误,判断code=-2,会话错误，提示当前会话过期，请重新登陆
									DialogUtil.dismisLoading();
									// The stored session id is cleared and the server message
									// shown; no callback runs.
									statusMessage = rs.getStatusMessage();
									ZKBCApplication.getInstance().getP2pUser()
											.setSessionId(null);
									Toast.makeText(context, statusMessage,
											Toast.LENGTH_SHORT).show();
								}
								else if (-100 == statusCode)
								{
									statusMessage = rs.getStatusMessage();
									DialogUtil.dismisLoading();
									// -100 marks the user offline only for this exact message, and
									// no callback runs in either case.
									if ("请登录。".equals(statusMessage))
									{
										AppConstants.IsUnLine = true;
										Toast.makeText(context,
												"您已在别处登录，如非本人操作请尽快修改密码.",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
			}
			catch (final Exception e)
			{
				e.printStackTrace();
				if (iResponseCallBack != null)
				{
					iResponseCallBack.failure();
				}
			}
		}
	}

	/**
	 * The reply's envelope, or null when there is no reply or it is not JSON, such as an error page;
	 * the latter is shown here.
	 */
	private ResponseSupport readResponse(final Context context,
			final String responseJson)
	{
		try
		{
			// Gson throws JsonSyntaxException, a JsonParseException, for text that is not JSON,
			// while a null or empty reply gives null with no exception.
			return mGson.fromJson(responseJson, ResponseSupport.class);
		}
		catch (final JsonParseException e)
		{
			ZUtils.customToast(context, "服务器请求异常");
			DialogUtil.dismisLoading();
			return null;
		}
	}

	public interface IResponseCallBack
	{
		/**
		 * Called only for statusCode 0, while onFailure gets -1 and positive codes.
		 */
		void onSuccess(Model_responseResult responseBody);

		void onFailure(Model_responseResult failureBody);

		/**
		 * Called when building or starting the request throws, or when it gets no reply or one
		 * that is not JSON.
		 */
		void failure();
	}

	public interface MyResponseCallBack
	{
		/**
		 * Gets the whole reply JSON unchanged for code 0, while onFailure gets the envelope for -1
		 * and for codes 1, 2, 3, 4, 7, 8, 200 and -3.
		 */
		void onSuccess(String rs);

		void onFailure(ResponseSupport rr);

		void failure();
	}

	/**
	 * Sends with no network or offline check; request must be non-null, since its messageId names
	 * the endpoint.
	 */
	public void startMyHttpRequest(final Context context,
			final RequestSupport request, final MyResponseCallBack myr)
	{
		// 将请求的对象封装成json串
		final String upload = mGson.toJson(request);
		System.out.println("upload==" + upload);
		// call Web interface
		// 对request请求方法的再次封装
		RequestManager.getInstance().lastUrl = request.getMessageId();
		RequestManager.getInstance().requestBase(context, upload,
				new IHandleResponse()
				{

					@Override
					public void handleResponse(final String responseJson)
					{
						// Dismissed for every reply before parsing, so the dismissals in the
						// branches below repeat it.
						DialogUtil.dismisLoading();
						System.out.println("responsejson-==" + responseJson);
						ResponseSupport rs = readResponse(context, responseJson);
						if (rs == null)
						{
							myr.failure();
							return;
						}
						final int statusCode = rs.getStatusCode();
						if (statusCode == -200)
						{
							DialogUtil.dismisLoading();
						}
						else if (-1 == statusCode)
						{// code=-1： 查询无数据，提示暂无数据;
							DialogUtil.dismisLoading();
							final String errorMessage = rs.getStatusMessage();
							// An empty message gets a default chosen by messageId, here "login"
							// gives 密码错误, and returns without a toast.
							if (StringUtils.isEmpty(errorMessage))
							{
								rs.setStatusMessage("暂无数据");

								if (StringUtils.isNotBlank(rs.getMessageId())
										&& rs.getMessageId().equals("register"))
								{
									rs.setStatusMessage("验证码错误");
								}
								else if (StringUtils.isNotBlank(rs
										.getMessageId())
										&& rs.getMessageId().equals("login"))
								{
									rs.setStatusMessage("密码错误");
								}
								myr.onFailure(rs);
								return;
							}
							// A non-empty -1 message always shows the generic toast, and may also
							// show the server text under the same 20-character and messageId rules
							// as startHttpRequest.
							ZUtils.customToast(context, "服务器请求异常");
							if (StringUtils.isEmpty(errorMessage)
									|| errorMessage.length() <= 20)
							{
								if (!StringUtils.isEmpty(rs.getMessageId())
										&& !rs.getMessageId()
												.equals("register"))
								{
									if (!"null".equals(rs.getStatusMessage()))
										Toast.makeText(context, errorMessage,
												Toast.LENGTH_SHORT).show();
								}
							}
							myr.onFailure(rs);
						}
						else if (0 == statusCode)
						{// 成功0
							DialogUtil.dismisLoading();
							myr.onSuccess(responseJson);
						}
						else if ((1 == statusCode) || (7 == statusCode)
								|| (2 == statusCode) || (3 == statusCode)
								|| (4 == statusCode) || (200 == statusCode)
								|| (8 == statusCode) || (-3 == statusCode))
						{
							DialogUtil.dismisLoading();
							myr.onFailure(rs);
						}
						else if (-2 == statusCode)
						{// code=-2
							// 会话错误,判断code=-2,会话错误，提示当前会话过期，请重新登陆
							DialogUtil.dismisLoading();
							final String errorMsg = rs.getStatusMessage();
							ZKBCApplication.getInstance().getP2pUser()
									.setSessionId(null);
							Toast.makeText(context, errorMsg,
									Toast.LENGTH_SHORT).show();
						}
						else
						{
							final String errorMessage = rs.getStatusMessage();
							DialogUtil.dismisLoading();
							// Here "请登录。" only shows a toast and does not set IsUnLine.
							if ("请登录。".equals(errorMessage))
							{
								Toast.makeText(context, "您已下线，请重新登录",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
	}

}
