/*
 * Builds and shows a themed, localized alert dialog. It can hold a title, main and sub text, a
 * link line, an optional close button and up to two action buttons. Callers set everything on
 * Builder, and create() copies those values into a new dialog inside a UI-thread block while the
 * calling thread waits on a MutexLock. Nothing is inflated until onCreate, which binds the views
 * and applies theme colors from the current auth info. It then lets init() choose visibility,
 * labels and one of three button rows from the stored values, and may finally cap the scroll
 * area's height. Every button, close and link tap goes through one shared click listener, which
 * maps the tapped view's id to a listener and a which value.
 */
package com.galvano.platform.common.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;

import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.ui.common.ThemeColors;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.MutexLock;

public class JoypleDialog extends Dialog {

    private final Context mContext;

    private LinearLayout mMainFrameLayout;

    private RelativeLayout mLayoutBtn1;
    private RelativeLayout mLayoutBtn2;
    private LinearLayout mLayoutBtn3;

    private RelativeLayout mBtnConfirm1;
    private RelativeLayout mBtnConfirm2;
    private RelativeLayout mBtnCancel2;
    private RelativeLayout mBtnConfirm3;
    private RelativeLayout mBtnCancel3;
    private View mBtnClose;

    private View mViewConfirm2;
    private View mViewCancel2;
    private View mViewConfirm3;
    private View mViewCancel3;

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mCloseListener;
    private DialogInterface.OnClickListener mLinkListener;

    private LocalTextView mTxtConfirm1;
    private LocalTextView mTxtConfirm2;
    private LocalTextView mTxtCancel2;
    private LocalTextView mTxtConfirm3;
    private LocalTextView mTxtCancel3;
    private LocalTextView mTxtLink;

    private CharSequence mTxtPositive;
    private CharSequence mTxtNegative;
    private CharSequence mLinkText;

    /**
     * Drawable resource id handed over by Builder, either the cancel or the confirm button
     * drawable. setTheme compares it with the confirm drawable to pick the cancel2 background
     * color.
     */
    private int mViewCancel2BackgroundResource;

    /**
     * Decides only whether a button, close or link tap dismisses the dialog before its listener
     * runs. init forces it to true when neither a positive nor a negative listener exists.
     */
    private boolean mCancelable;
    private boolean mAllowBackPress = false;
    private boolean mUseVerticalButtons = false;
    private boolean mShowHeaderLine = false;

    private ScrollView mScrollMainContent;

    private View mHeaderLine;
    private LocalTextView mTxtTitle;
    private CharSequence mTitle;
    /**
     * -1 means keep the theme color applied in setTheme, and any other value overrides it in init.
     * mMainContentColor and mSubContentColor follow the same rule.
     */
    private int mTitleColor;

    private LocalTextView mTxtMainContent;
    private CharSequence mMainContent;
    private int mMainContentColor;

    private LinearLayout mSubContentLayout;
    private LocalTextView mTxtSubContent;
    private CharSequence mSubContent;
    private int mSubContentColor;

    /**
     * Private, so instances come only from Builder.create, which calls the private setters before
     * show. onCreate and init read those fields, so values stored after onCreate never reach the
     * views.
     */
    private JoypleDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely unless allowed, whatever mCancelable holds.
        if (mAllowBackPress == false) {
            return;
        }

        // With a close listener, back acts like the close button: the listener gets which 0, and
        // the dialog stays open unless the listener dismisses it.
        if(mCloseListener != null) {
            mCloseListener.onClick(this, 0);
            return;
        }

        // With no close listener, Dialog's default back handling applies.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window starts out not focusable. show() clears this flag only after copying the
        // activity's system UI visibility.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A transparent window background leaves only the main layout's themed background from
        // setTheme visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(JR.layout("joyple_dialog"));

        mMainFrameLayout = (LinearLayout) findViewById(JR.id("joylpe_dialog_main_layout"));

        mLayoutBtn1 = (RelativeLayout) findViewById(JR.id("joyple_dialog_confirm_1_layout"));
        mLayoutBtn2 = (RelativeLayout) findViewById(JR.id("joyple_dialog_confirm_2_layout"));
        mBtnConfirm1 = (RelativeLayout) findViewById(JR.id("joyple_dialog_confirm_1_btn"));
        mBtnConfirm2 = (RelativeLayout) findViewById(JR.id("joyple_dialog_confirm_2_btn"));
        mBtnCancel2 = (RelativeLayout) findViewById(JR.id("joyple_dialog_cancel_2_btn"));
        mBtnClose = findViewById(JR.id("joyple_dialog_close_btn"));

        mTxtConfirm1 = (LocalTextView) findViewById(JR.id("joyple_dialog_confirm_1_text"));
        mTxtConfirm1.setLocalText((LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title")));
        mTxtConfirm2 = (LocalTextView) findViewById(JR.id("joyple_dialog_confirm_2_text"));
        mTxtConfirm2.setLocalText((LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title")));
        mTxtCancel2 = (LocalTextView) findViewById(JR.id("joyple_dialog_cancel_2_text"));
        mTxtCancel2.setLocalText((LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title")));

        mViewCancel2 = findViewById(JR.id("joyple_dialog_cancel_2_bg"));
        mViewConfirm2 = findViewById(JR.id("joyple_dialog_confirm_2_bg"));
        // This background is set here, but setTheme below replaces it with a theme color resource
        // chosen by comparing this same value.
        mViewCancel2.setBackgroundResource(mViewCancel2BackgroundResource);

        mLayoutBtn3 = (LinearLayout) findViewById(JR.id("joyple_dialog_confirm_3_layout"));
        mBtnConfirm3 = (RelativeLayout) findViewById(JR.id("joyple_dialog_confirm_3_btn"));
        mBtnCancel3 = (RelativeLayout) findViewById(JR.id("joyple_dialog_cancel_3_btn"));

        mTxtConfirm3 = (LocalTextView) findViewById(JR.id("joyple_dialog_confirm_3_text"));
        mTxtConfirm3.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title"));
        mTxtCancel3 = (LocalTextView) findViewById(JR.id("joyple_dialog_cancel_3_text"));
        mTxtCancel3.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title"));

        mViewConfirm3 = findViewById(JR.id("joyple_dialog_confirm_3_bg"));
        mViewCancel3 = findViewById(JR.id("joyple_dialog_cancel_3_bg"));

        mScrollMainContent = (ScrollView) findViewById(JR.id("joyple_dialog_main_content_scroll"));
        mHeaderLine = findViewById(JR.id("joyple_dialog_header_line"));
        mTxtTitle = (LocalTextView) findViewById(JR.id("joyple_dialog_title_txt"));

        mTxtMainContent = (LocalTextView) findViewById(JR.id("joyple_dialog_main_content_txt"));
        mSubContentLayout = (LinearLayout) findViewById(JR.id("joyple_dialog_sub_content_layout"));
        mTxtSubContent = (LocalTextView) findViewById(JR.id("joyple_dialog_sub_content_txt"));

        mTxtLink = (LocalTextView) findViewById(JR.id("joyple_dialog_link_txt"));
        // The link text shares the buttons' listener, and its id routes the tap to mLinkListener.
        mTxtLink.setOnClickListener(mOnClickListener);

        // Theme colors go first so that init's explicit title and content colors override them.
        // The clamp runs last because it depends on the visibility that init decides.
        setTheme();
        init();
        clampMainContentHeight();
    }

    public void setAllowBackPress(boolean allow) {
        mAllowBackPress = allow;
    }

    /**
     * Stores the flag for the click listener only; the Dialog superclass method is not invoked
     * here. Builder.create passes its own mCancelable.
     */
    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
    }

    @Override
    public void show() {
        // 포커스를 가져가지 않은 채로 띄운 뒤, 액티비티의 시스템 UI 설정을 그대로 적용
        JoypleUtil.runUIThread(() -> {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            // Requires mContext to be an Activity, otherwise this cast throws.
            getWindow().getDecorView().setSystemUiVisibility(((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        });
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Dismissal happens before the listener call. When mCancelable is false, the dialog
            // stays up and the listener has to dismiss it.
            if(mCancelable)
                dismiss();

            if(id == mBtnConfirm2.getId()
                    || id == mBtnConfirm1.getId()
                    || id == mBtnConfirm3.getId()) {
                // Positive reports which 1. When only a negative listener exists, init shows the
                // single confirm1 button with the negative label, so a tap there goes to
                // mNegativeListener with 0. Example: setNegativeButton("Later", l) alone gives one
                // button reading Later that calls l with 0.
                if(mPositiveListener != null) {
                    mPositiveListener.onClick(JoypleDialog.this, 1);
                } else if(id == mBtnConfirm1.getId() && mNegativeListener != null) {
                    mNegativeListener.onClick(JoypleDialog.this, 0);
                }
            } else if(id == mBtnCancel2.getId()
                    || id == mBtnCancel3.getId()) {
                // Both the horizontal and the vertical cancel buttons report which 0.
                if(mNegativeListener != null) {
                    mNegativeListener.onClick(JoypleDialog.this, 0);
                }
            } else if(id == mBtnClose.getId()) {
                if(mCloseListener != null) {
                    mCloseListener.onClick(JoypleDialog.this, 0);
                }
            } else if(id == mTxtLink.getId()) {
                if(mLinkListener != null) {
                    // Link taps report which 2, which keeps them apart from the button values 1
                    // and 0.
                    mLinkListener.onClick(JoypleDialog.this, 2);
                }
            }
        }
    };

    private void setCloseListener(DialogInterface.OnClickListener listener) {
        this.mCloseListener = listener;
    }

    private void setHeaderLine(boolean showHeaderLine) {
        this.mShowHeaderLine = showHeaderLine;
    }

    private void init() {
        mBtnConfirm1.setOnClickListener(mOnClickListener);
        mBtnConfirm2.setOnClickListener(mOnClickListener);
        mBtnCancel2.setOnClickListener(mOnClickListener);
        mBtnConfirm3.setOnClickListener(mOnClickListener);
        mBtnCancel3.setOnClickListener(mOnClickListener);
        mBtnClose.setOnClickListener(mOnClickListener);

        // The close button appears only when a close listener exists, so a tap on it always has a
        // target.
        if(mCloseListener == null) {
            mBtnClose.setVisibility(View.GONE);
        } else {
            mBtnClose.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(mTitle)) {
            // INVISIBLE rather than GONE keeps the space of the title row.
            mTxtTitle.setVisibility(View.INVISIBLE);
        } else {
            mTxtTitle.setLocalText(mTitle);
            if(mTitleColor != -1) {
                mTxtTitle.setTextColor(mTitleColor);
            }
        }

        mHeaderLine.setVisibility(mShowHeaderLine ? View.VISIBLE : View.GONE);

        if(TextUtils.isEmpty(mMainContent)) {
            mTxtMainContent.setVisibility(View.GONE);
        } else {
            mTxtMainContent.setLocalText(mMainContent);
            if(mMainContentColor != -1) {
                mTxtMainContent.setTextColor(mMainContentColor);
            }

            // Clickable spans receive taps only when the text view has a LinkMovementMethod. Plain
            // strings skip this and keep the default movement method.
            if (mMainContent instanceof Spannable) {
                Spannable spanText = (Spannable) mMainContent;
                ClickableSpan[] spans = spanText.getSpans(0, mMainContent.length(), ClickableSpan.class);
                if (spans.length > 0) {
                    mTxtMainContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }

        if(TextUtils.isEmpty(mSubContent)) {
            mSubContentLayout.setVisibility(View.GONE);
            mTxtSubContent.setVisibility(View.GONE);
        } else {
            mSubContentLayout.setVisibility(View.VISIBLE);
            mTxtSubContent.setLocalText(mSubContent);
            if(mSubContentColor != -1) {
                mTxtSubContent.setTextColor(mSubContentColor);
            }
        }

        // Both the text and the listener are needed; if either is missing, the link is hidden.
        if(!TextUtils.isEmpty(mLinkText) && mLinkListener != null) {
            mTxtLink.setLocalText(mLinkText);
            mTxtLink.setPaintFlags(mTxtLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mTxtLink.setVisibility(View.VISIBLE);
        } else {
            mTxtLink.setVisibility(View.GONE);
        }

        // case : 확인 버튼 만 있는 Dialog
        if(mPositiveListener == null && mNegativeListener == null) {
            // Forced to cancelable because no listener exists to close the dialog, so the single
            // default confirm button has to dismiss it. This overrides
            // Builder.setCancelable(false) and setBlockingStyle.
            setCancelable(true);
            mLayoutBtn1.setVisibility(View.VISIBLE);
            mLayoutBtn2.setVisibility(View.GONE);
            mLayoutBtn3.setVisibility(View.GONE);
            // Returning here skips the custom labels below, so button text given together with a
            // null listener is not shown.
            return;
        }

        // Labels are written to every button variant because the row to show is chosen only
        // afterwards. Empty text leaves the localized defaults set in onCreate.
        if(!TextUtils.isEmpty(mTxtPositive)) {
            mTxtConfirm1.setLocalText(mTxtPositive);
            mTxtConfirm2.setLocalText(mTxtPositive);
            mTxtConfirm3.setLocalText(mTxtPositive);
        }

        if(!TextUtils.isEmpty(mTxtNegative)) {
            mTxtCancel2.setLocalText(mTxtNegative);
            mTxtCancel3.setLocalText(mTxtNegative);
        }

        if(mPositiveListener != null && mNegativeListener != null) {
            // case : positive 와 negative 버튼 모두 있는 Dialog
            if(mUseVerticalButtons) {
                // Vertical buttons use the third row, and setBlockingStyle turns this on.
                mLayoutBtn1.setVisibility(View.GONE);
                mLayoutBtn2.setVisibility(View.GONE);
                mLayoutBtn3.setVisibility(View.VISIBLE);
            } else {
                mLayoutBtn1.setVisibility(View.GONE);
                mLayoutBtn2.setVisibility(View.VISIBLE);
                mLayoutBtn3.setVisibility(View.GONE);
            }
        } else {
            // case : positive 나 negative 버튼만 있는 Dialog
            if(mPositiveListener == null) {
                // The single button stands for the negative action here, so it takes the negative
                // text or the localized cancel label.
                mTxtConfirm1.setLocalText(TextUtils.isEmpty(mTxtNegative)
                        ? LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title") : mTxtNegative);
            }
            // One listener is present, so only the single-button row is shown, whichever of the
            // two listeners it is.
            mLayoutBtn1.setVisibility(View.VISIBLE);
            mLayoutBtn2.setVisibility(View.GONE);
            mLayoutBtn3.setVisibility(View.GONE);
        }

    }

    private void setLinkListener(CharSequence linkText, DialogInterface.OnClickListener listener) {
        this.mLinkText = linkText;
        this.mLinkListener = listener;
    }

    private void setMainContent(@ColorInt int color, CharSequence message) {
        mMainContentColor = color;
        mMainContent = message;
    }

    private void setNegativeButtonBackGround(int layout) {
        mViewCancel2BackgroundResource = layout;
    }

    private void setNegativeListener(CharSequence text, DialogInterface.OnClickListener listener) {
        this.mTxtNegative = text;
        this.mNegativeListener = listener;
    }

    private void setPositiveListener(CharSequence text, DialogInterface.OnClickListener listener) {
        this.mTxtPositive = text;
        this.mPositiveListener = listener;
    }

    private void setSubContent(@ColorInt int color, CharSequence message) {
        mSubContentColor = color;
        mSubContent = message;
    }

    private void setTheme() {
        ThemeColors themeColor;

        // Without auth info, the dark theme colors are used.
        if (JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null) {
            themeColor = JoypleThemeType.getThemeColors(JoypleThemeType.DARK, mContext);
        } else {
            themeColor = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), mContext);
        }

        mMainFrameLayout.setBackgroundResource(themeColor.getDialogBgColor());
        mTxtTitle.setTextColor(themeColor.getTextColor());
        mTxtMainContent.setTextColor(themeColor.getDialogContentColor());
        mTxtSubContent.setTextColor(themeColor.getDialogContentColor());
        mTxtLink.setTextColor(themeColor.getDialogLinkTextColor());
        mHeaderLine.setBackgroundColor(themeColor.getDividerColor());

        mLayoutBtn1.setBackgroundResource(themeColor.getDialogConfirmColor());
        mViewConfirm2.setBackgroundResource(themeColor.getDialogConfirmColor());
        // The light variant from setNegativeButtonBackGroundToLight paints cancel2 in the confirm
        // color, while the default cancel drawable gets the cancel color. Only the horizontal row
        // follows this; cancel3 always uses the cancel color.
        mViewCancel2.setBackgroundResource(mViewCancel2BackgroundResource == JR.drawable("joyple_dialog_confirm_btn")
                ? themeColor.getDialogConfirmColor() : themeColor.getDialogCancelColor());
        mViewConfirm3.setBackgroundResource(themeColor.getDialogConfirmColor());
        mViewCancel3.setBackgroundResource(themeColor.getDialogCancelColor());

        mTxtConfirm1.setTextColor(themeColor.getDialogConfirmButtonColor());
        mTxtConfirm2.setTextColor(themeColor.getDialogConfirmButtonColor());
        mTxtCancel2.setTextColor(themeColor.getDialogButtonColor());
        mTxtConfirm3.setTextColor(themeColor.getDialogConfirmButtonColor());
        mTxtCancel3.setTextColor(themeColor.getDialogCancelButtonColor());
    }

    private void setTitle(@ColorInt int color , CharSequence title) {
        this.mTitleColor = color;
        this.mTitle = title;
    }

    private void setVerticalButtons(boolean useVerticalButtons) {
        mUseVerticalButtons = useVerticalButtons;
    }

    // 가로 모드에서 다이얼로그가 화면 높이의 85% 를 넘지 않도록 본문 스크롤 영역 높이를 제한
    private void clampMainContentHeight() {
        // Only vertical-button layouts are capped, so horizontal dialogs keep their natural
        // height. This runs once from onCreate, so a later rotation does not recompute it.
        if (!mUseVerticalButtons) {
            return;
        }

        // Posted so that the heights read below are values from the first layout pass, not the
        // zeros reported before layout.
        mScrollMainContent.post(() -> {
            if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            // Example: heightPixels 1080 gives a limit of 918. A frame of 1000 with a 600 scroll
            // area leaves 400 of fixed content, so the scroll area is capped at 518.
            int maxAllowedHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.85f);
            int nonScrollHeight = mMainFrameLayout.getHeight() - mScrollMainContent.getHeight();
            int scrollMaxHeight = maxAllowedHeight - nonScrollHeight;

            if (mScrollMainContent.getHeight() > scrollMaxHeight) {
                ViewGroup.LayoutParams params = mScrollMainContent.getLayoutParams();
                // If the fixed content alone exceeds the limit, the difference is negative, and
                // the scroll height becomes 0 instead.
                params.height = Math.max(scrollMaxHeight, 0);
                mScrollMainContent.setLayoutParams(params);
            }
        });
    }

    /**
     * Collects configuration in plain fields; no views are touched until create().
     */
    public static class Builder {
        private final Context mContext;

        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mCloseListener;
        private DialogInterface.OnClickListener mLinkListener;

        private CharSequence mTxtPositiveBtn;
        private CharSequence mTxtNegativeBtn;

        private boolean mUseVerticalButtons;
        private int mNegativeButtonBackGround;
        private boolean mAllowBackPress = false;
        private boolean mShowHeaderLine = false;

        private CharSequence mTitle;
        private int mTitleColor;

        private CharSequence mMainContent;
        private int mMainContentColor;

        private CharSequence mSubContent;
        private int mSubContentColor;

        /**
         * Defaults to true, so taps dismiss the dialog before their listener runs.
         */
        private boolean mCancelable = true;
        private CharSequence mLinkText;
        private int mPositiveButtonColor;
        private int mNegativeButtonColor;

        public Builder(Context context) {
            this.mUseVerticalButtons = false;
            // The default cancel background. setNegativeButtonBackGroundToLight swaps it for the
            // confirm drawable.
            this.mNegativeButtonBackGround = JR.drawable("joyple_dialog_cancel_btn");
            mContext = context;
        }

        public JoypleDialog create() {
            // The caller waits at ml.lock() until the UI-thread block has built and configured the
            // dialog, stored it and unlocked. Only then does create return that dialog.
            MutexLock ml = MutexLock.CreateLock();
            JoypleUtil.runUIThread(() -> {
                final JoypleDialog dialog = new JoypleDialog(mContext);
                // Outside touches never dismiss the dialog, whatever mCancelable holds.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(mTitleColor, mTitle);
                dialog.setMainContent(mMainContentColor, mMainContent);
                dialog.setSubContent(mSubContentColor, mSubContent);
                dialog.setCancelable(mCancelable);

                dialog.setPositiveListener(mTxtPositiveBtn, mPositiveListener);
                dialog.setNegativeListener(mTxtNegativeBtn, mNegativeListener);
                dialog.setCloseListener(mCloseListener);
                dialog.setLinkListener(mLinkText, mLinkListener);
                dialog.setNegativeButtonBackGround(mNegativeButtonBackGround);
                dialog.setAllowBackPress(mAllowBackPress);
                dialog.setVerticalButtons(mUseVerticalButtons);
                dialog.setHeaderLine(mShowHeaderLine);

                // The content must be stored before unlock, because the waiting thread reads it
                // right after lock returns.
                ml.setContent(dialog);
                ml.unlock();
            });
            ml.lock();
            return (JoypleDialog) ml.getContent();
        }

        public Builder setAllowBackPress(boolean allow) {
            mAllowBackPress = allow;
            return this;
        }

        /**
         * Taps stop dismissing automatically, so listeners must dismiss the dialog. Back goes to
         * the close listener if one is set. Buttons stack vertically and may be height-capped in
         * landscape, and the header line shows.
         */
        public Builder setBlockingStyle() {
            mCancelable = false;
            mUseVerticalButtons = true;
            mAllowBackPress = true;
            mShowHeaderLine = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public Builder setHeaderLine(boolean flag) {
            mShowHeaderLine = flag;
            return this;
        }


        public Builder setLinkText(CharSequence text, DialogInterface.OnClickListener listener) {
            mLinkText = text;
            mLinkListener = listener;
            return this;
        }

        public Builder setMainContent(CharSequence message) {
            // Passes -1 so the theme content color stays.
            return setMainContent(-1, message);
        }

        public Builder setMainContent(@ColorInt int color, CharSequence message) {
            mMainContentColor = color;
            mMainContent = message;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            // A null label keeps the localized cancel text, including on the single button shown
            // when this is the only listener.
            return setNegativeButton(null,listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mTxtNegativeBtn = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonBackGroundToLight() {
            // setTheme recognizes this drawable and gives the horizontal cancel button the confirm
            // color.
            mNegativeButtonBackGround = JR.drawable("joyple_dialog_confirm_btn");
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            // A null label keeps the localized confirm text.
            return setPositiveButton(null, listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mTxtPositiveBtn = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setSubContent(CharSequence message) {
            // Passes -1 so the theme content color stays for the sub text.
            return setSubContent(-1, message);
        }

        public Builder setSubContent(@ColorInt int color, CharSequence message) {
            mSubContentColor = color;
            mSubContent = message;
            return this;
        }

        public Builder setTitle(String title) {
            // Passes -1 so the theme title color stays.
            return setTitle(-1, title);
        }

        public Builder setTitle(@ColorInt int color, CharSequence title) {
            mTitleColor = color;
            mTitle = title;
            return this;
        }

        public Builder setVerticalButtons(boolean useVerticalButtons) {
            // Selects the stacked third row, but only when both a positive and a negative listener
            // are set.
            mUseVerticalButtons = useVerticalButtons;
            return this;
        }

    }

}
