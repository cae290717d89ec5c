/*
 * Builds and shows a modal popup with a title, two text blocks and either one or two buttons.
 * Callers fill a JoypleDialog.Builder, and its create() copies every value into a new dialog
 * through private setters, so nothing is drawn yet. When the platform creates the dialog, onCreate
 * inflates the layout, looks up the views and calls init once to apply the stored text, colours
 * and button choice. A single shared click listener then handles every button press: it dismisses
 * first when cancelable is set, then calls the positive listener with 1 or the negative one with
 * 0.
 */
package com.galvano.platform.account.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.platform.JR;

/**
 * JoypleDialog는 Joyple Sdk에서 사용되는 팝업Dialog 입니다.
 */
public class JoypleDialog extends Dialog {

    /**
     * These views are null until onCreate runs findViewById, and init writes to them, which is why
     * init is only called from onCreate.
     */
    private TextView _txtTitle;
    private TextView _txtMainContent;
    private TextView _txtSubContent;

    /**
     * Cancel belongs to the two-button container _layoutBtn2, and the click listener compares
     * against its id to tell a cancel press apart from both confirm buttons.
     */
    private TextView _txtCancel2;
    private RelativeLayout _btnCancel2;

    /**
     * _btnConfirm1 sits in the one-button container _layoutBtn1 and _btnConfirm2 in the two-button
     * one, and both receive the positive text when it is given.
     */
    private TextView _txtConfirm1;
    private RelativeLayout _btnConfirm1;

    private TextView _txtConfirm2;
    private RelativeLayout _btnConfirm2;

    /**
     * init leaves exactly one of these two containers visible, choosing it by which listeners are
     * present.
     */
    private RelativeLayout _layoutBtn1;
    private RelativeLayout _layoutBtn2;

    /**
     * A colour of -1 keeps the colour set in the layout, and any other int is applied as the text
     * colour.
     */
    private int _titleColor;
    private int _mainContentColor;
    private int _subContentColor;
    private String _title;
    private String _mainContent;
    private String _subContent;
    /**
     * Decides whether a button press dismisses the dialog before its listener runs, and init
     * forces it to true when no listener is set.
     */
    private boolean _cancelable;
    private String _txtPositive;
    /**
     * Either listener may be null, and which of the two are null selects the button layout in init
     * and the branch taken on click.
     */
    private DialogInterface.OnClickListener _positiveListener;
    private String _txtNegative;
    private DialogInterface.OnClickListener _negativeListener;

    /**
     * @param context 실행 Activity에서 전달받는 context.
     */
    private JoypleDialog(Context context) {
        super(context);
    }

    /**
     * JoypleDialog에 Title을 설정합니다.
     * @param color Color 값. (color 값이 -1인 경우 layout에 설정된 기본 값을 사용합니다.)
     * @param title Title에 표시할 Text 값.
     */
    private void setTitle(@ColorInt int color, String title) {
        // The setters only store values, which reach the views later when onCreate calls init.
        _titleColor = color;
        _title = title;
    }

    /**
     * JoypleDialog에 MainContent를 설정합니다.
     * @param color Color 값. (color 값이 -1인 경우 layout에 설정된 기본 값을 사용합니다.)
     * @param mainContent MainContent에 표시할 Text 값.
     */
    private void setMainContent(@ColorInt int color, String mainContent) {
        _mainContentColor = color;
        _mainContent = mainContent;
    }

    /**
     * JoypleDialog에 SubContent를 설정합니다.
     * @param color Color 값. (color 값이 -1인 경우 layout에 설정된 기본 값을 사용합니다.)
     * @param subContent SubContent에 표시할 Text 값.
     */
    private void setSubContent(@ColorInt int color, String subContent) {
        _subContentColor = color;
        _subContent = subContent;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only records the flag for the click listener and init, and the superclass is not called
        // here.
        _cancelable = cancelable;
    }

    /**
     * JoypleDialog에 Positive 버튼(확인 버튼)을 설정합니다.
     * @param txtPositive Positive 버튼에 표시할 Text 값.
     * @param listener Positive 버튼에 전달할 Listener 값.
     */
    private void setPositiveListener(String txtPositive, DialogInterface.OnClickListener listener) {
        this._txtPositive = txtPositive;
        this._positiveListener = listener;
    }

    /**
     * JoypleDialog에 Negative 버튼(취소 버튼)을 설정합니다.
     * @param txtNegative Negative 버튼에 표시할 Text 값.
     * @param listener Negative 버튼에 전달할 Listener 값.
     */
    private void setNegativeListener(String txtNegative, DialogInterface.OnClickListener listener) {
        this._txtNegative = txtNegative;
        this._negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout and view ids are resolved at run time through JR, using names returned by
        // Presto.getS.
        setContentView(JR.layout(Presto.getS("A0AFC376CF6C2383257D78222D1E24DF")));
        _layoutBtn1 = (RelativeLayout) findViewById(JR.id(Presto.getS("3C38A61758AF833B373EE3EAFED9891D73ECEEFB39CCECB68B836646018A25B1")));
        _layoutBtn2 = (RelativeLayout) findViewById(JR.id(Presto.getS("3C38A61758AF833B373EE3EAFED9891D7644B5DBBE37D5C7BE3F5E3E3608DC51")));
        _btnConfirm1 = (RelativeLayout) findViewById(JR.id(Presto.getS("3C38A61758AF833B373EE3EAFED9891D54F8B8FD06B4804EFCCBA3C3B04B268E")));
        _btnConfirm2 = (RelativeLayout) findViewById(JR.id(Presto.getS("3C38A61758AF833B373EE3EAFED9891D58AAF7CB27274D63CFAE39CDE3979865")));
        _btnCancel2 = (RelativeLayout) findViewById(JR.id(Presto.getS("8C3A8E1411D77F64296C046BC063C30DC59239697BBB413EF4D9238202E737EB")));
        _txtConfirm1 = (TextView) findViewById(JR.id(Presto.getS("3C38A61758AF833B373EE3EAFED9891D13371851488DC146C496A73D83A6404A")));
        _txtConfirm2 = (TextView) findViewById(JR.id(Presto.getS("3C38A61758AF833B373EE3EAFED9891D0CE8414F8C194EE6746DCBF3BC88C387")));
        _txtCancel2 = (TextView) findViewById(JR.id(Presto.getS("8C3A8E1411D77F64296C046BC063C30DFD2FC42598CAD86E3743D6ED3B79506A")));

        _txtTitle = (TextView) findViewById(JR.id(Presto.getS("3AD3E764BBDE380D956468AD32A93E138C5351A53074FFFF9A2B7AF91D6F8BF9")));
        _txtMainContent = (TextView) findViewById(JR.id(Presto.getS("C1F44F429779E18FE171AD77F0849997357B24EBFA74E923DEBBF09C47F8AD3B")));
        _txtSubContent = (TextView) findViewById(JR.id(Presto.getS("9AD1A57DBB4E4CAAFF7EBF63940AEA8E6576FA724E66D743EA576B620883BB78")));

        // init must run after every lookup above because it writes to all of those views.
        init();
    }

    /**
     * One listener serves all three buttons. The two-button layout's cancel button, and any button
     * when no positive listener is set, goes to the negative branch; otherwise confirm buttons go
     * to the positive branch.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal happens before the listener callback is invoked.
            if (_cancelable) JoypleDialog.this.dismiss();

            int id = v.getId();
            // Negative 버튼은 0, Positive 버튼은 1을 전달합니다.
            if (id == _btnCancel2.getId() || _positiveListener == null) {
                if (_negativeListener != null) _negativeListener.onClick(JoypleDialog.this, 0);
            } else {
                if (_positiveListener != null) _positiveListener.onClick(JoypleDialog.this, 1);
            }
        }
    };

    /**
     * 외부에서호출된 설정 값을 이용하여 JoypleDialog의 기본 설정을 초기화합니다.
     */
    private void init() {
        _btnConfirm1.setOnClickListener(onClickListener);
        _btnConfirm2.setOnClickListener(onClickListener);
        _btnCancel2.setOnClickListener(onClickListener);

        // An empty or null title is hidden with INVISIBLE so it keeps its space, while empty
        // content blocks below use GONE and collapse.
        if (TextUtils.isEmpty(_title)) {
            _txtTitle.setVisibility(View.INVISIBLE);
        } else {
            _txtTitle.setText(_title);
            // For example, Builder.setTitle("Notice") stores -1 and the layout colour stays, while
            // setTitle(0xFFFF0000, "Error") paints the title red.
            if (_titleColor != -1) _txtTitle.setTextColor(_titleColor);
        }

        if (TextUtils.isEmpty(_mainContent)) {
            _txtMainContent.setVisibility(View.GONE);
        } else {
            _txtMainContent.setText(_mainContent);
            if (_mainContentColor != -1) _txtMainContent.setTextColor(_mainContentColor);
        }

        if (TextUtils.isEmpty(_subContent)) {
            _txtSubContent.setVisibility(View.GONE);
        } else {
            _txtSubContent.setText(_subContent);
            if (_subContentColor != -1) _txtSubContent.setTextColor(_subContentColor);
        }

        // With no listeners the single confirm button is shown and cancelable is forced on, so
        // tapping it only dismisses the dialog.
        if (_positiveListener == null && _negativeListener == null) {
            _cancelable = true;
            _layoutBtn1.setVisibility(View.VISIBLE);
            _layoutBtn2.setVisibility(View.GONE);
        } else {
            // Without positive text the buttons keep their layout labels, and both confirm buttons
            // get the text because the choice of visible one comes later.
            if (!TextUtils.isEmpty(_txtPositive)) {
                _txtConfirm1.setText(_txtPositive);
                _txtConfirm2.setText(_txtPositive);
            }

            // The negative text only shows in the two-button layout, since _txtCancel2 is hidden
            // otherwise.
            if (!TextUtils.isEmpty(_txtNegative)) _txtCancel2.setText(_txtNegative);

            // Both listeners give two buttons, and exactly one gives the single confirm button,
            // which the click listener routes to whichever listener exists.
            if (_positiveListener != null && _negativeListener != null) {
                _layoutBtn1.setVisibility(View.GONE);
                _layoutBtn2.setVisibility(View.VISIBLE);
            } else {
                _layoutBtn1.setVisibility(View.VISIBLE);
                _layoutBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects the dialog settings, where every setter returns the same Builder for chaining and
     * the last call for a field wins.
     */
    public static class Builder {

        private Context _context;
        private int _titleColor;
        private int _mainContentColor;
        private int _subContentColor;
        private String _title;
        private String _mainContent;
        private String _subContent;
        private DialogInterface.OnClickListener _positiveListener;
        private String _txtPositiveBtn;
        private DialogInterface.OnClickListener _negativeListener;
        private String _txtNegativeBtn;
        /**
         * Cancelable defaults to true, so button presses dismiss unless the caller turns it off.
         */
        private boolean _cancelable = true;

        public Builder(Context context) {
            this._context = context;
        }

        /**
         * The one-argument setters pass -1 so the colour from the layout is kept.
         */
        public Builder setTitle(String title) {
            return this.setTitle(-1, title);
        }

        public Builder setTitle(@ColorInt int color, String title) {
            _titleColor = color;
            _title = title;
            return this;
        }

        public Builder setMainContent(String mainContent) {
            return this.setMainContent(-1, mainContent);
        }

        public Builder setMainContent(@ColorInt int color, String mainContent) {
            _mainContentColor = color;
            _mainContent = mainContent;
            return this;
        }

        public Builder setSubContent(String subContent) {
            return this.setSubContent(-1, subContent);
        }

        public Builder setSubContent(@ColorInt int color, String subContent) {
            _subContentColor = color;
            _subContent = subContent;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            _cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            // Null text keeps the layout's default label for the button.
            return setPositiveButton(null, listener);
        }


        public Builder setPositiveButton(String txtPositive, DialogInterface.OnClickListener listener) {
            this._txtPositiveBtn = txtPositive;
            this._positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            return setNegativeButton(null, listener);
        }

        public Builder setNegativeButton(String txtNegative, DialogInterface.OnClickListener listener) {
            this._txtNegativeBtn = txtNegative;
            this._negativeListener = listener;
            return this;
        }

        /**
         * Builder로 설정된 값을 이용하여 JoypleDialog 객체를 생성 합니다.
         * @return 생성된 JoypleDialog 객체
         */
        public JoypleDialog create() {
            // Each create() builds a new dialog from the Builder's current values.
            final JoypleDialog dialog = new JoypleDialog(_context);
            // Touches outside the dialog never close it, whatever the cancelable flag says.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(_titleColor, _title);
            dialog.setMainContent(_mainContentColor, _mainContent);
            dialog.setSubContent(_subContentColor, _subContent);
            dialog.setCancelable(_cancelable);
            dialog.setPositiveListener(_txtPositiveBtn, _positiveListener);
            dialog.setNegativeListener(_txtNegativeBtn, _negativeListener);

            return dialog;
        }
    }
}
