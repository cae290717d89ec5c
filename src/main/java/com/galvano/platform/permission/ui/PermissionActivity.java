/*
 * Shows a swipeable explanation screen for the runtime permissions named in the launching intent,
 * one page per permission. init binds the views, builds the page list through getPermissionData,
 * and wires the pager, indicator, title and buttons so that they follow the current page. Each
 * page's texts and the title are built the same way: an optional Korean prefix, then strings
 * looked up per permission. The pager listener keeps _curPosition in step with the visible page,
 * and the Next button reads it. The activity finishes itself only with RESULT_CANCELED, while the
 * settings button opens the system app-details screen and leaves this activity running.
 */
package com.galvano.platform.permission.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.JR;
import com.galvano.platform.permission.RuntimePermissions;
import com.galvano.platform.permission.RuntimePermissions.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends Activity {

    /**
     * Pairs a permission with the drawable shown on its page; the drawable is chosen by
     * orientation when the list is built.
     */
    public class PermissionData {

        private final Permission permission;
        private final int imgResId;

        public PermissionData(Permission permission, int imgResId) {
            this.permission = permission;
            this.imgResId = imgResId;
        }

        public Permission getPermission() {
            return permission;
        }

        public int getImgResId() {
            return imgResId;
        }
    }

    /**
     * Builds one page per PermissionData, in list order; the pager asks for pages by position and
     * removes them itself.
     */
    public class PermissionAdapter extends PagerAdapter {
        LayoutInflater inflater;
        private List<PermissionData> permissionDatas;

        public PermissionAdapter(LayoutInflater inflater, List<PermissionData> permissionDatas) {
            this.inflater = inflater;
            this.permissionDatas = permissionDatas;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent and then added to the container by hand, which
            // is what a PagerAdapter must do before it returns the page key.
            View view = inflater.inflate(JR.layout(Presto.getS("B0850EDA7D3CAD26A262F7DD2AC68D96841E09127065B47DAB02CC9C25382B49")), null);

            PermissionData data = permissionDatas.get(position);
            ImageView imgPermission = (ImageView) view.findViewById(JR.id(Presto.getS("A729F308FB943C5786DB97DF48B9292E51EAA8538394D4960110C2C5D5B174FA")));
            TextView txtDesc1 = (TextView) view.findViewById(JR.id(Presto.getS("C1414A4E048EFDDDE0CBC47A3849F150AB45611543684D1A95A28EC68B6371CF")));
            TextView txtDesc2 = (TextView) view.findViewById(JR.id(Presto.getS("C1414A4E048EFDDDE0CBC47A3849F15000BF871EFAAB57A7202E01D29BF335D1")));
            // Both texts start empty, so a permission outside the branches below gets only the
            // prefix (or nothing); getPermissionData never produces such entries.
            String descStr = "";
            String desc2Str = "";

            // In the Korean service locale the description starts with "[선택] " (optional) when
            // _enableChoiceStr is set, and otherwise with "[필수] " (required).
            if (DeviceUtilsManager.getInstance().isServiceLocaleKorea()) {
                if (_enableChoiceStr)
                    descStr += "[선택] ";
                else
                    descStr += "[필수] ";

            }
            // Read and write external storage share one pair of texts, so either one shows the
            // same page content.
            if(data.getPermission() == Permission.WRITE_EXTERNAL_STORAGE || data.getPermission() == Permission.READ_EXTERNAL_STORAGE){
                descStr += JR.getString(Presto.getS("ED9EEC38A6FA830C0AA536FAB08066B7CB26A2B538D7435544CA2FFA6408246C"));
                desc2Str += JR.getString(Presto.getS("ED9EEC38A6FA830C0AA536FAB08066B725B5F67B462203139D8571C6F6291B44"));
            }else if(data.getPermission() == Permission.READ_PHONE_STATE){
                descStr += JR.getString(Presto.getS("CA5813B4AA5EAE9B6350976ECA9AA96DF0D3EEC14F9A27A89E90D77701C85114"));
                desc2Str += JR.getString(Presto.getS("CA5813B4AA5EAE9B6350976ECA9AA96D0452ED0130D884C50834E9F07B07C1EA"));
            }

            txtDesc1.setText(descStr);
            txtDesc2.setText(desc2Str);

            imgPermission.setBackgroundResource(data.getImgResId());

            // The inflated view itself is returned as the page key, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to a View.
            container.addView(view);

            return view;

        }

        @Override
        public int getCount() {
            return this.permissionDatas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }
    }

    /**
     * Intent extra keys: a boolean that picks the optional or required prefix, and a string array
     * of permission names that become pages.
     */
    private static final String PERMISSION_ENABLE_CHOICE_KEY = "permission_enable_choice";
    private static final String PERMISSIONS_NAME_KEY = "permissions_name_key";
    private TextView _txtTitle;
    private RelativeLayout _btnTopExit;
    private Button _btnNext;
    private ViewPager _permissionPager;
    private JoypleIndicator _pagerIndicator;
    private boolean _enableChoiceStr;
    private Intent _intent;
    /**
     * Index of the visible page, written by the page listener and read by the Next button to
     * detect the last page.
     */
    private int _curPosition;
    private List<PermissionData> _permissionDatas;
    private boolean _isLandscape = false;

    private RelativeLayout _btnSetting;
    private ImageView _imgSetting;
    private TextView _txtSetting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JR.layout(Presto.getS("B0850EDA7D3CAD26A262F7DD2AC68D962A584EB475F54842B13D0BAADF283454")));
        init();
    }

    /**
     * init runs again after a configuration change without setContentView, so the views are looked
     * up again, the orientation is re-read and the pages are rebuilt with the matching portrait or
     * landscape images.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }

    @Override
    public void onBackPressed() {
        // Every path by which this activity finishes itself (back, top exit, Next on the last
        // page) reports RESULT_CANCELED with the launching intent.
        setResult(RESULT_CANCELED, _intent);
        super.onBackPressed();
    }

    /**
     * Looks up the views, reads the intent extras, builds the pages and then attaches the
     * listeners; the page list must exist before the title, indicator and adapter are set.
     */
    private void init() {
        _txtTitle = (TextView) findViewById(JR.id(Presto.getS("AC665CD7A4591CCC0AA3B07B711C0E044D6CEA4473CA25E4F9286DB697E13406")));
        _pagerIndicator = (JoypleIndicator) findViewById(JR.id(Presto.getS("B0850EDA7D3CAD26A262F7DD2AC68D9661857228ECD3D1510385C8AF2B5B724E")));
        _permissionPager = (ViewPager) findViewById(JR.id(Presto.getS("B0850EDA7D3CAD26A262F7DD2AC68D96570E890C255D1CAB3EF707DE3537AD44")));
        _btnSetting = (RelativeLayout) findViewById(JR.id(Presto.getS("F445412F63053BBDDAC9BF3BF856C4682EC5549821551018D6DC3666A60C4579")));
        _imgSetting = (ImageView) findViewById(JR.id(Presto.getS("EE0783A59DA49531BF8018D0157612659F29A2DB9EEC3A2676EBD84465ACBA59")));
        _txtSetting = (TextView) findViewById(JR.id(Presto.getS("7711FC9B8FF29414FC576E0F428F44EC2A0F9E0A678A71EC6AEA14E9F6AA2B84")));
        _btnTopExit = (RelativeLayout) findViewById(JR.id(Presto.getS("8E8872F9CAED79BFB36DC6D5AFFD31E18E31B42ADEA3015D31DA0F4D89CBFE57")));
        _btnNext = (Button) findViewById(JR.id(Presto.getS("8DFF95FDBFC416A93B8C9E18936C036BF3EEDB3EBADE52E8654D764CFDA841D4")));

        _intent = getIntent();
        _enableChoiceStr = _intent.getBooleanExtra(PERMISSION_ENABLE_CHOICE_KEY, false);
        // The orientation flag must be set before getPermissionData, because it picks the _land
        // image variants.
        _isLandscape = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _isLandscape = true;
        }
        _curPosition = 0;
        _permissionDatas = getPermissionData();

        // With several pages the top exit is hidden until the last page is selected; with a single
        // page it keeps the visibility the layout gives it.
        if (_permissionDatas.size() > 1) {
            _btnTopExit.setVisibility(View.GONE);
        }

        // Reads the first entry directly, so at least one recognised permission name must arrive
        // in the extras.
        PermissionData permissionData = _permissionDatas.get(0);
        setTitle(permissionData);

        // The indicator gets one dot per page, plus normal and selected drawables.
        _pagerIndicator.crateIndicatorPanel(_permissionDatas.size(), JR.drawable("btn_galvano_permission_page"), JR.drawable("btn_galvano_permission_page_on"));
        _permissionPager.setAdapter(new PermissionAdapter(getLayoutInflater(), _permissionDatas));

        // Keeps the index, indicator, title and exit button in step with the page. For example,
        // with 3 pages the exit button is hidden on positions 0 and 1 and shown on position 2.
        _permissionPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                _curPosition = position;
                _pagerIndicator.selectIndicator(position);

                PermissionData permissionData = _permissionDatas.get(position);
                setTitle(permissionData);

                _btnTopExit.setVisibility(View.GONE);
                if (position == _permissionDatas.size() - 1) {
                    _btnTopExit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

        });

        // ACTION_DOWN shows the pressed look, and ACTION_UP restores it and opens settings.
        // Returning true consumes the gesture, so this view keeps receiving the events that follow
        // DOWN.
        _btnSetting.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    _imgSetting.setBackgroundResource(JR.drawable("btn_galvano_permission_setting_press"));
                    _txtSetting.setTextColor(0xFFFF6D00);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    _imgSetting.setBackgroundResource(JR.drawable("btn_galvano_permission_setting"));
                    _txtSetting.setTextColor(0xFFFFFFFF);
                    // The "package" scheme URI with this app's package name makes the app-details
                    // settings screen open for this app.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                return true;
            }

        });

        _btnTopExit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, _intent);
                finish();
            }
        });

        _btnNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the last page Next closes the screen. On any other page it advances one page,
                // and the page listener then updates _curPosition.
                if (_curPosition == _permissionDatas.size() - 1) {
                    setResult(RESULT_CANCELED, _intent);
                    finish();
                    return;
                }

                _permissionPager.setCurrentItem(_curPosition + 1);
            }
        });
    }

    /**
     * Builds the header the same way as the page description: the locale-dependent prefix, then a
     * title string for storage or phone-state permissions.
     */
    private void setTitle(PermissionData permissionData) {

        String titleStr = "";

        if (DeviceUtilsManager.getInstance().isServiceLocaleKorea()) {
            if (_enableChoiceStr) {
                titleStr += "[선택] ";
            } else {
                titleStr += "[필수] ";
            }
        }

        if(permissionData.getPermission() == Permission.WRITE_EXTERNAL_STORAGE || permissionData.getPermission() == Permission.READ_EXTERNAL_STORAGE){
            titleStr += JR.getString(Presto.getS("ED9EEC38A6FA830C0AA536FAB08066B7FF004D954987FF466E9039A087AD3BAF"));
        }else if(permissionData.getPermission() == Permission.READ_PHONE_STATE){
            titleStr += JR.getString(Presto.getS("CA5813B4AA5EAE9B6350976ECA9AA96D1ED9FBAC030A511E74F7F470964012C5"));
        }

        _txtTitle.setText(titleStr);


    }

    /**
     * Turns the permission names in the extras into page data. It returns an empty list when the
     * extras or the array are missing.
     */
    private List<PermissionData> getPermissionData() {

        List<PermissionData> permissionDatas = new ArrayList<PermissionActivity.PermissionData>();

        HashMap<String, PermissionData> hashPermission = new HashMap<String, PermissionActivity.PermissionData>();
        String strPermission[] = null;

        if (_intent.getExtras() != null) {
            strPermission = _intent.getExtras().getStringArray(PERMISSIONS_NAME_KEY);
        }

        if (strPermission != null) {
            for(int i = 0 ; i < strPermission.length ; i++) {
                // Entries are keyed by their simple permission name, so repeated names keep only
                // the first one seen. Names that resolve to any permission other than external
                // storage or READ_PHONE_STATE are skipped.
                RuntimePermissions runtimePermissionspermission = RuntimePermissions.getRuntimePermissions(strPermission[i]);

                // 중복제거
                if(!hashPermission.containsKey(runtimePermissionspermission.getSimplePermissionName())) {
                    Permission permission = runtimePermissionspermission.getPermission();
                    if(permission == Permission.WRITE_EXTERNAL_STORAGE || permission == Permission.READ_EXTERNAL_STORAGE) {
                        int imgResId;
                        if (_isLandscape) {
                            imgResId = JR.drawable("img_galvano_permission_writestorage_land");
                        } else {
                            imgResId = JR.drawable("img_galvano_permission_writestorage");
                        }
                        hashPermission.put(runtimePermissionspermission.getSimplePermissionName(), new PermissionData(permission, imgResId));
                    }else if(permission == Permission.READ_PHONE_STATE){
                        int imgResId;
                        if (_isLandscape) {
                            imgResId = JR.drawable("img_galvano_permission_readphone_land");
                        } else {
                            imgResId = JR.drawable("img_galvano_permission_readphone");
                        }
                        hashPermission.put(runtimePermissionspermission.getSimplePermissionName(), new PermissionData(permission, imgResId));
                    }
                }
            }

            // Pages are added in HashMap iteration order, which need not match the order of the
            // names in the extras.
            for(String key: hashPermission.keySet()){
               permissionDatas.add(hashPermission.get(key));
            }
        }
        return permissionDatas;
    }

}
