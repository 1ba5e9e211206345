/*
 * Posts three payment-related requests with empty parameters, so each carries only the stored
 * cookies; results reach the handler set beforehand on the base service.
 */
package top.btc.pool.http;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EBean;

/**
 * 
 * 获取收款记录的Service
 *
 */
@EBean
public class PayRecordService extends BaseHttpService {
	
	/**
	 * 列出收款记录。
	 */
	public void listPay(){
		RequestParams params = new RequestParams();
		post("/api/payment/list", params);
	}
	
	/**
	 * 列出旧的收款记录
	 */
	public void listPayHistory(){
		RequestParams params = new RequestParams();
		post("/api/deprecated/get_btctop_old_payment", params);
	}
	
	public void listReferReward(){
		RequestParams params = new RequestParams();
		post("/api/payment/get_refer_reward", params);
	}
	
}
