/*
 * Builds a screenshot Bitmap by drawing every shown window root view onto one canvas at its
 * on-screen position. rootViews reads the views registered in android.view.WindowManagerGlobal
 * through reflection and keeps those that are shown. If that yields nothing, it falls back to a
 * single Activity DecorView. takeScreenshotBitmap sizes the bitmap to cover all of them and draws
 * them in list order, so later views paint over earlier ones. When nothing drawable is found it
 * throws UnableToTakeScreenshotException.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrolix.gamesdk.constant.AwSdkConstant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 截屏：把应用当前可见的各个窗口（根视图）按屏幕位置画到一张图上。
 */
public class Falcon {

    public static Bitmap takeScreenshotBitmap(Context context) {
        List<View> views = rootViews(context);
        // The size runs from the screen origin to the furthest right and bottom edge of any view.
        // For example, a 1080x2340 window at (0,0) plus a 600x400 view at (240,900) gives
        // 1080x2340.
        int width = 0;
        int height = 0;
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            width = Math.max(width, location[0] + view.getWidth());
            height = Math.max(height, location[1] + view.getHeight());
        }
        // Zero size comes from an empty view list or from views with no width or height, and
        // Bitmap.createBitmap rejects a size of zero or less.
        if (width <= 0 || height <= 0) {
            throw new UnableToTakeScreenshotException("no visible window to draw");
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View view : views) {
            view.getLocationOnScreen(location);
            canvas.save();
            // Translating by the view's screen position puts it at the same spot in the bitmap.
            // save and restore stop one view's translation from adding to the next.
            canvas.translate(location[0], location[1]);
            view.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * 应用的全部窗口根视图（WindowManagerGlobal 中登记的），取不到时用当前 Activity 的 DecorView。
     */
    @SuppressWarnings("unchecked")
    private static List<View> rootViews(Context context) {
        List<View> views = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            for (View view : (List<View>) field.get(instance)) {
                if (view.isShown()) {
                    views.add(view);
                }
            }
        } catch (Exception e) {
            LogUtil.e("Falcon root views: " + e);
        }
        if (views.isEmpty()) {
            // AwSdkConstant.context() is tried when the given context is not an Activity. If
            // neither has a window, the list stays empty and the caller throws.
            Activity activity = context instanceof Activity ? (Activity) context : AwSdkConstant.context();
            if (activity != null && activity.getWindow() != null) {
                views.add(activity.getWindow().getDecorView());
            }
        }
        return views;
    }

    public static class UnableToTakeScreenshotException extends RuntimeException {
        public UnableToTakeScreenshotException(String message) {
            super(message);
        }
    }
}
