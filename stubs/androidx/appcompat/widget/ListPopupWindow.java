// Stand-in for androidx.appcompat.widget.ListPopupWindow (AndroidX AppCompat): a popup list shown
// below an anchor view, reporting item clicks.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class ListPopupWindow {
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final Context mContext;
    private final PopupWindow mPopup;
    private DropDownListView mDropDownList;
    private ListAdapter mAdapter;
    private View mDropDownAnchorView;
    private AdapterView.OnItemClickListener mItemClickListener;
    private AdapterView.OnItemSelectedListener mItemSelectedListener;
    private int mDropDownWidth = WRAP_CONTENT;
    private int mDropDownHeight = WRAP_CONTENT;
    private int mHorizontalOffset;
    private int mVerticalOffset;

    public ListPopupWindow(Context context) {
        this(context, null);
    }

    public ListPopupWindow(Context context, AttributeSet attrs) {
        mContext = context;
        mPopup = new PopupWindow(context, attrs);
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mDropDownList != null) mDropDownList.setAdapter(adapter);
    }

    public void setAnchorView(View anchor) {
        mDropDownAnchorView = anchor;
    }

    public View getAnchorView() {
        return mDropDownAnchorView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener selectedListener) {
        mItemSelectedListener = selectedListener;
    }

    public void setModal(boolean modal) {
        mPopup.setFocusable(modal);
    }

    public void setWidth(int width) {
        mDropDownWidth = width;
    }

    public int getWidth() {
        return mDropDownWidth;
    }

    /**
     * Unlike AppCompat, which throws IllegalArgumentException for a negative height other than
     * MATCH_PARENT or WRAP_CONTENT, any value is kept here.
     */
    public void setHeight(int height) {
        mDropDownHeight = height;
    }

    public void setHorizontalOffset(int offset) {
        mHorizontalOffset = offset;
    }

    public void setVerticalOffset(int offset) {
        mVerticalOffset = offset;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopup.setOnDismissListener(listener);
    }

    public void show() {
        if (mDropDownList == null) {
            mDropDownList = new DropDownListView(mContext, !mPopup.isFocusable());
            mDropDownList.setAdapter(mAdapter);
            mDropDownList.setOnItemClickListener((parent, view, position, id) -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
            });
            if (mItemSelectedListener != null) {
                mDropDownList.setOnItemSelectedListener(mItemSelectedListener);
            }
            mPopup.setContentView(mDropDownList);
        }
        // Unlike AppCompat, which uses the anchor's width for WRAP_CONTENT and measures the list
        // for a WRAP_CONTENT height, both values reach PopupWindow unchanged here.
        mPopup.setWidth(mDropDownWidth);
        mPopup.setHeight(mDropDownHeight);
        if (mPopup.isShowing()) {
            mPopup.update(mDropDownAnchorView, mHorizontalOffset, mVerticalOffset, mDropDownWidth, mDropDownHeight);
        } else if (mDropDownAnchorView != null) {
            mPopup.showAsDropDown(mDropDownAnchorView, mHorizontalOffset, mVerticalOffset);
        }
    }

    public void dismiss() {
        mPopup.dismiss();
        mDropDownList = null;
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public DropDownListView getListView() {
        return mDropDownList;
    }

    public void clearListSelection() {
        if (mDropDownList != null) {
            mDropDownList.setListSelectionHidden(true);
            mDropDownList.requestLayout();
        }
    }
}
