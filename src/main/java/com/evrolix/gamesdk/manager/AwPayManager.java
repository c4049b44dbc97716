/*
 * Caches in-progress order IDs in a shared-preferences file as one string joined by "&&", and
 * after a delay asks the server to check each cached order. saveData appends an ID, removeData
 * rewrites the string without matching IDs, and queryCacheOrder schedules delayQuery, which reads
 * the cache after three minutes and calls query. query posts one checkOrder call per ID on the
 * main-thread handler, spaced two seconds apart, and cancelTask removes only the pending delayed
 * read.
 */
package com.evrolix.gamesdk.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于缓存处理支付中的订单
 */
 
public class AwPayManager {
	static AwPayManager instance;
	final String AW_KEY_CACHE = "cacheOrderId";
	final static String AW_FILE_NAME = "pay_list_order";
	static SharedPreferences sharedPreferences;
	static Map<String, String> map;
	
	
	private final Handler handler;
	
	private AwPayManager() {
		handler = new Handler(Looper.getMainLooper());
		
	}
	
	public static AwPayManager getInstance() {
		if (instance == null) {
			instance = new AwPayManager();
			map = new HashMap<>();
		}
		
		return instance;
	}
	
	/**
	 * 存储生成的订单号
	 *
	 * @param orderId
	 */
	public void saveData(String orderId) {
		StringBuilder sb = new StringBuilder();
		String defV = AWSharedPreferencesUtils.getString(
				AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
		if (!TextUtils.isEmpty(defV)) {
			sb.append(defV);
		}
		// Every ID is followed by "&&"; for example, saving "A" and then "B" stores "A&&B&&".
		sb.append(orderId).append("&&");
		AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE, sb.toString
				());
	}
	
	/**
	 * 自动任务,从调起任务成功开始查单
	 */
	public void queryCacheOrder() {
		String defV = AWSharedPreferencesUtils.getString(
				AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
		if (TextUtils.isEmpty(defV)) {
			return;
		}
		
		delayQuery();
	}
	
	/**
	 * 成功得到交易平台的回调，清除订单缓存
	 *
	 * @param orderId
	 */
	public void removeData(String orderId) {
		String defV = AWSharedPreferencesUtils.getString(
				AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
		if (TextUtils.isEmpty(defV)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// split drops the trailing empty piece. A piece is kept only if it does not contain
		// orderId as a substring, so removing "A" from "A&&AB&&C&&" also drops "AB" and leaves
		// "C&&".
		String[] temp = defV.split("&&");
		for (String s : temp) {
			if (!s.contains(orderId)) {
				sb.append(s);
				sb.append("&&");
			}
		}
		AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE, sb.toString
				());
	}
	
	private static Runnable mQueryTask;
	/**
	 * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
	 */
	private static final int mTime = 3 * 60  * 1000;
	
	public void delayQuery() {
		// The cache is read when the task runs, not when it is scheduled, so IDs saved or removed
		// in between are reflected. Each call replaces mQueryTask, so cancelTask can remove only
		// the latest task.
		mQueryTask = new Runnable() {
			@Override
			public void run() {
				String defV = AWSharedPreferencesUtils.getString(
						AwSdkConstant.context(), AW_FILE_NAME, AW_KEY_CACHE);
				if (!TextUtils.isEmpty(defV)) {
					query(defV);
					
				}
			}
		};
		handler.postDelayed(mQueryTask, mTime);
	}
	
	
	/**
	 * 取消订单查询任务,销毁对象
	 */
	public void cancelTask() {
		LogUtil.e("从新拉起订单 取消定时任务");
		handler.removeCallbacks(mQueryTask);
	}
	
	/**
	 * 自动查单
	 *
	 * @param orders
	 */
	private void query(String orders) {
		String[] temp = orders.split("&&");
		int count = 0;
		final String[] arrays = temp;
		for (final String orderId : arrays) {
			LogUtil.e("查询订单->" + orderId);
			// Delays grow by 2000 ms per ID: the first runs at 0, the second at 2000 and the third
			// at 4000. cancelTask does not remove these posts.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AWGfApi.getInstance().checkOrder(orderId);
				}
			}, count);
			count += 2000;
		}
	}
	
	private String toArray(String orders) {
		
		String[] temp = orders.split("&&");
		LogUtil.e(temp.toString());
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		final String[] arrays = temp;
		for (final String s : arrays) {
			
			sb.append("\"" + s + "\"" + ",");
		}
		int len = sb.length();
		// Drops the trailing comma, so "A&&B&&" becomes ["A","B"].
		sb.replace(len - 1, len, "");
		sb.append("]");
		
		return sb.toString();
	}
	
}
