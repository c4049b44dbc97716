/*
 * Keeps a local list of accounts that have logged in, stored as a JSON array in an app-private
 * file, along with the last-used account and password in shared preferences under "aw_xml". Reads
 * go through getStrFormSDCard or getLoginInfoFormSDCard into getLoginInfo, which turns every
 * key/value pair of every array element into a bean. Writes rebuild the whole list, convert it
 * with listToJSon and overwrite the file through addStrToSDCard. addSavingAccount keeps a separate
 * JSON list in the "saving_accounts" preference, keyed by username. All methods are static and
 * share the two File fields.
 */
package com.evrolix.gamesdk.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地用户账号管理
 */

public class AWAccountManager {
	/**
	 * 外置SD卡路径
	 */
	public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/aiwa/logininfo";
	
	public static final String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/aiwa/logininfo/logininfo.ini";
	
	/**
	 * Both File objects are built once, when the class loads, from AwSdkConstant.context(), so
	 * that context must already be set before this class is first touched.
	 */
	private static File mDirFile = new File(AwSdkConstant.context().getFilesDir()
			+ File.separator + "login_info");
	private static File mFile = new File(AwSdkConstant.context().getFilesDir() +
			File.separator + "login_info" + File.separator + "login_info.ini");
	
	private AWAccountManager() {
	}
	
	/**
	 * 从本地文件获取存储的曾经登陆过的用户信息
	 *
	 * @return
	 */
	public static List<AWLoginInfoBean> getLoginInfoFormSDCard() {
		// Stays empty when the file cannot be read, so the method then returns an empty list
		// rather than null.
		String str = "";
		
		// Creates the login_info directory if it is absent; a missing file is then handled by the
		// catch below.
		if (!mDirFile.exists()) {
			mDirFile.mkdir();
		}
		
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(mFile));
			String read = null;
			StringBuffer bf = new StringBuffer();
			// Lines are joined without separators, so the stored JSON is parsed as one string.
			while ((read = bufferedReader.readLine()) != null) {
				bf.append(read);
			}
			str = bf.toString();
			bufferedReader.close();
		} catch (Exception e) {
			LogUtil.i(e.getMessage().toString());
			LogUtil.i(ACCOUNT_FILE_PATH + " is not exists getLoginInfoFormSDCard()");
		}
		
		if (!TextUtils.isEmpty(str)) {
			return getLoginInfo(str);
		} else {
			
			return new ArrayList<AWLoginInfoBean>();
		}
	}
	
	/**
	 * 在本地文件中删除指定的用户信息
	 *
	 * @param account
	 */
	public static void delAccountFormSDCard(String account) {
		// An empty string here means the file was missing or unreadable, and the method returns
		// without writing anything.
		String strInfo = getStrFormSDCard();
		List<AWLoginInfoBean> list = null;
		if (!TextUtils.isEmpty(strInfo)) {
			list = getLoginInfo(strInfo);
		}
		if (list == null) {
			return;
		}
		
		// Only the first bean whose user matches is removed, after its last-login preferences are
		// cleared; the remaining list is then written back in full.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUser().equals(account)) {
				LogUtil.i("for account : " + account);
				deleLastAccount(account);
				
				list.remove(i);
				break;
			}
		}
		addStrToSDCard(listToJSon(list));
		
	}
	
	/**
	 * 删除最后一次登录账号记录
	 */
	private static void deleLastAccount(String account) {
		// Only when the deleted account is the remembered last account are the stored account and
		// password reset to empty strings.
		String lastAccount = AWSharedPreferencesUtils
				.getString(AwSdkConstant.context(), "aw_xml", "account");
		if (account.equals(lastAccount)) {
			AWSharedPreferencesUtils.setParams(AwSdkConstant.context(),
					"aw_xml", "account", "");
			AWSharedPreferencesUtils.setParams(AwSdkConstant.context(),
					"aw_xml", "password", "");
		}
	}
	
	/**
	 * 将一个登陆过的用户对象存储到本地文件(自己存储的)
	 *
	 * @param context
	 * @param account
	 * @param password
	 */
	public static void addLoginInfoToSDCard(Context context, String account, String password) {
		// This login is remembered as the last account before the file list is updated.
		AWSharedPreferencesUtils.setParams(context, "aw_xml", "account", account);
		AWSharedPreferencesUtils.setParams(context, "aw_xml", "password", password);
		String strInfo = getStrFormSDCard();
		List<AWLoginInfoBean> list = null;
		// getStrFormSDCard returns an empty string rather than null on failure, and getLoginInfo
		// turns that into an empty list, so this branch yields a list in both cases.
		if (strInfo != null) {
			list = getLoginInfo(strInfo);
		} else {
			
			list = new ArrayList<>();
		}
		List<AWLoginInfoBean> templist = new ArrayList<>();
		AWLoginInfoBean infoBean = new AWLoginInfoBean();
		infoBean.setUser(account);
		infoBean.setPass(password);
		templist.add(infoBean);
		// Entries for the same user are dropped and the new bean is appended at the end, so the
		// latest login sits last in the file.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUser().equals(account)) {
				list.remove(i);
			}
		}
		
		list.addAll(templist);
		
		addStrToSDCard(listToJSon(list));
	}
	
	/**
	 * 将登录过的账号加入saving_accounts(用户中心页面读取)，同名账号只留最新一条
	 *
	 * @param code 存入password和phoneCode的值(令牌或验证码，不存密码)
	 */
	public static void addSavingAccount(Context context, String username, String token, String code) {
		JSONArray accounts = new JSONArray();
		try {
			// A stored value that does not parse as a JSON array throws here; the catch leaves
			// accounts empty, so the new entry starts a fresh list.
			JSONArray saved = new JSONArray(AWSharedPreferencesUtils.getString(context, "aw_xml", "saving_accounts"));
			for (int i = 0; i < saved.length(); i++) {
				// Every entry with the same username is skipped, so after the put below each
				// username appears once, with the newest entry last.
				if (!saved.getJSONObject(i).optString("username").equals(username)) {
					accounts.put(saved.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			LogUtil.i(e.getMessage());
		}
		try {
			// The code argument fills both password and phoneCode, while autoLogin and loginType
			// are fixed strings.
			accounts.put(new JSONObject().put("username", username).put("token", token).put("autoLogin", "true")
					.put("loginType", "1").put("time", AwUtils.getCurrentTimeStr()).put("password", code).put("phoneCode", code));
		} catch (JSONException e) {
			LogUtil.i(e.getMessage());
		}
		AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", accounts.toString());
	}
	
	/**
	 * 将账号信息json字符串存储至本地文件
	 *
	 * @param str
	 */
	
	private static void addStrToSDCard(String str) {
		
		try {
			
			// The directory is recreated before the stream opens, because FileOutputStream fails
			// when the parent directory is missing.
			if (!mDirFile.exists()) {
				mDirFile.mkdir();
			}
			// The file is opened without append, which truncates it, so each call replaces the
			// whole stored list.
			FileOutputStream fos = new FileOutputStream(mFile);
			fos.write(str.getBytes());
			
			fos.close();
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 将账户信息的list对象转换成json字符串
	 *
	 * @param list
	 * @return
	 */
	private static String listToJSon(List<AWLoginInfoBean> list) {
		// Each bean becomes its own one-key object; for example, user "a" with pass "1" gives
		// [{"a":"1"}].
		JSONArray array = new JSONArray();
		
		for (int i = 0; i < list.size(); i++) {
			JSONObject infoMap = new JSONObject();
			try {
				infoMap.put(list.get(i).getUser(), list.get(i).getPass());
			} catch (JSONException e) {
				LogUtil.i(e.getMessage());
				e.printStackTrace();
			}
			array.put(infoMap);
		}
		return array.toString();
	}
	
	/**
	 * 获取本地文件中存储的账号信息的json字符串
	 *
	 * @return
	 */
	private static String getStrFormSDCard() {
		String str = "";
		
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(mFile));
			String read = null;
			StringBuffer bf = new StringBuffer();
			while ((read = bufferedReader.readLine()) != null) {
				bf.append(read);
			}
			str = bf.toString();
			
			bufferedReader.close();
		} catch (Exception e) {
			LogUtil.i(e.getMessage());
			LogUtil.i(ACCOUNT_FILE_PATH + " is not exists");
		}
		return str;
	}
	
	/**
	 * 将json转换成账号信息的list对象
	 *
	 * @param infoStrJson
	 * @return
	 */
	private static List<AWLoginInfoBean> getLoginInfo(String infoStrJson) {
		List<AWLoginInfoBean> list = new ArrayList<>();
		
		try {
			// One array element may hold several keys, and every key becomes one bean, so
			// {"a":"1","b":"2"} yields two accounts. A parse error keeps whatever beans were added
			// before it.
			JSONArray arr = new JSONArray(infoStrJson);
			for (int i = 0; i < arr.length(); i++) {
				
				JSONObject infoObject = arr.getJSONObject(i);
				JSONArray nameArray = infoObject.names();
				if (nameArray != null) {
					for (int n = 0; n < nameArray.length(); n++) {
						AWLoginInfoBean info = new AWLoginInfoBean();
						String keyName = nameArray.getString(n);
						String value = infoObject.getString(keyName);
						info.setUser(keyName);
						info.setPass(value);
						list.add(info);
					}
				}
				
			}
			
		} catch (JSONException e) {
			LogUtil.i(e.getMessage());
			LogUtil.i("get infomap exception , e : " + e);
		}
		return list;
	}
	
}
