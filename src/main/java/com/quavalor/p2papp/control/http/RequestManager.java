/*
 * Starts network requests on AsyncTasks that call HTTPSManager.connect on a worker thread and pass
 * the reply to an IHandleResponse on the main thread. The handler travels through the static
 * InterfaceManager.iHandle, which the task copies in a field initializer, so each request method
 * must set it before it constructs the task. currentTask keeps only the latest task for killTask.
 */
package com.quavalor.p2papp.control.http;

import android.content.Context;
import android.os.AsyncTask;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.quavalor.p2papp.control.http.url.DataHostUtils;
import com.quavalor.p2papp.system.ZKBCApplication;
import com.quavalor.p2papp.util.DialogUtil;
import com.quavalor.p2papp.util.ZUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs requests on AsyncTasks. Each task takes lastUrl and the handler when it is made, so lastUrl
 * must already hold the endpoint name when requestBase is called.
 */
public class RequestManager
{
	private final String TAG = "RequestManager";
	private static RequestManager instance;
	/**
	 * Appended to DataHostUtils.getUrlHost() to form the request URL; it keeps its value after a
	 * request, so the next one reuses it unless the caller sets it again.
	 */
	public String lastUrl = ""; // 接口名，并保存最后一个接口
	/**
	 * Replaced by each request, so killTask cancels only the most recently started task.
	 */
	public AsyncTask currentTask;

	private RequestManager()
	{
	}

	public static RequestManager getInstance()
	{
		if (instance == null)
		{
			instance = new RequestManager();
		}
		return instance;
	}

	public final boolean killTask()
	{
		try
		{
			if (currentTask != null)
			{
				// cancel(true) may interrupt the worker thread; a cancelled AsyncTask does not run
				// onPostExecute, so its handler is never called.
				currentTask.cancel(true);
				currentTask = null;
			}
			return true;
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 
	 * 描述： 构造发起请求的任务
	 * 
	 * @param json
	 */
	public final void requestBase(final String json,
			final IHandleResponse iHandler)
	{
		// Must come before the task is built, because the task copies InterfaceManager.iHandle
		// while it is constructed.
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskBase(false).execute(json);
	}

	public final void requestUpdate(final String jsonObj,
			final IHandleResponse iHandler)
	{
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskUpdate(false).execute(jsonObj);
	}

	/**
	 * 
	 * 描述：构造任务，失败是否返回请求
	 * 
	 * @param jsonObj
	 * @param isResponseFailBack
	 *            失败是否返回请求
	 */
	public final void requestBase(final String jsonObj,
			final IHandleResponse iHandler, final boolean isResponseFailBack)
	{
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskBase(isResponseFailBack).execute(jsonObj);
	}

	public final void requestBase(final Context context, final String json,
			final IHandleResponse iHandler)
	{
		InterfaceManager.iHandle = iHandler;
		currentTask = new AsyncTaskBase(false).execute(json);
	}

	/**
	 * connect returns null on failure. A null or blank response shows a toast and closes the
	 * loading dialog before it goes to the handler, which tells its caller of the failure.
	 */
	private void onResponse(final boolean isEncrypt,
			final String responsNullStr, final String serverFailStr,
			final String responseStr, final boolean isResponseFailBack,
			final IHandleResponse iHandle)
	{
		LogUtils.d(TAG, "checkResponse function");
		if (StringUtils.isBlank(responseStr))
		{
			ZUtils.customToast(ZKBCApplication.getInstance(), "服务器请求异常");
			DialogUtil.dismisLoading();
			iHandle.handleResponse(responseStr);
		}
		else
		{
			final Date date = new Date();
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, 10);
			LogUtils.d(TAG, "responseStr=" + responseStr);
			// A non-blank reply goes to the handler unchanged; parsing and status checks are left
			// to the handler.
			iHandle.handleResponse(responseStr);
		}

	}

	/*************************************** 异步任务类 ******************************************************************/
	class AsyncTaskBase extends AsyncTask<String, String, String>
	{
		boolean isResponseFailBack = false;
		// This request's endpoint and handler, taken now: a later request changes both.
		final String url = DataHostUtils.getUrlHost() + lastUrl;
		final IHandleResponse iHandle = InterfaceManager.iHandle;

		public AsyncTaskBase(final boolean isResponseFailBack)
		{
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected String doInBackground(final String... jsonObj)
		{
			// Only the first argument is used as the body; the shared HTTPSManager holds this
			// request's connection in its fields until connect returns.
			final String responseStr = HTTPSManager.getInstance().connect(
					url, jsonObj[0]);
			return responseStr;
		}

		@Override
		protected void onPostExecute(final String responseStr)
		{
			// Runs on the main thread, so onResponse can show toasts and close the loading dialog.
			super.onPostExecute(responseStr);
			System.out.println("返回值：" + responseStr);
			onResponse(false, "请确认网络已连接", "服务器错误，请重新尝试操作",
					responseStr, this.isResponseFailBack, iHandle);
		}
	}

	/*************************************** 异步任务类 ******************************************************************/
	class AsyncTaskUpdate extends AsyncTask<String, String, String>
	{
		boolean isResponseFailBack = false;
		final String url = DataHostUtils.getUrlHost() + lastUrl;
		final IHandleResponse iHandle = InterfaceManager.iHandle;

		public AsyncTaskUpdate(final boolean isResponseFailBack)
		{
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected String doInBackground(final String... upload)
		{

			final String responseStr = HTTPSManager.getInstance().connect(
					url, upload[0]);
			return responseStr;
		}

		@Override
		protected void onPostExecute(final String responseStr)
		{
			super.onPostExecute(responseStr);
			LogUtils.d(TAG, "responseStr=" + responseStr);
			// The reply goes straight to the handler with no blank check, so a null reply shows no
			// toast and leaves the loading dialog as it is.
			iHandle.handleResponse(responseStr);
		}
	}
}
