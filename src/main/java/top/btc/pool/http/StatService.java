/*
 * Fetches dashboard statistics by posting an empty form; loadSpeedInfo sends nothing at all.
 */
package top.btc.pool.http;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EBean;

/**
 * 统计信息请求服务
 *
 */
@EBean
public class StatService extends BaseHttpService {
	
	/**
	 * 获取实时速度信息（空实现，使用loadDashboardInfo）
	 */
	public void loadSpeedInfo(){
		
	}
	
	/**
	 * 获取面板信息
	 */
	public void loadDashboardInfo(){
		RequestParams params = new RequestParams();
		post("/api/user/get_dashboard", params);
	}
}
