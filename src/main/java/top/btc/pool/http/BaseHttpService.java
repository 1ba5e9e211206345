/*
 * Base for the app's request services: subclasses build RequestParams and call get or post with a
 * path. That path is resolved against the API site and sent through one shared AsyncHttpClient to
 * whatever handler was last passed to setResponseHandler. Callers must set the handler before
 * sending, because the client receives the field's value at call time. Each send re-applies a
 * persistent cookie store, a 60-second timeout and a Referer header, so cookies stored from one
 * response go out with later requests.
 */
package top.btc.pool.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import top.btc.pool.ApplicationContext;

@EBean
public class BaseHttpService {


	private AsyncHttpClient client;
	private AsyncHttpResponseHandler responseHandler;
	private int TIME_OUT = 60000;
	@App
	protected ApplicationContext appContext;
	@RootContext
	protected Context context;
	private static final String BASE_URL = ApplicationContext.getAPISite();

	public BaseHttpService() {
		client = new AsyncHttpClient();
	}

	public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	/**
	 * 发送get请求
	 * 
	 * @param url
	 * @param params
	 */
	public void get(String url, RequestParams params) {
		getClient().get(context, getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 * @param params
	 */
	public void post(String url, RequestParams params) {
		getClient().post(context, getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 拼接url，url为相对路径如：/user，需要拼接上api或base site路径
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private String getAbsoluteUrl(String relativeUrl) {
		return relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://") ? relativeUrl : getBaseUrl() + relativeUrl;
	}

	/**
	 * 获取base url
	 * 
	 * @return
	 */
	private String getBaseUrl() {
		return BASE_URL;
	}

	private AsyncHttpClient getClient() {
		// Add the cookie to a client
		PersistentCookieStore myCookieStore = new PersistentCookieStore(appContext);
		client.setCookieStore(myCookieStore);
		client.setTimeout(TIME_OUT);
		client.addHeader("Referer", "https://www.pool.example/");
		return client;
	}

	public void cancelRequest(Context context) {
		client.cancelRequests(context, true);
	}
}
