/*
 * Shows an agreement page inside a WebView, wrapped in a centred content area with a close button.
 * The layout is inflated and wired up in the constructor. The page is loaded with an Authorization
 * header built from the client secret and the access token. Page-load callbacks show a shared
 * progress indicator and hide it again. Page scripts that ask for a file chooser get a system
 * picker limited to images. Pressing close sends a CLOSE_VIEW event to the listener set through
 * setOnGalvanoViewEvent.
 */
package com.galvano.platform.account.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.platform.ActivityResultHelper;
import com.galvano.platform.JR;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;
import com.galvano.platform.webview.JoypleWebClient;

import java.util.HashMap;
import java.util.Map;

public class GalvanoPrivacyAgreementView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private GalvanoViewEventListener mGalvanoViewEventListener;

    private WebView privacyMoveAgreementWebView;
    private RelativeLayout privacyAgreeContentArea;
    private RelativeLayout privacyAgreementCloseBtn;
    /**
     * Host activity, kept apart from mContext: it is passed to the page client and used to launch
     * the image picker.
     */
    private Activity mActivity;

    public void setOnGalvanoViewEvent(GalvanoViewEventListener listener) {
        mGalvanoViewEventListener = listener;
    }

    /**
     * The whole view is built here through createView. A caller can therefore register the event
     * listener only after construction.
     */
    public GalvanoPrivacyAgreementView(Context context, Activity activity) {
        super(context);

        mContext = context;
        mActivity = activity;
        createView();
    }

    private void createView() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout's children directly into this
        // RelativeLayout. The findViewById calls below depend on that to find them.
        inflater.inflate(JR.layout(Presto.getS("E0BFF268AB1469E92122948E9D6D30180BF1500FEB6C72C328BDE17E1ADCF8222774504ABC9BA9CB9F7F8BCDB84A0CBF")), this, true);

        privacyAgreeContentArea = (RelativeLayout) findViewById(JR.id(Presto.getS("66E0846D14EE360BB170CFEE728B7C95B2710A96E90610D65562C7B420F24DF0")));
        privacyAgreementCloseBtn = (RelativeLayout) findViewById(JR.id(Presto.getS("66E0846D14EE360BB170CFEE728B7C9508DCDAE9AE851B229A70507D987B8AC7")));
        privacyMoveAgreementWebView = (WebView) findViewById(JR.id(Presto.getS("66E0846D14EE360BB170CFEE728B7C95B7862021ED0566F38D4BAB46E2FEA3E2")));

        // The header helper gets four values: client secret, access token, and two empty strings.
        // The header is sent only with this one loadUrl request, not with later navigations the
        // page makes.
        String[] args = new String[] { Joyple.getInstance().getClientSecret(),
                Joyple.getInstance().getAccessToken(), "", "" };

        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("Authorization",
                Request.createAuthorizationHeaderValues(args));

        privacyMoveAgreementWebView.loadUrl("https://policy.platform.example/transfer/agreement2", additionalHttpHeaders);
        // Passing true clears disk-cached files as well as the in-memory cache.
        privacyMoveAgreementWebView.clearCache(true);
        privacyMoveAgreementWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = privacyMoveAgreementWebView.getSettings();
        // With scripts enabled and the window.open permission set on the next line, the page can
        // run its own scripts and open windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // javascript가 window.open()을 사용할 수 있도록 설정

        // Progress is shown when any page starts loading. It is hidden on a normal finish and also
        // on an HTTP error response, so an error page does not leave the indicator on screen.
        privacyMoveAgreementWebView.setWebViewClient(new JoypleWebClient(mActivity, new JoypleWebClient.WebEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Joyple.getInstance().showProgress(mContext);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Joyple.getInstance().hideProgress();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Joyple.getInstance().hideProgress();
            }
        }));

        privacyMoveAgreementWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // The three openFileChooser overloads all funnel into the one-argument form. The
            // acceptType and capture values are dropped, so the picker always asks for image
            // content.
            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
                openFileChooser(uploadMessage);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
                openFileChooser(uploadMessage);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Asks for openable content of type image and starts the picker through
                // ActivityResultHelper with request code 15003 on the host activity.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ActivityResultHelper.startActivityForResult(mActivity, 15003, i, new ActivityResultHelper.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {

                    }
                });
            }
        });

        // The layout size follows the current orientation. Portrait and landscape use the same
        // width dimension but different height dimensions, each converted from resources to whole
        // pixels.
        RelativeLayout.LayoutParams rltParam = null;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            rltParam = new RelativeLayout.LayoutParams((int)getResources().getDimension(JR.dimen(Presto.getS("656A937351A25A5358C0F0AD0918D6E6D27358281604D0D67086F61D4EE7F0D3801981CF832A1EF32B2C44BFFEE531CF"))),(int)getResources().getDimension(JR.dimen(Presto.getS("656A937351A25A5358C0F0AD0918D6E6F0C85635E8E9478F002AD5F934C38ADD282179DFF7CF3D8183A3711EC2EE5B7B"))));
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            rltParam = new RelativeLayout.LayoutParams((int)getResources().getDimension(JR.dimen(Presto.getS("656A937351A25A5358C0F0AD0918D6E6D27358281604D0D67086F61D4EE7F0D3801981CF832A1EF32B2C44BFFEE531CF"))),(int)getResources().getDimension(JR.dimen(Presto.getS("656A937351A25A5358C0F0AD0918D6E6AE099737DA112A5D119CE328FD9C3ACA8B292734D7DEFD25980DAAF26EE9349E"))));
        }
        // Centring is added after the size is chosen, so the content area sits in the middle of
        // this view in either orientation.
        rltParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        privacyAgreeContentArea.setLayoutParams(rltParam);


        // The view itself handles clicks. onClick tells the close button apart by comparing view
        // ids.
        privacyAgreementCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Clicks from any view other than the close button fall through and are ignored.
        if (id == privacyAgreementCloseBtn.getId()) {
            doCloseView();
        }
    }

    private void doCloseView() {
        // The listener from setOnGalvanoViewEvent must be set before the close button is pressed.
        mGalvanoViewEventListener.onReceiveEvent(GalvanoViewEventListener.GalvanoViewEvent.CLOSE_VIEW);
    }
}
