// Stand-in for the ShowcaseView library's overlay (obfuscated com.d.a.a.j): dims the window and rings one view.
package com.d.a.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Not clickable, so touches pass through to the keys below. */
public class j extends FrameLayout {
    private final String title;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;

    j(Activity activity, String title) {
        super(activity);
        this.title = title;
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        paint.setTextSize(getResources().getDisplayMetrics().density * 20);
    }

    public void f() {
        setVisibility(VISIBLE);
    }

    public void setStyle(int style) {
    }

    public void a(com.d.a.a.a.b target, boolean animate) {
        this.target = target.view;
        invalidate();
    }

    public void c() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(title, paint.getTextSize(), paint.getTextSize() * 2, paint);
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f,
                    Math.max(target.getWidth(), target.getHeight()) / 2f + paint.getStrokeWidth() * 2, paint);
        }
    }

    /** Builder: new j.a(activity, b).a(title).a() adds the overlay to the activity's window. */
    public static class a {
        private final Activity activity;
        private String title = "";

        public a(Activity activity, boolean unused) {
            this.activity = activity;
        }

        public a a(String title) {
            this.title = title;
            return this;
        }

        public j a() {
            j overlay = new j(activity, title);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return overlay;
        }
    }
}
