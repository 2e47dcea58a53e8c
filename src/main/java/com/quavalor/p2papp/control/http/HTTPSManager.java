/*
 * Sends one HTTP(S) request at a time from a single shared instance and returns the whole reply
 * body as a UTF-8 string, or null on any failure. The constructor installs a TLS socket factory as
 * the process-wide default for HTTPS connections. connect keeps its connection and streams in
 * instance fields, so killConnection, called first by connect or from outside, closes whatever a
 * failed earlier call left open. getApnType and checkWIFI are separate static queries of the
 * preferred APN and of Wi-Fi availability.
 */
package com.quavalor.p2papp.control.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.quavalor.p2papp.system.ZKBCApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HTTPSManager
{
	/**
	 * In milliseconds, used for both the connect timeout and the read timeout; the read timeout
	 * applies to each blocking read, not to the whole body.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static final String TAG = "HTTPSManager";// LOG.TAG

	private static HTTPSManager instance = null;
	private final String HOST = "127.0.0.1";
	private final int PORT = 80;

	/**
	 * Telephony provider row for the preferred APN, read by getApnType.
	 */
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	private HttpURLConnection conn;
	private InputStream is;
	private OutputStream os;

	private HTTPSManager()
	{
		// 使用系统默认的证书信任管理器和主机名校验
		try
		{
			// Null key and trust managers make the context use the platform defaults, and every
			// HttpsURLConnection created afterwards in the process uses this factory. If setup
			// throws, the earlier default factory stays in place.
			final SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc
					.getSocketFactory());
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	public static HTTPSManager getInstance()
	{
		if (instance == null)
		{
			instance = new HTTPSManager();
		}
		return instance;
	}

	public static String getApnType()
	{
		String apntype = "nomatch";
		final Cursor cr = ZKBCApplication.getInstance().getContentResolver()
				.query(HTTPSManager.PREFERRED_APN_URI, null, null, null, null);
		// The body runs at most once: it reads only the first row and breaks, so a null or empty
		// cursor leaves apntype as "nomatch".
		while ((cr != null) && cr.moveToFirst())
		{
			final String id = cr.getString(cr.getColumnIndex("_id"));
			apntype = cr.getString(cr.getColumnIndex("apn"));
			LogUtils.d(HTTPSManager.TAG, "apn:" + apntype + "|" + id);
			break;
		}
		if (cr != null)
		{
			cr.close();
		}
		LogUtils.d(HTTPSManager.TAG, "Cursor get apn name is " + apntype);
		return apntype;
	}

	public static boolean checkWIFI()
	{
		try
		{
			final ConnectivityManager manager = (ConnectivityManager) ZKBCApplication
					.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo wifi = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Reports whether the Wi-Fi network type is available, not whether it is connected; a
			// null manager or NetworkInfo throws into the catch and yields false.
			if (wifi.isAvailable())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			LogUtils.d(HTTPSManager.TAG, "checkWIFI exception, message = "
					+ e.getMessage());
			return false;
		}
	}

	/**
	 * 设置代理
	 * 
	 * @param url
	 */
	private void setProxy(final URL url)
	{
		// 创建网络代理
		final SocketAddress addr = new InetSocketAddress(HOST, PORT);
		final Proxy typeProxy = new Proxy(Proxy.Type.HTTP, addr);
		try
		{
			if (typeProxy != null)
			{
				LogUtils.d(HTTPSManager.TAG, "openConnection for proxy");
				conn = (HttpURLConnection) url.openConnection(typeProxy);
			}
			else
			{
				conn = (HttpURLConnection) url.openConnection();
			}
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the URL is malformed or any step throws; a request body is written only
	 * when upload is non-null.
	 */
	public final String connect(final String url, final String upload)
	{
		LogUtils.d(HTTPSManager.TAG, "url = " + url);
		LogUtils.d(HTTPSManager.TAG, "upload = " + upload);

		String result = null;
		// What an earlier failed call left open is closed, and the fields cleared even if a close
		// throws, so that connection is never reused and the check below always opens a new one.
		killConnection();
		this.conn = null;
		this.os = null;
		try
		{
			final URL url_get = new URL(url);

			if (this.conn == null)
			{
				this.conn = (HttpURLConnection) url_get.openConnection();
			}

			this.conn.setConnectTimeout(HTTPSManager.TIMEOUT);
			this.conn.setReadTimeout(HTTPSManager.TIMEOUT);

			this.conn.setDoInput(true);
			this.conn.setDoOutput(true);

			this.conn.setUseCaches(false);
			this.conn.setRequestProperty("connection", "keep-alive");
			this.conn.setRequestProperty("Charset", "UTF-8");

			this.conn.setRequestProperty("Content-Type",
					"application/json");
			// set request
			this.conn.setRequestMethod("GET");
			if (upload != null)
			{
				// The upload is encoded as UTF-8 and written in full before the reply is read.
				final byte[] dataUpdate = upload.getBytes("UTF-8");
				this.os = this.conn.getOutputStream();
				this.os.write(dataUpdate);
			}
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();

			this.is = this.conn.getInputStream();
			// Reads chunks of at most 256 bytes until read returns -1, for example 256, 256 and 88
			// for a 600-byte body. Decoding only the whole byte array keeps multi-byte UTF-8
			// characters that straddle chunks intact.
			final byte[] temp = new byte[256];
			while (true)
			{
				final int len = this.is.read(temp);
				if (len == -1)
				{
					break;
				}
				baos.write(temp, 0, len);
			}

			final byte[] dataResult = baos.toByteArray();
			LogUtils.d(HTTPSManager.TAG, "data Length = " + dataResult.length);

			result = new String(dataResult, "UTF-8");

			// Streams are closed only on this success path. After an exception they stay in the
			// fields until killConnection, or the next connect, closes them.
			this.is.close();
			this.is = null;
			if (this.os != null)
			{
				this.os.close();
				this.os = null;
			}
			this.conn = null;
		}
		catch (final MalformedURLException e)
		{
			LogUtils.d(HTTPSManager.TAG, "MalformedURLException = "
					+ e.toString());
		}
		catch (final IOException e)
		{
			LogUtils.d(HTTPSManager.TAG, "IOException = " + e.toString());
		}
		catch (final Exception e)
		{
			LogUtils.d(HTTPSManager.TAG, "Exception = " + e.toString());
		}
		LogUtils.d(HTTPSManager.TAG, "result = " + result);
		LogUtils.d(HTTPSManager.TAG, "Stop At HttpManager");
		return result;

	}

	/**
	 * Closes the input stream, output stream and connection in that order, clearing each field as
	 * it goes. Returns false if any step throws, and the fields after that step then stay set.
	 */
	public boolean killConnection()
	{
		boolean success = false;
		try
		{
			if (this.is != null)
			{
				this.is.close();
				this.is = null;
			}
			if (this.os != null)
			{
				this.os.close();
				this.os = null;
			}
			if (this.conn != null)
			{
				this.conn.disconnect();
				this.conn = null;
			}
			success = true;
		}
		catch (final Exception e)
		{
		}
		return success;
	}

}
