/*
 * Draggable floating icon shown as a PopupWindow over an Activity's decor view, docked to the left
 * or right edge and able to collapse into a smaller, half-transparent, partly hidden state.
 * hideHalf posts a Handler message that collapses the icon after 5 s and closes the
 * AwPersonPopView menu. The touch interceptor moves the window while dragging and snaps it to the
 * nearer edge on release through standBySide; taps and small jitters count as clicks. A click
 * expands a collapsed icon and opens the menu, or collapses an expanded one. The touch handler,
 * the click listener and the animations share isAlphaState, showLeft and showX/showY.
 */
package com.evrolix.gamesdk.ui.weight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

class AwFloatPopup extends AwBaseFloatPopup {

    /**
     * Icon side in pixels (56 dp). update keeps the window size by size, and half of it is both
     * the drag threshold and the offset from finger to window corner.
     */
    private int size = AwUtils.dp2px(56f);
    /**
     * Screen size is read once at construction and is not refreshed afterwards.
     */
    private int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * Raw pointer position at ACTION_DOWN; dx/dy are measured from it across the whole gesture,
     * not per move event.
     */
    private float lastX, lastY;
    /**
     * Total drag offset of the gesture. It is reset to 0 only after an edge snap, so after a
     * small-move release it keeps its last values until the next move.
     */
    private int dx, dy;
    private int touchSlop = new ViewConfiguration().getScaledTouchSlop();
    private Activity context;
    private ImageView icon;
    private Message message;
    private Handler handler;
    /**
     * Docked top-left corner of the window. It starts at the left edge at mid-height, and show
     * uses it as the display position.
     */
    private float showX, showY;
    /**
     * True while the icon is collapsed; toAlphaIcon sets it and toNormalIcon clears it.
     */
    private boolean isAlphaState = false;
    /**
     * Docked edge; it picks the direction of the collapse slide and the side on which the menu
     * opens.
     */
    private boolean showLeft = true;
    private AwPersonPopView personPopView;
    private long lastClickTime;
    /**
     * Latest raw pointer position from any touch event. curY picks the vertical clamp while
     * dragging, and curX is where the snap animation starts.
     */
    private float curX;
    private float curY;
    /**
     * Set by any ACTION_MOVE, even a tiny one; it decides whether ACTION_UP is consumed and
     * whether a still tap performs a click.
     */
    private boolean hasMoved;
    /**
     * True when the last move stayed within half an icon of the down point, so the release is
     * treated as a tap that opens the menu.
     */
    private boolean shake;

    public AwFloatPopup(Context context) {
        super();
        this.context = (Activity) context;
        // A Handler built without a Looper binds to the constructing thread's looper, so the popup
        // must be built on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message carries showX/showY in arg1/arg2, but only isAlphaState is checked,
                // so an icon that is already collapsed is left alone.
                if (!isAlphaState) {
                    toAlphaIcon();
                    if (null != personPopView) {
                        personPopView.dismiss();
                    }
                }
            }
        };
        showX = 0;
        showY = screenHeight / 2;
        message = handler.obtainMessage();
        // This only schedules the collapse 5 s ahead, so icon is built before the handler can run.
        hideHalf();
        icon = new ImageView(context);
        icon.setMinimumWidth(size / 2);
        icon.setMinimumHeight(size / 2);
        Drawable drawable = context.getResources().getDrawable(AwUtils.addRInfo(context, "drawable", "cysdk_cylogo"));
        icon.setImageDrawable(drawable);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Clicks within 300 ms of the previous one are dropped. As a result, a
                // performClick from ACTION_UP and the icon's own click for the same tap count only
                // once.
                if (time - lastClickTime < 300) {
                    return;
                }
                lastClickTime = time;
                LogUtil.i("点击事件: dx:" + dx + ",dy:" + dy);
                // A collapsed icon expands and opens the menu; an expanded one closes the menu and
                // collapses again.
                if (isAlphaState) {
                    toNormalIcon(300);
                    showPersonalView();
                    return;
                }
                if (null != personPopView && personPopView.isShowing()) {
                    personPopView.dismiss();
                }
                toAlphaIcon();
            }
        });
        setContentView(icon);
        setWidth(size);
        setHeight(size);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Sees every touch on the popup before the icon does: returning false passes the event on
        // to the icon, and returning true swallows it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                curX=event.getRawX();
                curY=event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasMoved = false;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hasMoved = true;
                        // The first move on a collapsed icon only expands it (over 5 ms) and
                        // swallows the event; dragging begins with later moves.
                        if (isAlphaState) {
                            toNormalIcon(5);
                            return true;
                        }
                        // While the menu is open, the icon cannot be dragged.
                        if (null != personPopView && personPopView.isShowing()) {
                            return false;
                        }
                        dx = (int) (event.getRawX() - lastX);
                        dy = (int) (event.getRawY() - lastY);
                        LogUtil.e("dx:" + lastX + "\n dy" + lastY + "\n size:" + size / 2);
                        LogUtil.e("dx:" + Math.abs(dx) + "\n dy" + Math.abs(dy) + "\n size:" + size / 2);
                        // The window moves only once the finger is at least half an icon from the
                        // down point on some axis, and the pending collapse is cancelled while it
                        // moves. With 168 px icons, a 90 px move drags the window and an 80 px
                        // move does not.
                        if (!(Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2)) { //大于 宽高的一半 的移动
                            handler.removeMessages(0);
                            // The finger stays at the centre of the icon, and y is clamped so the
                            // icon stays on screen. With screenHeight 1920 and size 168, a finger
                            // at y=1900 puts the window at y=1752.
                            if(curY  <size / 2 ){  //上边界
                                AwFloatPopup.this.update((int) event.getRawX() - size / 2, 0);
                            }else if(curY  > screenHeight- size/2){  //下边界
                                AwFloatPopup.this.update((int) event.getRawX() - size / 2, screenHeight-size);
                            }else {
                                AwFloatPopup.this.update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                            }
                            shake=false;
                        }else {
                            shake=true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.e("抬起："+shake);
                        // A release after only small moves counts as a tap: the icon expands and
                        // the menu opens. Returning hasMoved (normally true here) consumes the up
                        // event so the icon gets no click of its own.
                        if(shake){  //晃动也执行单击事件
                            toNormalIcon(300);
                            showPersonalView();
                            shake=false;
                            return hasMoved;
                        }

                        // A tap with no movement at all is turned into an explicit click;
                        // otherwise the up event is not consumed.
                        if (Math.abs(dx) < size / 2 && Math.abs(dy) < size / 2) {//小于 宽高的一半 的移动
                            if (!hasMoved)
                                icon.performClick();
                        } else {
                            // Snaps to the nearer edge by finger x. With screenWidth 1080 and size
                            // 168, a release at x=700 docks right at showX=912; y keeps the finger
                            // centred.
                            if (event.getRawX() < screenWidth / 2) {
                                showLeft = true;
                                showX = 0;
                                showY = event.getRawY() - size / 2;
                            } else {
                                showLeft = false;
                                showX = screenWidth - size;
                                showY = event.getRawY() - size / 2;
                            }
                            standBySide(showX, showY);
                            // Offsets are cleared for the next gesture, and a fresh 5 s collapse
                            // is armed from the new dock position.
                            dx = dy = 0;
                            hideHalf();
                            return hasMoved;
                        }
                        break;
                }
                return false;
            }
        });
        // Closing the icon also closes the menu anchored to it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != personPopView && personPopView.isShowing()) {
                    personPopView.dismiss();
                }
            }
        });
    }

    /**
     * Skipped when the activity is finishing or the popup is already showing; the window reappears
     * at the last docked position.
     */
    @Override
    public void show() {
        if (context.isFinishing()) return;
        if (this.isShowing()) return;
        //解决ImageView的父控件已经存在的问题
        if (null != icon) {
            ViewGroup parent = (ViewGroup) icon.getParent();
            if (parent != null) {
                parent.removeView(icon);
            }
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) showX, (int) showY);
    }

    /**
     * Opens the menu beside the icon on the docked side; the menu is created once and then reused.
     * From API 26 it is placed with showAsDropDown relative to the icon and shifted up by almost
     * the icon height so it lines up with it. On older versions it is placed with showAtLocation
     * from the icon's screen position. Afterwards the 5 s timer restarts, and when it fires the
     * icon collapses and the menu closes.
     */
    private void showPersonalView() {
        if (null == personPopView) {
            personPopView = new AwPersonPopView(context);
        }

        int[] location = new int[2];
        icon.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        int xOff = location[0];//获取在整个屏幕内的绝对坐标
        int yOff = location[1];//获取在整个屏幕内的绝对坐标
        if (showLeft) {
            personPopView.showLeftOrRight(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int xOffOrigin = size - AwUtils.dp2px(12f);
                int yOffOrigin = size - AwUtils.dp2px(4f);
                personPopView.showAsDropDown(icon, xOffOrigin, -yOffOrigin);
            } else {
                int xOffOrigin = size - AwUtils.dp2px(5f);
                int yOffOrigin = -AwUtils.dp2px(5f);
                personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff + xOffOrigin, yOff + yOffOrigin);
            }
        } else {
            personPopView.showLeftOrRight(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int xOffOrigin = size + AwUtils.dp2px(121f);
                int yOffOrigin = size - AwUtils.dp2px(3f);
                personPopView.showAsDropDown(icon, -xOffOrigin, -yOffOrigin);
            } else {
                int xOffOrigin = size - AwUtils.dp2px(24f);
                int yOffOrigin = -AwUtils.dp2px(5f);
                // With Gravity.RIGHT the x offset counts from the right screen edge, so the menu
                // sits size - 24 dp in from that edge.
                personPopView.showAtLocation(context.getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, xOffOrigin, yOff + yOffOrigin);
            }
        }

        handler.removeMessages(0);
        hideHalf();
    }

    /**
     * Keeps at most one pending collapse: any earlier what=0 message is removed before a new one
     * is sent 5000 ms ahead.
     */
    @Override
    public void hideHalf() {
        handler.removeMessages(0);
        message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = (int) showX;
        message.arg2 = (int) showY;
        handler.sendMessageDelayed(message, 5000);
    }

    /**
     * Collapses at once without removing a pending message; when that message arrives,
     * isAlphaState is already set and nothing more happens.
     */
    @Override
    public void hide() {
        toAlphaIcon();
    }

    /**
     * Shrinks the icon to size / 1.5, slides it toward the docked edge and fades it to half
     * opacity in 250 ms; setFillAfter keeps the end state. With size 168 the icon becomes 112 px
     * and moves -56 px on the left or +112 px on the right, which leaves half of it inside the 168
     * px window.
     */
    private void toAlphaIcon() {
        int collapsedSize = (int) (size / 1.5f);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = collapsedSize;
        layoutParams.height = collapsedSize;
        icon.setLayoutParams(layoutParams);
        float xOff = showLeft ? -collapsedSize / 2f : collapsedSize;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, xOff, 0, 0);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(250);
        set.setRepeatCount(0);
        set.setFillAfter(true);
        icon.startAnimation(set);
        isAlphaState = true;
    }

    /**
     * Restores full size and slides back from half an icon out to 0 while fading to opaque over
     * millis. Drag start uses 5 ms so the icon is settled before the window moves.
     */
    private void toNormalIcon(int millis) {
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        icon.setLayoutParams(layoutParams);
        int xOff = showLeft ? -size / 2 : size / 2;
        TranslateAnimation translateAnimation = new TranslateAnimation(xOff, 0, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(millis);
        set.setRepeatCount(0);
        set.setFillAfter(true);
        icon.startAnimation(set);
        isAlphaState = false;
    }

    /**
     * 靠边动画
     */
    private void standBySide(final float x, final float y) {
        // Starts from the popup's left edge at release (the finger's x less half an icon) and ends
        // at the docked x.
        ValueAnimator animator = ValueAnimator.ofInt((int) curX - size / 2, (int) x);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                AwFloatPopup.this.update(value, (int) y);
            }
        });
        animator.start();
    }

    /**
     * Every position update also forces the window back to size by size.
     */
    @Override
    public void update(int x, int y) {
        update(x, y, size, size);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }

    /**
     * The timer is stopped before the handler is dropped. icon is nulled, so this instance must not
     * be shown or animated again.
     */
    @Override
    public void release() {
        if (null != handler) {
            handler.removeMessages(0);
        }
        icon.setVisibility(View.GONE);
        icon = null;
        dismiss();
        message = null;
        handler = null;
        LogUtil.i("float button dismiss");
    }
}
