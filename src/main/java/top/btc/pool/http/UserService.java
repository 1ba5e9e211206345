/*
 * Builds form parameters for each account operation and posts them through the base service, so
 * every response reaches the handler set before the call. Login, sign-up, password recovery,
 * profile and sub-account calls differ only in path and field names. Methods without arguments
 * send an empty form and carry only the stored cookies. Field names vary between calls for similar
 * data, for example email_cell, target, cell and email, so each must match its own endpoint.
 */
package top.btc.pool.http;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EBean;

@EBean
public class UserService extends BaseHttpService {

	
	/**
	 * 用户登录接口
	 * @param userStr
	 * @param password
	 */
	public void login(String userStr,String password){
		RequestParams params = new RequestParams();
		// put keeps one value per key, replacing any earlier value under the same name.
		params.put("username", userStr);
		params.put("password", password);
		post("/api/user/sign_in", params);
	}
	
	/**
	 * 获取用户信息接口
	 */
	public void loadUserDetail(){
		RequestParams params = new RequestParams();
		post("/api/user/get_info", params);
	}
	
	/**
	 * 切换到子用户接口
	 * @param subUserName
	 */
	public void switchUser(String subUserName){
		// Uses the same change_to_user path and username field as switchSubAccount.
		RequestParams params = new RequestParams();
		params.put("username", subUserName);
		post("/api/www/change_to_user",params);
	}
	
	/**
	 * 列出子用户
	 */
	public void listSubUser(){
		RequestParams params = new RequestParams();
		post("/api/user/get_sub_user_detail_list",params);
	}
	
	/**
	 * 解绑子用户接口
	 */
	public void unbindSubUser(String subUserName){
		RequestParams params = new RequestParams();
		// add appends a value under the key, whereas put in login and switchUser replaces any
		// earlier one.
		params.add("username", subUserName);
		post("/api/user/release_sub_user", params);
	}
	

	/**注册接口
	 * @param userName
	 * @param password
	 * @param email_cell 手机号
	 */
	public void register(String userName,String password,String email_cell,String code){
		// The phone-or-email contact goes under email_cell, the same field sendRegValidCode uses
		// for the code's destination, and code carries the verification code.
		RequestParams params = new RequestParams();
		params.add("username", userName);
		params.add("password", password);
		params.add("code", code);
		params.add("email_cell", email_cell);
		post("/api/user/register",params);
	}
	
	/**
	 * 发送注册是的验证码的接口
	 * @param target 
	 */
	public void sendRegValidCode(String userName,String target){
		RequestParams params = new RequestParams();
		params.add("username", userName);
		params.add("email_cell", target);
		post("/api/captcha/send_for_register", params);
	}
	
	/**
	 * 发送修改信息时的验证码的接口
	 */
	public void sendChangeInfoValidCode(){
		RequestParams params = new RequestParams();
		post("/api/captcha/send_for_change_info", params);
	}
	
	/**
	 * 发送重置时忘记密码时的验证码的接口
	 * @param target
	 */
	public void sendResetPwdValidCode(String username,String target){
		// Here the destination goes under target rather than email_cell as in registration;
		// fpValidCode and fpResetPassword send the same username and target fields.
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("target",target);
		post("/api/captcha/send_for_reset_pass", params);
	}
	
	/**
	 * 发送修改密码时的验证码
	 */
	public void sendChangePwdValidCode(){
		RequestParams params = new RequestParams();
		post("/api/captcha/send_for_change_password", params);
	}
	
	/**
	 * 登出接口
	 */
	public void logout(){
		// Sends only the stored cookies; nothing here clears the cookie store.
		RequestParams params = new RequestParams();
		post("/api/user/sign_out", params);
	}
	
	/**
	 * 添加子用户接口
	 * @param userName
	 * @param password
	 * @param coinBaseAddress
	 * @param mobile
	 */
	public void addSubUser(String userName,String password,String coinBaseAddress,String mobile){
		// The mobile argument is sent as email_cell and the coin address as coin_address.
		RequestParams params = new RequestParams();
		params.add("username", userName);
		params.add("password", password);
		params.add("coin_address", coinBaseAddress);
		params.add("email_cell", mobile);
		post("/api/user/add_sub_user", params);
	}
	/**
	 * 获取账户信息接口
	 */
	public void getAccountInfo(){
		RequestParams params = new RequestParams();
		post("/api/user/get_detail_info", params);
	}
	
	/**
	 * 切换子账户接口
	 * @param name
	 */
	public void switchSubAccount(String name){
		RequestParams params = new RequestParams();
		params.add("username", name);
		post("/api/www/change_to_user", params);
	}
	
	/**
	 * 切换回主账户的接口
	 */
	public void switchRootAccount(){
		RequestParams params = new RequestParams();
		post("/api/www/change_to_root", params);
	}
	
	/**
	 * 验证用户名并提示手机或邮箱
	 * @param userName
	 */
	public void fpValidUser(String userName){
		RequestParams params = new RequestParams();
		params.add("username", userName);
		post("/api/user/get_contact_hint", params);
	}
	
	
	/**
	 * 验证注册码接口
	 * @param name
	 * @param registerType
	 * @param validCode
	 */
	public void fpValidCode(String name,String registerType,String validCode){
		// registerType is sent as target, matching sendResetPwdValidCode, together with the code.
		RequestParams params = new RequestParams();
		params.add("username", name);
		params.add("target", registerType);
		params.add("code", validCode);
		post("/api/captcha/verify_for_reset_pass", params);
	}
	
	/**
	 * 重置密码接口
	 * @param username
	 * @param registerType
	 * @param validCode
	 * @param password
	 */
	public void fpResetPassword(String username,String registerType,String validCode,String password){
		// Repeats the username, target and code sent to verify_for_reset_pass, adding the new
		// password.
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("target", registerType);
		params.add("code", validCode);
		params.add("password", password);
		post("/api/user/reset_pass", params);
	}
	
	/**
	 * 提交修改用户信息的接口
	 * @param coinAddress
	 * @param bccAddress
	 * @param switchMode 切换模式
	 */
	public void modifyAccount(String coinAddress,String bccAddress,String switchMode,String email ,String mobile,String validCode){
		// The mobile number is sent as cell and the email separately, unlike the single email_cell
		// field used at sign-up; switchMode goes out as mode.
		RequestParams params = new RequestParams();
		params.add("coin_address", coinAddress);
		params.add("bcc_address", bccAddress);
		params.add("mode", switchMode);
		params.add("cell",mobile) ;
		params.add("email", email);
		params.add("code", validCode);
		post("/api/user/change_info", params);
	}
	
	/**
	 * 设置次要密码的接口
	 * @param password
	 */
	public void setMaintainPassword(String password){
		RequestParams params = new RequestParams();
		// The password goes under sub_password, and nothing else is sent.
		params.add("sub_password", password);
		post("/api/user/change_sub_password", params);
	}
	
	/**
	 * 修改账户密码的接口
	 * @param oldPwd
	 * @param newPwd
	 * @param validCode
	 */
	public void changeAccountPassword(String oldPwd,String newPwd,String validCode){
		// Old password, new password and code travel together in one form.
		RequestParams params = new RequestParams();
		params.add("old_password", oldPwd);
		params.add("new_password", newPwd);
		params.add("code", validCode);
		post("/api/user/change_password", params);
	}
	
	
	public void switchWorkerMode(String mode){
		// Sends the mode under switch_mode, a different field name from the mode field
		// modifyAccount uses.
		RequestParams params = new RequestParams();
		params.add("switch_mode", mode);
		post("/api/user/switch_mode", params);
	}
	
}
