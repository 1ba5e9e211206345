/*
 * Posts worker list, per-worker speed, add and bulk removal requests through the base service.
 * Bulk removal passes the name list and a comma to StringUtils.join and sends the single resulting
 * string as workernames in one request.
 */
package top.btc.pool.http;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.EBean;

import top.btc.pool.util.StringUtils;

/**
 * 矿工的service
 */
@EBean
public class WorkerService extends BaseHttpService {

	/**
	 * 获取矿工列表信息
	 */
	public void listWorker() {
		RequestParams params = new RequestParams();
		post("/api/worker/all_speed", params);
	}

	/**
	 * 在服务端删除全部已停止的矿工
	 * 
	 * @param allStoppedWorker
	 */
	public void removeAllStoppedWorker(List<String> allStoppedWorker) {
		removeWorker(StringUtils.join(",", allStoppedWorker));
	}

	public void removeWorker(String workerNames) {
		RequestParams params = new RequestParams();
		params.add("workernames", workerNames);
		post("/api/worker/all_speed", params);
	}

	/**
	 * Sends one name under workername, singular, unlike removeWorker's workernames.
	 */
	public void loadWorkerSpeed(String workerName) {
		RequestParams params = new RequestParams();
		params.add("workername", workerName);
		post("/api/worker/get_dashboard", params);
	}

	/**
	 * 添加矿工接口
	 * @param workerName
	 */
	public void addWorker(String workerName) {
		RequestParams params = new RequestParams();
		params.add("workername", workerName);
		// Every worker is added with the fixed password value x.
		params.add("password", "x");
		post("/api/worker/add", params);
	}

}
