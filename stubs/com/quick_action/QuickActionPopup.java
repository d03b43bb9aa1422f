// Stand-in for the quick-action library's popup: a PopupWindow with one button per ActionItem.
package com.quick_action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class QuickActionPopup {
    private final LinearLayout items;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public QuickActionPopup(Context context, int orientation) {
        items = new LinearLayout(context);
        items.setOrientation(orientation);
        items.setBackgroundColor(0xFF37474F);
        window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A click on the item calls the listener with its index and id, then dismisses the popup. */
    public void addActionItem(final ActionItem item) {
        final int pos = items.getChildCount();
        Button view = new Button(items.getContext());
        view.setText(item.title);
        view.setAllCaps(false);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(QuickActionPopup.this, pos, item.id);
                dismiss();
            }
        });
        items.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Animations are not drawn here. */
    public void setAnimStyle(int style) {
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickActionPopup source, int pos, int actionId);
    }
}
