/*
 * Shows a terms-agreement panel with two checkable rows, one per policy, each with a link beside
 * it. Tapping a row flips its flag, resizes the row and starts a shared agree or cancel animation,
 * and when that animation ends its listener swaps the plain and checked icons to match the flags.
 * When an animation ends with both flags true, doAgreement stores the agreement preferences and
 * sends SUCCESS_AGREEMENT to the registered listener. The link buttons open the matching policy
 * page through an ACTION_VIEW intent.
 */
package com.galvano.platform.account.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.platform.JR;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;

/**
 * 약관 동의 창 클래스.
 */
public class GalvanoAgreementView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Each row has a plain icon and a checked icon, and the animation listeners show one and hide
	 * the other according to isPrivateCheck or isMobileCheck.
	 */
	private ImageView privateTermAgreeIv;
	private ImageView privateTermAgreeClieckedIv;
	private ImageView mobileTermsAgreeIv;
	private ImageView mobileTermsAgreeClieckedIv;
	private RelativeLayout termsContentArea;
	private RelativeLayout privateTermsAddBtn;
	private RelativeLayout mobileTermsAddBtn;
	private RelativeLayout privateTermsBtn;
	private RelativeLayout mobileTermsBtn;
	
	private Context mContext;
	/**
	 * doAgreement sends its result event through this listener.
	 */
	private GalvanoViewEventListener mGalvanoViewEventListener;
	
	public void setOnGalvanoViewEvent(GalvanoViewEventListener galvanoViewEventListener) {
		mGalvanoViewEventListener = galvanoViewEventListener;
	}
	
	public GalvanoAgreementView(Context context) {
		super(context);
		
		mContext = context;
		// The view is built in the constructor, so every child lookup and listener is ready as
		// soon as the object exists.
		createView();
	}

	private void createView() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing this with attach set to true makes the inflated layout the children of this
			// RelativeLayout, so findViewById below searches it.
			inflater.inflate(JR.layout(Presto.getS("E0BFF268AB1469E92122948E9D6D30181C767F1AB19F161012B9A49C978A099F")), this, true);
			
			termsContentArea = 		(RelativeLayout) findViewById(JR.id(Presto.getS("B0D5E600CA9CB7D0E91AEDA6606044B81F9E3A03DE9763F04937C9A99354D10B")));
			privateTermsAddBtn = 	(RelativeLayout) findViewById(JR.id(Presto.getS("17F90E6C7F63B6677417A1D21856E17214DA06D0390F32E19B69544516385A3B")));
			privateTermsBtn = 		(RelativeLayout) findViewById(JR.id(Presto.getS("B37E666C74AA9BA1A51400BF0D68C47A")));			
			privateTermAgreeIv = 	(ImageView) findViewById(JR.id(Presto.getS("E271FCFED1B1A08E387F18FF1B93554822BA41CA8BA59663E012084F4891D7F6")));
			privateTermAgreeClieckedIv = (ImageView) findViewById(JR.id(Presto.getS("E271FCFED1B1A08E387F18FF1B9355484E2805A92C2915B54D4EC986FDFC572C")));
			
			mobileTermsAddBtn = 	(RelativeLayout) findViewById(JR.id(Presto.getS("DB05E758420E28CD863F79B9A3F1083F9114CA1EB83C0424810E8801E506A7C0")));
			mobileTermsBtn = 		(RelativeLayout) findViewById(JR.id(Presto.getS("EEDE08C465CEF56D622AD2E9AE9ADD93")));
			mobileTermsAgreeIv = 	(ImageView) findViewById(JR.id(Presto.getS("2FC2CCDA983C9006F46934D3A373D2B7E6C3C934A87A6E10E3C8526E98D33835")));
			mobileTermsAgreeClieckedIv = (ImageView) findViewById(JR.id(Presto.getS("2FC2CCDA983C9006F46934D3A373D2B74884992B7C038F633ED073835E93E2FF")));
			
			// The terms area gets a fixed width from a dimension resource and sits centred at the
			// bottom.
			LayoutParams termsContentLayout = new LayoutParams((int)getResources().getDimension(JR.dimen(Presto.getS("96249D0DAC8B08B7EB76CB7AC26A166879CA0A70DD6D8CCF6AA98A0D6803C6C0"))), LayoutParams.WRAP_CONTENT);
			// The bottom margin comes from a different dimension for portrait and landscape, and
			// any other orientation leaves the margin at 0.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				termsContentLayout.bottomMargin =  (int) getResources().getDimension(JR.dimen(Presto.getS("04A5948E2762BE8D279A0EDC7ECDD77C64D892FE009F1D7ED5417F281CBD9A1B")));
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {				
				termsContentLayout.bottomMargin =  (int) getResources().getDimension(JR.dimen(Presto.getS("04A5948E2762BE8D279A0EDC7ECDD77CAED242667C73EF1FCB519EAA1CB43F7C")));
			}
			termsContentLayout.addRule(CENTER_HORIZONTAL);
			termsContentLayout.addRule(ALIGN_PARENT_BOTTOM);
			termsContentArea.setLayoutParams(termsContentLayout);
			
			// A single agree animation and a single cancel animation are shared by both rows.
			agreeAni = AnimationUtils.loadAnimation(mContext, JR.anim(Presto.getS("82C4646F60BC0C0D5D385527D55CEAAF")));
			agreeAni.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					// The flag was already flipped in onClick before the animation started, so the
					// end handler reads the new state.
					if (isPrivateCheck) {
						privateTermAgreeIv.setVisibility(View.GONE);
						privateTermAgreeClieckedIv.setVisibility(View.VISIBLE);
					}
					
					if (isMobileCheck) {
						mobileTermsAgreeIv.setVisibility(View.GONE);
						mobileTermsAgreeClieckedIv.setVisibility(View.VISIBLE);
					}
					
					// Either animation's end can trigger the agreement, so finishing any animation
					// while both rows are checked completes it.
					if (isPrivateCheck && isMobileCheck) {
						doAgreement();
					}
				}
			});
			
			cancelAni = AnimationUtils.loadAnimation(mContext, JR.anim(Presto.getS("D3CBFC3B66F6F48001A4AD15E794381E")));
			cancelAni.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) { }				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// This resets only rows that are currently unchecked, and checked rows keep
					// their checked icon.
					if (!isPrivateCheck) {
						privateTermAgreeIv.setVisibility(View.VISIBLE);
						privateTermAgreeClieckedIv.setVisibility(View.GONE);
					}
					
					if (!isMobileCheck) {
						mobileTermsAgreeIv.setVisibility(View.VISIBLE);
						mobileTermsAgreeClieckedIv.setVisibility(View.GONE);
					}
					
					if (isPrivateCheck && isMobileCheck) {
						doAgreement();
					}
				}
			});
			
			// The four buttons share this view's onClick, which tells them apart by id.
			privateTermsAddBtn.setOnClickListener(this);
			mobileTermsAddBtn.setOnClickListener(this);
			privateTermsBtn.setOnClickListener(this);
			mobileTermsBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == privateTermsBtn.getId()) {
			// The flag flips before the animation starts because the animation's end handler
			// depends on it.
			if (isPrivateCheck) {
				isPrivateCheck = false;
				// New LayoutParams replace the old ones completely, so an unchecked row shrinks to
				// its content and a checked row stretches across the parent.
				LayoutParams privateTermsLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				privateTermsBtn.setLayoutParams(privateTermsLayout);

				privateTermAgreeClieckedIv.startAnimation(cancelAni);
			} else {
				isPrivateCheck = true;
				LayoutParams privateTermLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				privateTermsBtn.setLayoutParams(privateTermLayout);

				privateTermAgreeIv.startAnimation(agreeAni);
			}
		} else if (id == mobileTermsBtn.getId()) {
			if (isMobileCheck) {
				isMobileCheck = false;
				LayoutParams mobileTermsLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The mobile row is placed relative to the private row, so each replacement must
				// re-add the top margin and the BELOW and ALIGN_PARENT_LEFT rules or the row loses
				// its position.
				mobileTermsLayout.topMargin = (int) getResources().getDimension(JR.dimen(Presto.getS("815870B1463E6108B84D61B54BD0832C")));
				mobileTermsLayout.addRule(RelativeLayout.BELOW, privateTermsBtn.getId());
				mobileTermsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mobileTermsBtn.setLayoutParams(mobileTermsLayout);
				
				mobileTermsAgreeClieckedIv.startAnimation(cancelAni);
			} else {
				isMobileCheck = true;
				LayoutParams mobileTermsLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mobileTermsLayout.topMargin = (int) getResources().getDimension(JR.dimen(Presto.getS("815870B1463E6108B84D61B54BD0832C")));
				mobileTermsLayout.addRule(RelativeLayout.BELOW, privateTermsBtn.getId());
				mobileTermsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mobileTermsBtn.setLayoutParams(mobileTermsLayout);
				
				mobileTermsAgreeIv.startAnimation(agreeAni);
			}
		} else if (id == privateTermsAddBtn.getId()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The host and path are concatenated without an added separator, so each path constant
			// carries its own leading slash.
			String privateTermsUrl = POLICY_HOST + PRIVATE_TERMS_URI;
			Uri uri = Uri.parse(privateTermsUrl);
			intent.setData(uri);
			// The page opens in whatever app handles ACTION_VIEW for that URI, started from the
			// view's context.
			mContext.startActivity(intent);
		} else if (id == mobileTermsAddBtn.getId()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String mobileTermsUrl = POLICY_HOST + MOBILE_TERMS_URI;
			Uri uri = Uri.parse(mobileTermsUrl);
			intent.setData(uri);
			mContext.startActivity(intent);
		}
	}
	
	private Animation agreeAni;
	private Animation cancelAni;
	private static final String POLICY_HOST = "http://policy.service.example";
	private static final String PRIVATE_TERMS_URI = "/privacy";
	private static final String MOBILE_TERMS_URI = "/provision";
	
	/**
	 * Both flags start false, and onClick is the only place that changes them.
	 */
	private boolean isPrivateCheck;
	private boolean isMobileCheck;
	
	
	/**
	 * This needs the listener from setOnGalvanoViewEvent to be set before both rows can be
	 * checked. It records all three agreement preferences as true, then reports success.
	 */
	private void doAgreement() {
		// All three preferences are set to true together, even though the panel shows only two
		// rows, and they are written through Joyple.getContext() rather than this view's context.
		JoypleSharedPreferenceManager.setAgreementStatus(Joyple.getContext(), true);
		JoypleSharedPreferenceManager.setAgreementPushMarketing(Joyple.getContext(), true);
		JoypleSharedPreferenceManager.setAgreementPrivacyMove(Joyple.getContext(), true);

		// The event is sent after the preferences are stored.
		mGalvanoViewEventListener.onReceiveEvent(GalvanoViewEventListener.GalvanoViewEvent.SUCCESS_AGREEMENT);
	}
}
