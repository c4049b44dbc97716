/*
 * Fetches the device OAID through MdidSdkHelper, looked up by name in the ClassLoader the caller
 * passes, so the class is never referenced directly. getOaid looks for a three-argument InitSdk
 * and builds a dynamic proxy for the interface that is its third parameter. It then calls InitSdk
 * statically with the context, false and that proxy. When the SDK calls the proxy back, any
 * non-empty getOAID() result found among the arguments goes to the AppIdsUpdater. The shared
 * instance holds no state, and failures are only logged.
 */
package com.evrolix.gamesdk.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * OAID 来自设备厂商的标识 SDK（MSA，MdidSdkHelper），本包不带它：通过给定的 ClassLoader 查找，
 * 找到并取得 OAID 时才回调；找不到时不回调。
 */
public class AwOaidHelper {

    private static final String HELPER_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final AwOaidHelper instance = new AwOaidHelper();

    public static AwOaidHelper getInstance() {
        return instance;
    }

    public void getOaid(Context context, final AppIdsUpdater updater, ClassLoader loader) {
        try {
            // forName with initialize set to true runs the helper's static initialisation. A
            // missing class lands in the ClassNotFoundException branch, and the updater is never
            // called.
            Class<?> helper = Class.forName(HELPER_CLASS, true, loader);
            for (final Method init : helper.getMethods()) {
                if (!"InitSdk".equals(init.getName()) || init.getParameterTypes().length != 3) {
                    continue;
                }
                // 第三个参数是 SDK 的回调接口，回调参数中带 getOAID() 的对象即为 IdSupplier
                Object listener = Proxy.newProxyInstance(loader, new Class[]{init.getParameterTypes()[2]},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // The handler object answers Object methods such as hashCode and
                                // toString itself, so those calls never enter the getOAID search.
                                if (method.getDeclaringClass() == Object.class) {
                                    return method.invoke(this, args);
                                }
                                for (Object arg : args == null ? new Object[0] : args) {
                                    // Null and Boolean arguments are skipped. Every other argument
                                    // must have a public getOAID method, otherwise getMethod
                                    // throws and the error leaves the callback.
                                    if (arg == null || arg instanceof Boolean) {
                                        continue;
                                    }
                                    Object oaid = arg.getClass().getMethod("getOAID").invoke(arg);
                                    if (oaid != null && !TextUtils.isEmpty(oaid.toString())) {
                                        updater.onIdsAvalid(oaid.toString());
                                    }
                                }
                                return null;
                            }
                        });
                // Only the first matching InitSdk is called. The method returns right after the
                // call, whether or not a callback ever follows.
                init.invoke(null, context, false, listener);
                return;
            }
        } catch (ClassNotFoundException e) {
            LogUtil.i("oaid sdk not present");
        } catch (Exception e) {
            LogUtil.e("getOaid failed " + e);
        }
    }
}
