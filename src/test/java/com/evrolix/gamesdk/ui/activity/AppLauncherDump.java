package com.evrolix.gamesdk.ui.activity;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
class AppLauncherDump {
    static void dump(Activity a) { System.out.println("Activity " + a); dump(a.getWindow().getDecorView(), "  "); }
    static void dump(View v, String indent) {
        String name = "";
        try { name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (RuntimeException e) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " #" + name + text + (v.isShown() ? "" : " (hidden)") + (v.isSelected() ? " [sel]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
