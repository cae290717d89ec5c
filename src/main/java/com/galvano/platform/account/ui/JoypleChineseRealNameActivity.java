/*
 * Collects a name and an ID number, checks the ID number for duplicates when the game
 * configuration requires it, and registers the pair through the auth API, reporting the outcome to
 * the launching activity as a result code. The confirm button and the keyboard Done action both
 * submit, and submission runs startAddChineseRealName → sendAddChineseRealName →
 * checkDuplicateExistChineseIDNumber → Joyple.Auth.AddChineseRealName. Success sets 15015 and
 * finishes, closing or Back sets 15016, and a failed step shows the error text and keeps the
 * screen open. The view fields are assigned once in onCreate, and the shared listeners read them
 * through the static getters.
 */
package com.galvano.platform.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.china.JoypleChineseRealNameInfo;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.regex.Pattern;

public class JoypleChineseRealNameActivity extends FragmentActivity {

    private static String TAG = JoypleUtil.GetClassTagName(JoypleChineseRealNameActivity.class);

    /**
     * The decor view and its system UI flags are captured in onCreate and passed to
     * hideSoftHomeKey again whenever the window regains focus.
     */
    private View mDecorView;
    private int mUiOption;

    private RelativeLayout mBtnClose;
    private RelativeLayout mBtnConfirm;
    /**
     * Overlay over the confirm button, visible while either field is empty; the text watcher
     * toggles it together with the confirm button's enabled state.
     */
    private RelativeLayout mDisableConfirm;
    private EditText mEditName;
    private EditText mEditIdNumber;
    private View mLineFocusName;
    private View mLineFocusIdNumber;
    private LocalTextView mTxtError;

    @Override
    public void onBackPressed() {
        // Back behaves like the close button: result code 15016 with no data intent, then finish.
        setResult(15016);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the main context the activity finishes before the layout is set or any view is
        // looked up, so no listeners are attached.
        if (JoypleGameInfoManager.GetInstance().getMainContext() == null) {
            JoypleLogger.d("Galvano.getStaticContext() is null");
            finish();
            return;
        }

        mDecorView = getWindow().getDecorView();
        // The flags are read before setContentView and kept; onWindowFocusChanged reuses this same
        // value each time.
        mUiOption = getWindow().getDecorView().getSystemUiVisibility();
        JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);

        // Layout and ids are resolved by name through JR, and init dereferences every view found
        // below, so each of these ids must exist in this layout.
        setContentView(JR.layout("joyple_chinese_realname"));

        mBtnClose = (RelativeLayout) findViewById(JR.id("joyple_chinese_realname_close_btn"));
        mBtnConfirm = (RelativeLayout) findViewById(JR.id("joyple_chinese_realname_confirm_btn"));
        mDisableConfirm = (RelativeLayout) findViewById(JR.id("joyple_chinese_realname_disable_btn"));
        mEditName = (EditText) findViewById(JR.id("joyple_chinese_realname_name_edit"));
        mEditIdNumber = (EditText) findViewById(JR.id("joyple_chinese_realname_idnumber_edit"));
        mLineFocusName = findViewById(JR.id("joyple_chinese_realname_name_focus"));
        mLineFocusIdNumber = findViewById(JR.id("joyple_chinese_realname_idnumber_focus"));
        mTxtError = (LocalTextView) findViewById(JR.id("joyple_chinese_realname_err_text"));

        // init must follow the lookups because it attaches listeners to the fields just assigned.
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);
        }
    }

    private void init(){
        mBtnClose.setOnClickListener(mOnClickListener);
        mBtnConfirm.setOnClickListener(mOnClickListener);
        // Stays disabled until the text watcher sees both fields non-empty.
        mBtnConfirm.setEnabled(false);

        mEditName.addTextChangedListener(mTextWatcher);
        mEditIdNumber.addTextChangedListener(mTextWatcher);

        mEditName.setOnFocusChangeListener(mOnFocusChangeListener);
        mEditIdNumber.setOnFocusChangeListener(mOnFocusChangeListener);
        // Done on the ID field submits whatever both fields currently hold, without consulting the
        // confirm button's enabled state; returning false leaves the IME's default handling in
        // place as well.
        mEditIdNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    startAddChineseRealName(JoypleChineseRealNameActivity.this, mEditName.getText().toString(), mEditIdNumber.getText().toString());
                }
                return false;
            }
        });

        // The filter sees only the text being inserted (source), not the whole field: returning ""
        // drops that insertion, and returning null accepts it unchanged.
        mEditName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 한자 문자열 정규식
                String filterStr = ".*[\\u2e80-\\u2eff\\u31c0-\\u31ef\\u3200-\\u32ff\\u3400-\\u4dbf\\u4e00-\\u9fbf\\uf900-\\ufaff].*";
                Pattern ps = Pattern.compile(filterStr);
                // Because the pattern is wrapped in .*, one matching character anywhere lets the
                // whole insertion through: a paste of one listed ideograph plus "ab" is kept in
                // full, while "ab" alone is dropped. A deletion arrives as an empty source and
                // gets "", which still leaves the deletion in effect.
                if (!ps.matcher(source).matches()) {
                    return "";
                }
                return null;
        }}});
    }

    // 클릭 이벤트
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons: the close id is checked first, and any other view
            // that reaches this point is treated as confirm.
            int closeId = getBtnClose(JoypleChineseRealNameActivity.this).getId();
            if (v.getId() == closeId) {
                setResult(15016);
                finish();
                return;
            }

            String name = mEditName.getText().toString();
            String repIdentity = mEditIdNumber.getText().toString();
            startAddChineseRealName(JoypleChineseRealNameActivity.this, name, repIdentity);
        }
    };

    // 텍스트 입력 감지
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs for edits in either field and re-checks both lengths, so the button state follows
        // the two current values, not just the edited one; no format check is done here, only
        // emptiness.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 두 필드 모두 값이 존재할 때만 확인 버튼 활성화
            if (mEditName.getText().length() > 0 && mEditIdNumber.getText().length() > 0) {
                getDisableConfirm(JoypleChineseRealNameActivity.this).setVisibility(View.GONE);
                getBtnConfirm(JoypleChineseRealNameActivity.this).setEnabled(true);
            } else {
                getBtnConfirm(JoypleChineseRealNameActivity.this).setEnabled(false);
                getDisableConfirm(JoypleChineseRealNameActivity.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shared by both fields: gaining focus shows that field's underline and losing focus
            // hides it; any view other than the name field is treated as the ID field.
            int viewVisibility = hasFocus ? View.VISIBLE : View.GONE;

            if (v.getId() == getEditName(JoypleChineseRealNameActivity.this).getId()) {
                getLineFocusName(JoypleChineseRealNameActivity.this).setVisibility(viewVisibility);
            } else {
                getLineFocusIdNumber(JoypleChineseRealNameActivity.this).setVisibility(viewVisibility);
            }
        }
    };

    /**
     * Static entry point for the click and editor-action handlers; it only delegates to the given
     * instance.
     */
    public static void startAddChineseRealName(final JoypleChineseRealNameActivity joypleChineseRealNameActivity, final String name, final String idNumber){
        joypleChineseRealNameActivity.sendAddChineseRealName(name, idNumber);
    }

    /**
     * Two asynchronous steps run in order: the duplicate check, then registration only if the
     * check succeeded. A failure in either shows the error text and leaves both fields as they are
     * for another attempt; the error is hidden again only after full success.
     */
    private void sendAddChineseRealName(final String name, final String idNumber) {
        checkDuplicateExistChineseIDNumber(idNumber, new IJoypleResultCallback<JoypleChineseRealNameInfo>() {
            @Override
            public void onResult(JoypleResult<JoypleChineseRealNameInfo> result) {
                if (result.isSuccess() == false) {
                    JoypleChineseRealNameActivity.getTxtError(JoypleChineseRealNameActivity.this).setVisibility(View.VISIBLE);
                    return;
                }

                Joyple.Auth.AddChineseRealName(JoypleChineseRealNameActivity.this, name, idNumber, new IJoypleResultCallback<String>() {
                    @Override
                    public void onResult(JoypleResult<String> result) {
                        if (result.isSuccess() == false) {
                            JoypleChineseRealNameActivity.getTxtError(JoypleChineseRealNameActivity.this).setVisibility(View.VISIBLE);
                            return;
                        }

                        JoypleChineseRealNameActivity.getTxtError(JoypleChineseRealNameActivity.this).setVisibility(View.GONE);
                        Intent resultIntent = new Intent();
                        // The result intent is empty, so the caller learns only success from the
                        // code 15015.
                        setResult(15015,resultIntent);
                        finish();
                    }
                });
            }
        });
    }
    
    /**
     * When duplicates are allowed, the callback fires synchronously with a success result whose
     * payload is null, and no server request is made; otherwise the server's result, success or
     * failure, is passed on unchanged, so callers cannot count on a payload being present.
     */
    private void checkDuplicateExistChineseIDNumber(final String repIdentity, final IJoypleResultCallback<JoypleChineseRealNameInfo> callback) {
        // ChineseRealNameDuplicate 여부 조회
        if (JoypleGameInfoManager.GetInstance().isEnableChineseRelaNameDuplicate()) {
            // 가능한 경우 성공
            callback.onResult(JoypleResult.GetSuccessResult(null));
        } else {
            // 불가능한 경우 서버 정보 조회
            Joyple.Auth.CheckDuplicateExistChineseIDNumber(this, repIdentity, new IJoypleResultCallback<JoypleChineseRealNameInfo>() {
                @Override
                public void onResult(JoypleResult<JoypleChineseRealNameInfo> result) {
                    // 결과 전달
                    callback.onResult(result);
                }
            });
        }
    }

    /**  ================================================== getter ================================================== **/
    public static RelativeLayout getBtnClose(JoypleChineseRealNameActivity activity){ return activity.mBtnClose; }
    /**
     * Static accessors return the view fields of the instance passed in; the anonymous listeners
     * above reach the views through them.
     */
    public static RelativeLayout getBtnConfirm(JoypleChineseRealNameActivity activity){ return activity.mBtnConfirm; }
    public static RelativeLayout getDisableConfirm(JoypleChineseRealNameActivity activity){ return activity.mDisableConfirm; }
    public static EditText getEditName(JoypleChineseRealNameActivity activity){ return activity.mEditName; }
    public static EditText getEditIdNumber(JoypleChineseRealNameActivity activity){ return activity.mEditIdNumber; }
    public static View getLineFocusName(JoypleChineseRealNameActivity activity){ return activity.mLineFocusName; }
    public static View getLineFocusIdNumber(JoypleChineseRealNameActivity activity){ return activity.mLineFocusIdNumber; }
    public static LocalTextView getTxtError(JoypleChineseRealNameActivity activity){ return activity.mTxtError; }
    /**  ================================================== getter ================================================== **/
}
