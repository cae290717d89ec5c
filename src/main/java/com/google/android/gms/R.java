package com.google.android.gms;

public final class R {
	public static final class anim {
		public static final int email_login_area_hide = 2131034112;
		public static final int email_login_area_show = 2131034113;
		public static final int fragment_slide_hide = 2131034114;
		public static final int fragment_slide_show = 2131034115;
		public static final int grow_from_bottom = 2131034116;
		public static final int joyple_main_fade_in = 2131034117;
		public static final int joyple_main_fade_out = 2131034118;
		public static final int layout_leftin = 2131034119;
		public static final int layout_leftout = 2131034120;
		public static final int layout_rightin = 2131034121;
		public static final int layout_rightout = 2131034122;
		public static final int progress_style = 2131034123;
		public static final int sb__in = 2131034124;
		public static final int sb__out = 2131034125;
		public static final int shrink_from_top = 2131034126;

		/**
		 * 이용약관 노출 에니메이션
		 */
		public static final int terms_agreement = 2131034127;
		/**
		 * 이용약관 닫기 에니메이션
		 */
		public static final int terms_cancel = 2131034128;
	}

	public static final class attr {
		public static final int adSize = 2130771968;
		public static final int adSizes = 2130771969;
		public static final int adUnitId = 2130771970;
		public static final int ambientEnabled = 2130771993;
		public static final int appTheme = 2130771994;
		public static final int buttonSize = 2130771971;
		public static final int buyButtonAppearance = 2130772001;
		public static final int buyButtonHeight = 2130771998;
		public static final int buyButtonText = 2130772000;
		public static final int buyButtonWidth = 2130771999;
		public static final int cameraBearing = 2130771978;
		public static final int cameraTargetLat = 2130771979;
		public static final int cameraTargetLng = 2130771980;
		public static final int cameraTilt = 2130771981;
		public static final int cameraZoom = 2130771982;
		public static final int circleCrop = 2130771976;
		public static final int colorScheme = 2130771972;
		public static final int environment = 2130771995;
		public static final int fragmentMode = 2130771997;
		public static final int fragmentStyle = 2130771996;
		public static final int imageAspectRatio = 2130771975;
		public static final int imageAspectRatioAdjust = 2130771974;
		public static final int liteMode = 2130771983;

		public static final int mapType = 2130771977;
		public static final int maskedWalletDetailsBackground = 2130772004;
		public static final int maskedWalletDetailsButtonBackground = 2130772006;
		public static final int maskedWalletDetailsButtonTextAppearance = 2130772005;
		public static final int maskedWalletDetailsHeaderTextAppearance = 2130772003;
		public static final int maskedWalletDetailsLogoImageType = 2130772008;
		public static final int maskedWalletDetailsLogoTextColor = 2130772007;
		public static final int maskedWalletDetailsTextAppearance = 2130772002;

		public static final int scopeUris = 2130771973;
		public static final int uiCompass = 2130771984;
		public static final int uiMapToolbar = 2130771992;
		public static final int uiRotateGestures = 2130771985;
		public static final int uiScrollGestures = 2130771986;
		public static final int uiTiltGestures = 2130771987;
		public static final int uiZoomControls = 2130771988;
		public static final int uiZoomGestures = 2130771989;
		public static final int useViewLifecycle = 2130771990;
		public static final int windowTransitionStyle = 2130772009;
		public static final int zOrderOnTop = 2130771991;
	}

	public static final class bool {
		public static final int sb__is_phone = 2131689472;
		public static final int sb__is_swipeable = 2131689473;
	}

	public static final class color {

		public static final int AgainSendPress = 2131427364;
		public static final int Black = 2131427365;
		/**
		 * 글생편집 박스에서 글씨 색상
		 */
		public static final int BlackEdit = 2131427366;
		/**
		 * BrightGray
		 */
		public static final int Bright_Gray = 2131427367;
		// 배경이 Bright_Gray 일 때
		public static final int Bright_Gray_Background = 2131427368;
		public static final int Bright_Yellow = 2131427369;
		public static final int Bright_Yellow_Background = 2131427370;
		public static final int CheckBoxText = 2131427371;
		/**
		 * 어두운 회색
		 */
		public static final int DarkGray = 2131427372;
		public static final int DarkGray_Font = 2131427373;

		public static final int DisConnectBtn = 2131427374;
		public static final int DisConnectBtnPress = 2131427375;
		/**
		 * 글생 박스 사용 불가능 일때
		 */
		public static final int DisableInputBox = 2131427376;
		/**
		 * 어두운 회색
		 */
		public static final int DisuseGray = 2131427377;
		/**
		 * 어두운 회색 Press
		 */
		public static final int DisuseGrayPress = 2131427378;
		public static final int DivisionDarkLine = 2131427379;
		/**
		 * 구분선
		 */
		public static final int DivisionLine = 2131427380;
		/**
		 * 이메일 회색
		 */
		public static final int EmailGray = 2131427381;

		public static final int EmailPressGray = 2131427382;

		public static final int ExplainBackgroundGray = 2131427383;
		/**
		 * 설명 중간 어두운 회색
		 */

		public static final int ExplainTextDarkGray = 2131427384;
		/**
		 * 설명 회색
		 */
		public static final int ExplainTextGray = 2131427385;

		public static final int FacebookBlue = 2131427386;
		public static final int FacebookPressBlue = 2131427387;
		/**
		 * GrayScale Gainsboro
		 */
		public static final int Gainsboro = 2131427388;
		public static final int GoogleplusPressRed = 2131427389;
		/**
		 * 구글 빨강
		 */
		public static final int GoogleplusRed = 2131427390;
		/**
		 * 회색
		 */
		public static final int Gray = 2131427391;
		/**
		 * GrayScalse 배경
		 */
		public static final int GrayScaleBackground = 2131427392;
		// 배경이 Gray 일 때
		public static final int Gray_Background = 2131427393;
		// 배경이 Gray 일 때
		public static final int Gray_Font = 2131427394;
		/**
		 * 초록
		 */
		public static final int Green = 2131427395;
		/**
		 * 글쓰기 박스 경계선 색상
		 */
		public static final int InputBoxStroke = 2131427396;
		/**
		 * JOIN US 글쓰기 박스에서 글씨 색상
		 */
		public static final int InputText = 2131427397;
		/**
		 * JOIN US 글쓰기 박스에서 Hint 색상
		 */

		public static final int InputTextHint = 2131427398;

		public static final int Jet_Font = 2131427399;

		public static final int MiddleOrange = 2131427400;
		public static final int MoveBtnPress = 2131427401;
		/**
		 * 오렌지
		 */
		public static final int Orange = 2131427402;
		public static final int OrangeRed = 2131427403;
		// 배경이 Orange 일 때
		public static final int Orange_Font = 2131427404;
		/**
		 * 포인트
		 */
		public static final int PointOrange = 2131427405;
		public static final int PointOrangePress = 2131427406;

		/**
		 * 빨강
		 */
		public static final int Red = 2131427407;
		public static final int SmallExplainText = 2131427408;

		public static final int TabImageBackgroundPress = 2131427409;

		public static final int TextBtn = 2131427410;

		/**
		 * 체크 없는 글자 버튼 Press
		 */
		public static final int TextBtnPress = 2131427411;
		/**
		 * 상단 글자 버튼 경계선
		 */
		public static final int TextBtnStroke = 2131427412;
		public static final int TextBtnText = 2131427413;
		/**
		 * 상단 바 배경색 회색
		 */
		public static final int TopBackgroundGray = 2131427414;
		/**
		 * 반투명
		 */
		public static final int Translucence = 2131427415;
		/**
		 * 투명
		 */
		public static final int Transparent = 2131427416;

		/**
		 * 화이트
		 */
		public static final int White = 2131427417;

		/**
		 * 노란색
		 */
		public static final int Yellow = 2131427418;

		/**
		 * 액션 배경색
		 */
		public static final int sb__action_bg_color = 2131427419;

		/**
		 * 액션 글자색
		 */
		public static final int sb__action_text_color = 2131427420;

		/**
		 * 스낵바 배경색
		 */
		public static final int sb__background = 2131427421;

		/**
		 * 스낵바 글자색
		 */
		public static final int sb__text_color = 2131427422;

		/**
		 * JoyPle Color Define
		 */
		public static final int JoypleChineseRealnameBGColor = 2131427423;
		public static final int JoypleChineseRealnameBtnColor = 2131427424;
		public static final int JoypleChineseRealnameEditColor = 2131427425;
		public static final int JoypleChineseRealnameErrColor = 2131427426;
		public static final int JoypleChineseRealnameLineColor = 2131427427;
		public static final int JoypleChineseRealnamePolicyColor = 2131427428;
		public static final int JoypleDarkGrayButton = 2131427429;
		public static final int JoypleDarkGrayText = 2131427430;
		public static final int JoypleDialogBGColor = 2131427431;
		public static final int JoypleDialogCancelColor = 2131427432;
		public static final int JoypleDialogContentColor = 2131427433;
		public static final int JoypleDialogTitleColor = 2131427434;
		public static final int JoypleDisabledColor = 2131427435;
		public static final int JoypleDivider = 2131427436;
		public static final int JoypleEmailAreaLine = 2131427437;
		public static final int JoypleEmailBottomLine = 2131427438;
		public static final int JoypleErrorText = 2131427439;
		public static final int JoypleGrayText = 2131427440;
		public static final int JoypleHintText = 2131427441;
		public static final int JoypleMainBackground = 2131427442;
		public static final int JoypleMenuColor = 2131427443;
		public static final int JoypleOrangeButton = 2131427444;
		public static final int JoypleOrangeLine = 2131427445;
		public static final int JoypleOrangeText = 2131427446;
		public static final int JoyplePanelBackground = 2131427447;
		public static final int JoypleShadowBackground = 2131427448;
		public static final int JoypleTitlebarBackground = 2131427449;
		public static final int JoypleWhiteText = 2131427450;
		public static final int PopupEmailBtnBackground = 2131427451;
		public static final int PopupFacebookBtnBackground = 2131427452;
		public static final int PopupGoogleBtnBackground = 2131427453;
		public static final int PopupNextBtnBackground = 2131427454;
		public static final int PopupPanelBackground = 2131427455;
		public static final int PopupPressedForeground = 2131427456;
		public static final int PopupPressedText = 2131427457;
		public static final int PopupRegisterConfirmPassword = 2131427458;
		public static final int PopupTitleAreaLine = 2131427459;
		public static final int PopupTitleShadowBackground = 2131427460;
		public static final int PopupTitlebarBackground = 2131427461;

		public static final int common_action_bar_splitter = 2131427336;

		public static final int common_google_signin_btn_text_dark = 2131427462;
		public static final int common_google_signin_btn_text_dark_default = 2131427337;
		public static final int common_google_signin_btn_text_dark_disabled = 2131427339;
		public static final int common_google_signin_btn_text_dark_focused = 2131427340;
		public static final int common_google_signin_btn_text_dark_pressed = 2131427338;
		public static final int common_google_signin_btn_text_light = 2131427463;
		public static final int common_google_signin_btn_text_light_default = 2131427341;
		public static final int common_google_signin_btn_text_light_disabled = 2131427343;
		public static final int common_google_signin_btn_text_light_focused = 2131427344;
		public static final int common_google_signin_btn_text_light_pressed = 2131427342;

		public static final int common_plus_signin_btn_text_dark = 2131427464;
		public static final int common_plus_signin_btn_text_dark_default = 2131427328;
		public static final int common_plus_signin_btn_text_dark_disabled = 2131427330;
		public static final int common_plus_signin_btn_text_dark_focused = 2131427331;
		public static final int common_plus_signin_btn_text_dark_pressed = 2131427329;
		public static final int common_plus_signin_btn_text_light = 2131427465;
		public static final int common_plus_signin_btn_text_light_default = 2131427332;
		public static final int common_plus_signin_btn_text_light_disabled = 2131427334;
		public static final int common_plus_signin_btn_text_light_focused = 2131427335;
		public static final int common_plus_signin_btn_text_light_pressed = 2131427333;
		public static final int place_autocomplete_prediction_primary_text = 2131427347;
		public static final int place_autocomplete_prediction_primary_text_highlight = 2131427348;
		public static final int place_autocomplete_prediction_secondary_text = 2131427349;
		public static final int place_autocomplete_search_hint = 2131427346;
		public static final int place_autocomplete_search_text = 2131427345;

		public static final int place_autocomplete_separator = 2131427350;

		public static final int wallet_bright_foreground_disabled_holo_light = 2131427356;
		public static final int wallet_bright_foreground_holo_dark = 2131427351;
		public static final int wallet_bright_foreground_holo_light = 2131427357;
		public static final int wallet_dim_foreground_disabled_holo_dark = 2131427353;
		public static final int wallet_dim_foreground_holo_dark = 2131427352;
		public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131427355;
		public static final int wallet_dim_foreground_inverse_holo_dark = 2131427354;

		public static final int wallet_highlighted_text_holo_dark = 2131427361;
		public static final int wallet_highlighted_text_holo_light = 2131427360;
		public static final int wallet_hint_foreground_holo_dark = 2131427359;
		public static final int wallet_hint_foreground_holo_light = 2131427358;
		public static final int wallet_holo_blue_light = 2131427362;
		public static final int wallet_link_text_light = 2131427363;
		public static final int wallet_primary_text_holo_light = 2131427466;
		public static final int wallet_secondary_text_holo_dark = 2131427467;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131558419;
		public static final int activity_margin = 2131558420;
		public static final int activity_vertical_margin = 2131558421;
		public static final int base_circle_component_width = 2131558422;
		public static final int base_component_height = 2131558423;
		/**
		 * 기본 버튼 또는 입력 폼 넓이
		 */
		public static final int base_input_btn_width = 2131558424;
		/**
		 * 콘텐츠 좌우기본 마진
		 */
		public static final int base_left_right_margin = 2131558425;
		/**
		 * 콘텐츠 위아래기본 마진
		 */
		public static final int base_top_bottom_margin = 2131558426;

		public static final int confirm_btn_text_size = 2131558427;

		public static final int duplication_alert_confirm_text_size = 2131558428;
		public static final int duplication_alert_content_height_layout = 2131558429;
		public static final int duplication_alert_content_width_layout = 2131558430;
		public static final int duplication_alert_headline_text_size = 2131558431;
		public static final int duplication_alert_margin_bottom = 2131558432;
		public static final int duplication_alert_text_size = 2131558433;
		public static final int duplication_alert_text_small_size = 2131558434;

		public static final int input_confirm_text_size = 2131558435;
		/*
		 * 글자 크기
		 */
		public static final int input_value_text_size = 2131558436;
		public static final int jopyle_email_register_btn_height = 2131558437;
		public static final int jopyle_email_register_btn_height_tab = 2131558438;
		/**
		 * 설정 화면 복사 버튼 터치 범위
		 */
		public static final int joyple_account_setting_copy_touch_size = 2131558439;
		public static final int joyple_account_setting_copy_touch_size_tab = 2131558440;
		/**
		 * 설정 화면 기본 여백
		 */
		public static final int joyple_account_setting_default_margin = 2131558441;
		public static final int joyple_account_setting_default_margin_tab = 2131558442;
		/**
		 * 설정 화면 기본 글자 사이즈
		 */
		public static final int joyple_account_setting_default_text_size = 2131558443;
		public static final int joyple_account_setting_default_text_size_tab = 2131558444;
		/**
		 * 설정 화면 texts 마진
		 */
		public static final int joyple_account_setting_text_margin = 2131558445;
		public static final int joyple_account_setting_text_margin_tab = 2131558446;
		/**
		 * 설정 화면 회원번호 온라인 번호 글자 사이즈
		 */
		public static final int joyple_account_setting_userkey_text_size = 2131558447;
		public static final int joyple_account_setting_userkey_text_size_tab = 2131558448;

		/**
		 * 중국실명제 버튼 크기
		 */
		public static final int joyple_chinese_realname_content_btn_size = 2131558449;
		public static final int joyple_chinese_realname_content_btn_size_tab = 2131558450;
		/**
		 * 중국 실명제 버튼 위쪽 마진
		 */
		public static final int joyple_chinese_realname_content_btn_top_margin = 2131558451;
		public static final int joyple_chinese_realname_content_btn_top_margin_tab = 2131558452;
		/**
		 * 메인 컨텐츠 기본 여백
		 */
		public static final int joyple_chinese_realname_content_default_margin = 2131558453;
		public static final int joyple_chinese_realname_content_default_margin_tab = 2131558454;
		/**
		 * 중국실명제 에디트 마지막 아래쪽 여백
		 */
		public static final int joyple_chinese_realname_content_edit_bottom_margin = 2131558455;
		public static final int joyple_chinese_realname_content_edit_bottom_margin_tab = 2131558456;
		/**
		 * 중국 실명제 에디트 위쪽 간격
		 */
		public static final int joyple_chinese_realname_content_edit_top_margin = 2131558457;
		public static final int joyple_chinese_realname_content_edit_top_margin_tab = 2131558458;
		/**
		 * 중국 실명제 내용 텍스트 크기
		 */
		public static final int joyple_chinese_realname_content_text_size = 2131558459;
		public static final int joyple_chinese_realname_content_text_size_tab = 2131558460;

		/**
		 * 메인 컨텐츠 오류 텍스트 사이즈
		 */
		public static final int joyple_chinese_realname_error_text_size = 2131558461;
		public static final int joyple_chinese_realname_error_text_size_tab = 2131558462;
		/**
		 * 메인 컨텐츠 사이즈
		 */
		public static final int joyple_chinese_realname_land_width_size = 2131558463;
		public static final int joyple_chinese_realname_land_width_size_tab = 2131558464;
		/*
		 * 일반 라인 사이즈
		 */
		public static final int joyple_chinese_realname_line = 2131558465;
		public static final int joyple_chinese_realname_line_focus = 2131558466;
		public static final int joyple_chinese_realname_line_focus_tab = 2131558467;
		public static final int joyple_chinese_realname_line_tab = 2131558468;

		/**
		 * 팝업 사이즈 설정
		 */
		public static final int joyple_chinese_realname_popup_size_tab = 2131558469;
		/**
		 * 중국 실명제 타이틀 영역 크기
		 */
		public static final int joyple_chinese_realname_title_area_height = 2131558470;
		public static final int joyple_chinese_realname_title_area_height_tab = 2131558471;
		/**
		 * 메인 컨텐츠 타이틀 글자 마진
		 */
		public static final int joyple_chinese_realname_title_margin = 2131558472;
		public static final int joyple_chinese_realname_title_margin_tab = 2131558473;
		/**
		 * 메인 컨텐츠 타이틀 글자 크기
		 */
		public static final int joyple_chinese_realname_title_text_size = 2131558474;
		public static final int joyple_chinese_realname_title_text_size_tab = 2131558475;

		/**
		 * 메인 컨텐츠 기본 여백
		 */
		public static final int joyple_content_default_margin = 2131558476;
		public static final int joyple_content_default_margin_tab = 2131558477;
		/**
		 * 포커스 라인 사이즈
		 */
		public static final int joyple_default_focus_line_size = 2131558478;
		public static final int joyple_default_focus_line_size_tab = 2131558479;
		/**
		 * 일반 라인 사이즈
		 */
		public static final int joyple_default_line_size = 2131558480;
		public static final int joyple_default_line_size_tab = 2131558481;
		/**
		 * 다이얼로그 배경 모서리 반경
		 */
		public static final int joyple_dialog_bg_corner_radius = 2131558482;
		/**
		 * 다이얼로그 배경 모서리 반경
		 */
		public static final int joyple_dialog_bg_corner_radius_tab = 2131558483;
		/**
		 * 다이얼로그 버튼 간격
		 */
		public static final int joyple_dialog_btn_margin = 2131558484;
		public static final int joyple_dialog_btn_margin_tab = 2131558485;
		/**
		 * 다이얼로그 버튼 글자크기
		 */
		public static final int joyple_dialog_btn_text_size = 2131558486;
		/**
		 * 다이얼로그 버튼 글자크기
		 */
		public static final int joyple_dialog_btn_text_size_tab = 2131558487;
		/**
		 * 다이얼로그 버튼 크기
		 */
		public static final int joyple_dialog_btn_width_size = 2131558488;
		/**
		 * 다이얼로그 버튼 크기
		 */
		public static final int joyple_dialog_btn_width_size_tab = 2131558489;
		/**
		 * 다이얼로그 배경 마진 값
		 */
		public static final int joyple_dialog_content_margin = 2131558490;
		public static final int joyple_dialog_content_margin_tab = 2131558491;
		/**
		 * 다이얼로그 내용 글자크기
		 */
		public static final int joyple_dialog_content_text_size = 2131558492;
		public static final int joyple_dialog_content_text_size_tab = 2131558493;
		/**
		 * 다이얼로그 기본 여백값
		 */
		public static final int joyple_dialog_default_margin = 2131558494;
		public static final int joyple_dialog_default_margin_tab = 2131558495;
		/**
		 * 다이얼로그 타이틀 여백값
		 */
		public static final int joyple_dialog_title_margin = 2131558496;
		public static final int joyple_dialog_title_margin_tab = 2131558497;
		/**
		 * 다이얼로그 타이틀 글자크기
		 */
		public static final int joyple_dialog_title_text_size = 2131558498;
		public static final int joyple_dialog_title_text_size_tab = 2131558499;
		/**
		 * 다이얼로그 전체 크기
		 */
		public static final int joyple_dialog_width = 2131558500;
		public static final int joyple_dialog_width_tab = 2131558501;

		/**
		 * 이메일 로그인 처음 위쪽 마진
		 */
		public static final int joyple_email_base_top_margin = 2131558502;
		public static final int joyple_email_base_top_margin_tab = 2131558503;
		/**
		 * 고객센터 타이틀 왼쪽 영역 마진
		 */
		public static final int joyple_email_customer_text_left_margin = 2131558504;
		public static final int joyple_email_customer_text_left_margin_tab = 2131558505;
		/**
		 * 메일 EditText 글자 크기
		 */
		public static final int joyple_email_edit_text_size = 2131558506;
		public static final int joyple_email_edit_text_size_tab = 2131558507;
		/*
		 * 사이 간격
		 */
		public static final int joyple_email_edit_top_margin = 2131558508;
		public static final int joyple_email_edit_top_margin_tab = 2131558509;
		/*
		 * 오류 텍스트 위쪽 마진
		 */
		public static final int joyple_email_error_text_top_margin = 2131558510;
		public static final int joyple_email_error_text_top_margin_tab = 2131558511;
		/*
		 * 이메일 찾기 완료 이미지 크기
		 */
		public static final int joyple_email_find_done_img_size = 2131558512;
		public static final int joyple_email_find_done_img_size_tab = 2131558513;
		/*
		 * 이메일 찾기 완료 위쪽 여백
		 */
		public static final int joyple_email_find_done_top_margin = 2131558514;
		public static final int joyple_email_find_done_top_margin_tab = 2131558515;
		/*
		 * 이메일 찾기 내용 폰트 크기
		 */
		public static final int joyple_email_find_finish_content_size = 2131558516;
		public static final int joyple_email_find_finish_content_size_tab = 2131558517;
		/*
		 * 라인 위쪽 마진
		 */
		public static final int joyple_email_line_top_margin = 2131558518;
		public static final int joyple_email_line_top_margin_tab = 2131558519;
		/**
		 * 이메일 글자 크기
		 */
		public static final int joyple_email_text_size = 2131558520;
		public static final int joyple_email_text_size_tab = 2131558521;
		/**
		 * 키보드 크기
		 */
		public static final int joyple_keyboard_height_size = 2131558522;
		public static final int joyple_keyboard_height_size_tab = 2131558523;
		/**
		 * 로그인 컨텐츠 마진
		 */
		public static final int joyple_login_contents_top_margin = 2131558524;
		public static final int joyple_login_contents_top_margin_tab = 2131558525;
		/**
		 * 메인 메 버튼 크기 설정
		 */
		public static final int joyple_main_btn_size = 2131558526;
		public static final int joyple_main_btn_size_tab = 2131558527;
		/**
		 * 메인 메 컨텐츠 높이 설정
		 */
		public static final int joyple_main_content_height = 2131558528;
		public static final int joyple_main_content_height_tab = 2131558529;
		/**
		 * 메인 메 크기 설정
		 */
		public static final int joyple_main_height = 2131558530;
		public static final int joyple_main_height_tab = 2131558531;
		/**
		 * 메인 화면 좌우 여백
		 */
		public static final int joyple_main_left_margin = 2131558532;
		public static final int joyple_main_left_margin_tab = 2131558533;
		public static final int joyple_main_right_margin = 2131558534;
		public static final int joyple_main_right_margin_tab = 2131558535;
		/**
		 * 메인 메 타이틀 영역 크기
		 */
		public static final int joyple_main_title_area_height = 2131558536;
		public static final int joyple_main_title_area_height_tab = 2131558537;
		/**
		 * 메인 메 타이틀 아이콘 사이즈
		 */
		public static final int joyple_main_title_icon_size = 2131558538;
		public static final int joyple_main_title_icon_size_tab = 2131558539;
		/**
		 * 메인 메 타이틀 라인
		 */
		public static final int joyple_main_title_line = 2131558540;
		public static final int joyple_main_title_line_tab = 2131558541;
		/**
		 * 메인 메 타이틀 크기
		 */
		public static final int joyple_main_title_text_size = 2131558542;
		public static final int joyple_main_title_text_size_tab = 2131558543;
		/**
		 * 메인 메 탈퇴 버튼 크기 설정
		 */
		public static final int joyple_menu_delete_btn_size = 2131558544;
		public static final int joyple_menu_delete_btn_size_tab = 2131558545;
		/**
		 * 메인 메뉴 아이콘 사이즈 설정
		 */
		public static final int joyple_menu_icon_size = 2131558546;
		public static final int joyple_menu_icon_size_tab = 2131558547;
		public static final int joyple_menu_last_text_top_margin = 2131558548;
		public static final int joyple_menu_last_text_top_margin_tab = 2131558549;
		/**
		 * 각 메뉴 좌우 마진 값
		 */
		public static final int joyple_menu_left_right_margin = 2131558550;
		public static final int joyple_menu_left_right_margin_tab = 2131558551;
		/**
		 * 두 번째 메뉴 위쪽 마진 값
		 */
		public static final int joyple_menu_middle_top_margin = 2131558552;
		public static final int joyple_menu_middle_top_margin_tab = 2131558553;
		/**
		 * 메인 메뉴 그림자 크기
		 */
		public static final int joyple_menu_shadow_size = 2131558554;
		/**
		 * 각 메뉴 글자 좌우 마진 값
		 */
		public static final int joyple_menu_text_left_right_margin = 2131558555;
		public static final int joyple_menu_text_left_right_margin_tab = 2131558556;
		/**
		 * 메뉴 글자 크기
		 */
		public static final int joyple_menu_text_size = 2131558557;
		public static final int joyple_menu_text_size_tab = 2131558558;
		public static final int joyple_menu_text_top_margin = 2131558559;
		public static final int joyple_menu_text_top_margin_tab = 2131558560;
		/**
		 * 첫 번째 메뉴 위쪽 마진 값
		 */
		public static final int joyple_menu_top_margin = 2131558561;
		public static final int joyple_menu_top_margin_tab = 2131558562;
		/**
		 * 메인 메뉴 영역 설정
		 */
		public static final int joyple_menu_width = 2131558563;
		public static final int joyple_menu_width_tab = 2131558564;
		/**
		 * 소셜 버튼 둥근 반경
		 */
		public static final int joyple_sns_btn_corner_radius = 2131558565;
		public static final int joyple_sns_btn_corner_radius_tab = 2131558566;
		/**
		 * 소셜 버튼 높이
		 */
		public static final int joyple_sns_btn_height = 2131558567;
		public static final int joyple_sns_btn_height_tab = 2131558568;
		/*
		 * sns 버튼 위쪽 여백
		 */
		public static final int joyple_sns_btn_top_margin = 2131558569;
		public static final int joyple_sns_btn_top_margin_tab = 2131558570;
		/**
		 * 계장이 변경됩니다. 글자 크기
		 */
		public static final int joyple_sns_change_text_size = 2131558571;
		public static final int joyple_sns_change_text_size_tab = 2131558572;
		/**
		 * 소셜버튼 로고 여백
		 */
		public static final int joyple_sns_logo_margin = 2131558573;
		public static final int joyple_sns_logo_margin_tab = 2131558574;
		/**
		 * 소셜버튼 로고 크기
		 */
		public static final int joyple_sns_logo_size = 2131558575;
		public static final int joyple_sns_logo_size_tab = 2131558576;
		/**
		 * 소셜버튼 텍스트 마진 값
		 */
		public static final int joyple_sns_text_left_margin = 2131558577;
		public static final int joyple_sns_text_left_margin_tab = 2131558578;
		/**
		 * 소셜버튼 글자 크기
		 */
		public static final int joyple_sns_text_size = 2131558579;
		public static final int joyple_sns_text_size_tab = 2131558580;

		public static final int land_left_right_margin = 2131558581;

		/**
		 * 앱 내 여백
		 */
		public static final int large_padding = 2131558582;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_10 = 2131558583;

		/**
		 * 앱 내 여백
		 */
		public static final int margin_15 = 2131558584;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_20 = 2131558585;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_25 = 2131558586;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_30 = 2131558587;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_40 = 2131558588;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_45 = 2131558589;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_5 = 2131558590;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_50 = 2131558591;
		/**
		 * 앱 내 여백
		 */
		public static final int margin_60 = 2131558592;
		public static final int move_btn_text_size = 2131558593;
		/**
		 * 일반 여백
		 */
		public static final int normal_large_padding = 2131558594;
		public static final int normal_padding = 2131558595;
		public static final int place_autocomplete_button_padding = 2131558400;
		public static final int place_autocomplete_powered_by_google_height = 2131558408;

		public static final int place_autocomplete_powered_by_google_start = 2131558409;
		public static final int place_autocomplete_prediction_height = 2131558403;
		public static final int place_autocomplete_prediction_horizontal_margin = 2131558404;

		public static final int place_autocomplete_prediction_primary_text = 2131558405;
		public static final int place_autocomplete_prediction_secondary_text = 2131558406;
		public static final int place_autocomplete_progress_horizontal_margin = 2131558402;
		public static final int place_autocomplete_progress_size = 2131558401;
		public static final int place_autocomplete_separator_start = 2131558407;

		/**
		 * 이용약관/개인정보보호정책의 닫기 텍스트 사이즈
		 */
		public static final int privacy_terms_close_text_size = 2131558596;
		/**
		 * 이용약관/개인정보보호정책 내용영역 사이즈
		 */
		public static final int privacy_terms_content_height_layout = 2131558597;
		public static final int privacy_terms_content_land_height_layout = 2131558598;
		public static final int privacy_terms_content_width_layout = 2131558599;
		/**
		 * 이용약관/개인정보보호정책 헤드라인 텍스트 사이즈
		 */
		public static final int privacy_terms_headline_text_size = 2131558600;
		/**
		 * 이용약관/개인정보보호정책 팝업의 아래쪽 마진 값
		 */
		public static final int privacy_terms_margin_bottom = 2131558601;
		/**
		 * 이용약관/개인정보보호정책 글자 사이즈
		 */
		public static final int privacy_terms_text_size = 2131558602;
		/**
		 * 이용약관/개인정보보호정책 서브 텍스트 사이즈
		 */
		public static final int privacy_terms_text_small_size = 2131558603;
		/**
		 * 이용약관/개인정보보호정책 웹뷰 높이 마진 값
		 */
		public static final int privacy_terms_webview_height_margin_bottom = 2131558604;
		public static final int rectangle_radius = 2131558605;
		public static final int sb__bg_corner_radius = 2131558410;
		public static final int sb__max_width = 2131558411;
		public static final int sb__min_width = 2131558412;
		public static final int sb__offset = 2131558413;
		public static final int sb__text_padding_bottom = 2131558414;
		public static final int sb__text_padding_left = 2131558415;
		public static final int sb__text_padding_right = 2131558416;
		public static final int sb__text_padding_top = 2131558417;
		public static final int sb__text_size = 2131558418;
		/**
		 * 앱 내 여백
		 */
		public static final int small_padding = 2131558606;
		public static final int small_rectangle_radius = 2131558607;
		/**
		 * 제목 크기
		 */
		public static final int small_title_text_size = 2131558608;
		public static final int stroke = 2131558609;
		/**
		 * 약관/정책 항목 이미지
		 */
		public static final int terms_add_image = 2131558610;
		/**
		 * 약관/정책 모두 동의 사이즈
		 */
		public static final int terms_after_agree_width = 2131558611;
		/**
		 * 약관/정책 동의 사이즈
		 */
		public static final int terms_before_agree_width = 2131558612;
		/**
		 * 이용약관 내용을 정의 영역
		 */
		public static final int terms_content_layout = 2131558613;
		/**
		 * 이용약관 내용 margin값
		 */
		public static final int terms_content_margin_bottom = 2131558614;
		public static final int terms_content_margin_bottom_land = 2131558615;
		public static final int terms_text_size = 2131558616;
		public static final int text_btn_height = 2131558617;
		/*
		 * 버튼 글자 크기
		 */
		public static final int text_btn_text_size = 2131558618;
		public static final int top_area_height = 2131558619;
		public static final int top_back_width = 2131558620;
		public static final int top_close_width = 2131558621;
		public static final int top_title_text_size = 2131558622;
		/**
		 * 웹뷰 닫기 이미지
		 */
		public static final int webview_close_image = 2131558623;

		/**
		 * 웹뷰 터치 영역
		 */
		public static final int webview_touch_area = 2131558624;
	}

	public static final class drawable {
		public static final int android_icon_170x170_0 = 2130837504;
		public static final int btn_back = 2130837505;
		public static final int btn_back_press = 2130837506;
		public static final int btn_close = 2130837507;
		public static final int btn_exit = 2130837508;
		public static final int btn_exit_press = 2130837509;
		public static final int btn_galvano_permission_exit = 2130837510;
		public static final int btn_galvano_permission_exit_press = 2130837511;
		public static final int btn_galvano_permission_next = 2130837512;
		public static final int btn_galvano_permission_next_press = 2130837513;
		public static final int btn_galvano_permission_page = 2130837514;
		public static final int btn_galvano_permission_page_on = 2130837515;
		public static final int btn_galvano_permission_setting = 2130837516;
		public static final int btn_galvano_permission_setting_press = 2130837517;
		public static final int btn_more = 2130837518;
		public static final int btn_webview_back = 2130837519;
		public static final int btn_webview_close = 2130837520;
		public static final int bullet_check_white = 2130837521;
		public static final int bullet_detail_2x = 2130837522;
		public static final int cast_ic_notification_0 = 2130837523;
		public static final int cast_ic_notification_1 = 2130837524;
		public static final int cast_ic_notification_2 = 2130837525;
		public static final int cast_ic_notification_connecting = 2130837526;
		public static final int cast_ic_notification_on = 2130837527;
		public static final int common_full_open_on_phone = 2130837528;
		public static final int common_google_signin_btn_icon_dark = 2130837529;
		public static final int common_google_signin_btn_icon_dark_disabled = 2130837530;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837531;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837532;
		public static final int common_google_signin_btn_icon_dark_pressed = 2130837533;
		public static final int common_google_signin_btn_icon_light = 2130837534;
		public static final int common_google_signin_btn_icon_light_disabled = 2130837535;
		public static final int common_google_signin_btn_icon_light_focused = 2130837536;
		public static final int common_google_signin_btn_icon_light_normal = 2130837537;
		public static final int common_google_signin_btn_icon_light_pressed = 2130837538;
		public static final int common_google_signin_btn_text_dark = 2130837539;
		public static final int common_google_signin_btn_text_dark_disabled = 2130837540;
		public static final int common_google_signin_btn_text_dark_focused = 2130837541;
		public static final int common_google_signin_btn_text_dark_normal = 2130837542;
		public static final int common_google_signin_btn_text_dark_pressed = 2130837543;
		public static final int common_google_signin_btn_text_light = 2130837544;
		public static final int common_google_signin_btn_text_light_disabled = 2130837545;
		public static final int common_google_signin_btn_text_light_focused = 2130837546;
		public static final int common_google_signin_btn_text_light_normal = 2130837547;
		public static final int common_google_signin_btn_text_light_pressed = 2130837548;
		public static final int common_ic_googleplayservices = 2130837549;
		public static final int common_plus_signin_btn_icon_dark = 2130837550;
		public static final int common_plus_signin_btn_icon_dark_disabled = 2130837551;
		public static final int common_plus_signin_btn_icon_dark_focused = 2130837552;
		public static final int common_plus_signin_btn_icon_dark_normal = 2130837553;
		public static final int common_plus_signin_btn_icon_dark_pressed = 2130837554;
		public static final int common_plus_signin_btn_icon_light = 2130837555;
		public static final int common_plus_signin_btn_icon_light_disabled = 2130837556;
		public static final int common_plus_signin_btn_icon_light_focused = 2130837557;
		public static final int common_plus_signin_btn_icon_light_normal = 2130837558;
		public static final int common_plus_signin_btn_icon_light_pressed = 2130837559;
		public static final int common_plus_signin_btn_text_dark = 2130837560;
		public static final int common_plus_signin_btn_text_dark_disabled = 2130837561;
		public static final int common_plus_signin_btn_text_dark_focused = 2130837562;
		public static final int common_plus_signin_btn_text_dark_normal = 2130837563;
		public static final int common_plus_signin_btn_text_dark_pressed = 2130837564;
		public static final int common_plus_signin_btn_text_light = 2130837565;
		public static final int common_plus_signin_btn_text_light_disabled = 2130837566;
		public static final int common_plus_signin_btn_text_light_focused = 2130837567;
		public static final int common_plus_signin_btn_text_light_normal = 2130837568;
		public static final int common_plus_signin_btn_text_light_pressed = 2130837569;
		public static final int ic_done = 2130837570;
		public static final int ic_plusone_medium_off_client = 2130837571;

		public static final int ic_plusone_small_off_client = 2130837572;
		public static final int ic_plusone_standard_off_client = 2130837573;
		public static final int ic_plusone_tall_off_client = 2130837574;
		public static final int icon = 2130837575;

		public static final int img_galvano_permission_readphone = 2130837576;
		public static final int img_galvano_permission_readphone_land = 2130837577;
		public static final int img_galvano_permission_writestorage = 2130837578;
		public static final int img_galvano_permission_writestorage_land = 2130837579;
		public static final int galvano_agreement_content_background = 2130837580;
		public static final int galvano_base_btn = 2130837581;
		public static final int galvano_permission_exit_btn = 2130837582;
		public static final int galvano_permission_next_btn = 2130837583;
		public static final int galvano_permission_next_rounded = 2130837584;
		public static final int galvano_permission_setting_btn = 2130837585;
		public static final int galvano_special_gray_btn = 2130837586;
		public static final int joyple_delete_btn = 2130837587;
		public static final int joyple_delete_btn_tab = 2130837588;
		public static final int joyple_dialog_bg = 2130837589;
		public static final int joyple_dialog_bg_tab = 2130837590;
		public static final int joyple_dialog_cancel_btn = 2130837591;
		public static final int joyple_dialog_cancel_btn_tab = 2130837592;
		public static final int joyple_dialog_confirm_btn = 2130837593;
		public static final int joyple_dialog_confirm_btn_tab = 2130837594;
		public static final int joyple_disabled_btn = 2130837595;
		public static final int joyple_disabled_btn_tab = 2130837596;
		public static final int joyple_email_btn = 2130837597;

		public static final int joyple_email_btn_tab = 2130837598;
		public static final int joyple_facebook_btn = 2130837599;
		public static final int joyple_facebook_btn_tab = 2130837600;
		public static final int joyple_google_btn = 2130837601;
		public static final int joyple_google_btn_tab = 2130837602;
		public static final int joyple_menu_clauses_btn = 2130837603;
		public static final int joyple_menu_community_btn = 2130837604;
		public static final int joyple_menu_delete_btn = 2130837605;
		public static final int joyple_menu_games_btn = 2130837606;
		public static final int joyple_menu_help_btn = 2130837607;
		public static final int joyple_next_btn = 2130837608;
		public static final int joyple_next_btn_tab = 2130837609;
		public static final int joyple_pressed_btn = 2130837610;
		public static final int joyple_pressed_btn_tab = 2130837611;
		public static final int joyple_webview_back_btn = 2130837612;
		public static final int joyple_webview_close_btn = 2130837613;
		public static final int link_clauses = 2130837614;
		public static final int link_clauses_press = 2130837615;
		public static final int link_community = 2130837616;
		public static final int link_community_press = 2130837617;
		public static final int link_delete = 2130837618;
		public static final int link_delete_press = 2130837619;
		public static final int link_games = 2130837620;
		public static final int link_games_press = 2130837621;
		public static final int link_help = 2130837622;
		public static final int link_help_press = 2130837623;
		public static final int logo_email = 2130837624;

		public static final int logo_facebook = 2130837625;
		public static final int logo_google = 2130837626;
		public static final int main_link = 2130837627;
		public static final int main_login = 2130837628;
		public static final int main_switching = 2130837629;

		public static final int notificationicon = 2130837630;
		public static final int notify_panel_notification_icon_bg = 2130837631;
		public static final int places_ic_clear = 2130837632;
		public static final int places_ic_search = 2130837633;
		public static final int powered_by_google_dark = 2130837634;
		public static final int powered_by_google_light = 2130837635;
		public static final int sb__bg = 2130837636;
		public static final int sb__btn_bg = 2130837637;
		public static final int txt_field = 2130837638;
		public static final int unityads_background_button_pause = 2130837639;
		public static final int unityads_icon_play = 2130837640;
		public static final int unityads_icon_speaker_base = 2130837641;
		public static final int unityads_icon_speaker_triangle = 2130837642;
		public static final int unityads_icon_speaker_waves = 2130837643;
	}

	public static final class id {
		public static final int adjust_height = 2131492871;
		public static final int adjust_width = 2131492872;
		public static final int agreement_content_ly = 2131492943;
		public static final int android_pay = 2131492904;
		public static final int android_pay_dark = 2131492895;
		public static final int android_pay_light = 2131492896;
		public static final int android_pay_light_with_border = 2131492897;
		public static final int appIcon = 2131493142;
		public static final int auto = 2131492868;
		public static final int book_now = 2131492888;
		public static final int btn_permission_next = 2131493035;
		public static final int btn_permission_setting = 2131493037;
		public static final int btn_permission_top_exit = 2131493034;
		public static final int buyButton = 2131492884;
		public static final int buy_now = 2131492889;
		public static final int buy_with = 2131492890;
		public static final int buy_with_google = 2131492891;
		public static final int cast_notification_id = 2131492864;
		public static final int classic = 2131492898;
		public static final int customViewContainer = 2131493161;
		public static final int dark = 2131492869;
		public static final int description = 2131493148;
		public static final int donate_with = 2131492892;
		public static final int donate_with_google = 2131492893;
		public static final int fragment_container = 2131492906;
		public static final int google_wallet_classic = 2131492899;
		public static final int google_wallet_grayscale = 2131492900;
		public static final int google_wallet_monochrome = 2131492901;
		public static final int grayscale = 2131492902;
		public static final int holo_dark = 2131492878;
		public static final int holo_light = 2131492879;
		public static final int hybrid = 2131492874;
		public static final int icon_only = 2131492865;
		public static final int img_detail_permission = 2131493028;
		public static final int img_permission_setting = 2131493038;
		public static final int galvano_permission_indicator = 2131493036;
		public static final int galvano_permission_pager = 2131493031;
		public static final int joylpe_dialog_content_layout = 2131493066;
		public static final int joypld_customer_service_btn_ly = 2131493056;
		public static final int joyple_account_add_email_bg = 2131492940;
		public static final int joyple_account_add_email_btn = 2131492942;

		public static final int joyple_account_add_email_img = 2131492941;
		public static final int joyple_account_add_email_layout = 2131492939;
		public static final int joyple_account_add_facebook_btn = 2131492938;
		public static final int joyple_account_add_facebook_img = 2131492937;
		public static final int joyple_account_add_facebook_layout = 2131492936;
		public static final int joyple_account_add_google_btn = 2131492935;
		public static final int joyple_account_add_google_img = 2131492934;
		public static final int joyple_account_add_google_layout = 2131492933;
		public static final int joyple_account_connect_email_account = 2131492928;
		public static final int joyple_account_connect_email_bg = 2131492926;
		public static final int joyple_account_connect_email_btn = 2131492929;
		public static final int joyple_account_connect_email_change_pwd = 2131492930;
		public static final int joyple_account_connect_email_img = 2131492927;
		public static final int joyple_account_connect_email_layout = 2131492925;
		public static final int joyple_account_connect_facebook_account = 2131492923;
		public static final int joyple_account_connect_facebook_btn = 2131492924;
		public static final int joyple_account_connect_facebook_img = 2131492922;
		public static final int joyple_account_connect_facebook_layout = 2131492921;
		public static final int joyple_account_connect_google_account = 2131492919;
		public static final int joyple_account_connect_google_btn = 2131492920;
		public static final int joyple_account_connect_google_img = 2131492918;
		public static final int joyple_account_connect_google_layout = 2131492917;
		public static final int joyple_account_contents_area = 2131492909;
		public static final int joyple_account_setting_add_label = 2131492932;

		public static final int joyple_account_setting_add_layout = 2131492931;
		public static final int joyple_account_setting_connect_label = 2131492916;
		public static final int joyple_account_setting_connect_layout = 2131492915;
		public static final int joyple_account_setting_line = 2131492914;
		public static final int joyple_account_setting_number_label = 2131492910;
		public static final int joyple_account_setting_scroll = 2131492908;
		public static final int joyple_account_setting_userkey = 2131492911;
		public static final int joyple_account_setting_userkey_copy_btn = 2131492912;
		public static final int joyple_account_setting_userkey_text = 2131492913;
		public static final int joyple_change_email_n_pwd_edit = 2131492960;
		public static final int joyple_change_email_n_pwd_edit_focus_line = 2131492962;
		public static final int joyple_change_email_n_pwd_edit_line = 2131492961;
		public static final int joyple_change_email_n_pwd_error_text = 2131492963;
		public static final int joyple_change_email_n_pwd_text = 2131492959;
		public static final int joyple_change_email_scroll = 2131492958;
		public static final int joyple_change_password_edit = 2131492965;
		public static final int joyple_change_password_edit_focus_line = 2131492967;
		public static final int joyple_change_password_edit_line = 2131492966;
		public static final int joyple_change_password_error_text = 2131492968;
		public static final int joyple_change_password_next_try_btn = 2131492970;
		public static final int joyple_change_password_next_try_disable_btn = 2131492971;
		public static final int joyple_change_password_password_text = 2131492964;
		public static final int joyple_change_password_try_layout = 2131492969;
		public static final int joyple_chinese_realname_close_btn = 2131493042;
		public static final int joyple_chinese_realname_confirm_btn = 2131493052;
		public static final int joyple_chinese_realname_disable_btn = 2131493053;
		public static final int joyple_chinese_realname_err_text = 2131493051;
		public static final int joyple_chinese_realname_idnumber_edit = 2131493048;
		public static final int joyple_chinese_realname_idnumber_focus = 2131493050;
		public static final int joyple_chinese_realname_idnumber_line = 2131493049;
		public static final int joyple_chinese_realname_main_content_area = 2131493043;
		public static final int joyple_chinese_realname_name_edit = 2131493045;
		public static final int joyple_chinese_realname_name_focus = 2131493047;
		public static final int joyple_chinese_realname_name_line = 2131493046;
		public static final int joyple_chinese_realname_policy_1 = 2131493044;
		public static final int joyple_chinese_realname_title = 2131493041;
		public static final int joyple_chinese_realname_title_area = 2131493040;
		public static final int joyple_customer_service_back_btn = 2131493057;
		public static final int joyple_customer_service_back_ib = 2131493058;
		public static final int joyple_customer_service_close_btn = 2131493059;
		public static final int joyple_customer_service_close_ib = 2131493060;
		public static final int joyple_customer_service_debug_bt = 2131493065;
		public static final int joyple_customer_service_debug_ly = 2131493062;
		public static final int joyple_customer_service_debug_sv = 2131493063;
		public static final int joyple_customer_service_debug_tv = 2131493064;
		public static final int joyple_customer_service_top_ly = 2131493054;
		public static final int joyple_customer_service_top_title_tv = 2131493055;
		public static final int joyple_customer_service_wv = 2131493061;
		public static final int joyple_delete_account_delete_btn = 2131492979;
		public static final int joyple_delete_account_delete_btn_layout = 2131492977;
		public static final int joyple_delete_account_desc_text = 2131492978;
		public static final int joyple_delete_account_line = 2131492976;
		public static final int joyple_delete_account_number_label = 2131492972;
		public static final int joyple_delete_account_userkey_btn = 2131492974;
		public static final int joyple_delete_account_userkey_copy_text = 2131492975;
		public static final int joyple_delete_account_userkey_text = 2131492973;
		public static final int joyple_dialog_btn_layout = 2131493070;
		public static final int joyple_dialog_cancel_2_bg = 2131493075;
		public static final int joyple_dialog_cancel_2_btn = 2131493077;
		public static final int joyple_dialog_cancel_2_text = 2131493076;
		public static final int joyple_dialog_confirm_1_btn = 2131493073;
		public static final int joyple_dialog_confirm_1_layout = 2131493071;
		public static final int joyple_dialog_confirm_1_text = 2131493072;
		public static final int joyple_dialog_confirm_2_bg = 2131493078;
		public static final int joyple_dialog_confirm_2_btn = 2131493080;
		public static final int joyple_dialog_confirm_2_layout = 2131493074;
		public static final int joyple_dialog_confirm_2_text = 2131493079;
		public static final int joyple_dialog_main_content_txt = 2131493068;
		public static final int joyple_dialog_sub_content_txt = 2131493069;
		public static final int joyple_dialog_title_txt = 2131493067;
		public static final int joyple_email_account_edit = 2131493086;
		public static final int joyple_email_account_edit_focus_line = 2131493088;

		public static final int joyple_email_account_edit_line = 2131493087;
		public static final int joyple_email_account_error_text = 2131493089;
		public static final int joyple_email_account_text = 2131493085;
		public static final int joyple_email_contents_area = 2131493083;
		public static final int joyple_email_forgot_password_btn = 2131493098;
		public static final int joyple_email_forgot_password_text = 2131493099;
		public static final int joyple_email_line = 2131493084;
		public static final int joyple_email_login_try_btn = 2131493096;
		public static final int joyple_email_login_try_disable_btn = 2131493097;
		public static final int joyple_email_login_try_layout = 2131493095;
		public static final int joyple_email_password_edit = 2131493091;
		public static final int joyple_email_password_edit_focus_line = 2131493093;
		public static final int joyple_email_password_edit_line = 2131493092;
		public static final int joyple_email_password_error_text = 2131493094;
		public static final int joyple_email_password_text = 2131493090;
		public static final int joyple_email_register_btn = 2131493081;
		public static final int joyple_email_register_text = 2131493082;
		public static final int joyple_find_password_contents_area = 2131492980;
		public static final int joyple_find_password_contents_send_area = 2131492981;
		public static final int joyple_find_password_customer_btn = 2131492983;
		public static final int joyple_find_password_email_edit = 2131492984;
		public static final int joyple_find_password_email_edit_focus_line = 2131492986;
		public static final int joyple_find_password_email_edit_line = 2131492985;
		public static final int joyple_find_password_email_error_text = 2131492987;
		public static final int joyple_find_password_email_text = 2131492982;
		public static final int joyple_find_password_guide_text = 2131492988;
		public static final int joyple_find_password_next_btn = 2131492990;
		public static final int joyple_find_password_next_disable_btn = 2131492991;
		public static final int joyple_find_password_next_layout = 2131492989;
		public static final int joyple_find_send_finish = 2131492992;
		public static final int joyple_find_send_finish_img = 2131492993;
		public static final int joyple_login_contents_area = 2131492995;
		public static final int joyple_login_email_btn = 2131493004;
		public static final int joyple_login_email_img = 2131493003;
		public static final int joyple_login_email_layout = 2131493002;
		public static final int joyple_login_facebook_btn = 2131493001;
		public static final int joyple_login_facebook_img = 2131493000;
		public static final int joyple_login_facebook_layout = 2131492999;
		public static final int joyple_login_google_btn = 2131492998;
		public static final int joyple_login_google_img = 2131492997;
		public static final int joyple_login_google_layout = 2131492996;
		public static final int joyple_login_scroll = 2131492994;
		public static final int joyple_main_background = 2131493100;
		public static final int joyple_main_base = 2131493101;
		public static final int joyple_main_close_btn = 2131493105;
		public static final int joyple_main_content = 2131493108;
		public static final int joyple_main_pre_btn = 2131493104;
		public static final int joyple_main_title_area = 2131493102;
		public static final int joyple_main_title_line = 2131493107;
		public static final int joyple_main_title_text = 2131493103;
		public static final int joyple_menu_btn = 2131493106;
		public static final int joyple_menu_clauses_btn = 2131493119;
		public static final int joyple_menu_clauses_layout = 2131493118;
		public static final int joyple_menu_clauses_text = 2131493120;
		public static final int joyple_menu_community_btn = 2131493113;
		public static final int joyple_menu_community_layout = 2131493112;
		public static final int joyple_menu_community_text = 2131493114;
		public static final int joyple_menu_delete_btn = 2131493122;
		public static final int joyple_menu_delete_layout = 2131493121;
		public static final int joyple_menu_delete_text = 2131493123;
		public static final int joyple_menu_game_btn = 2131493110;
		public static final int joyple_menu_game_layout = 2131493109;
		public static final int joyple_menu_game_text = 2131493111;
		public static final int joyple_menu_help_btn = 2131493116;
		public static final int joyple_menu_help_layout = 2131493115;
		public static final int joyple_menu_help_text = 2131493117;
		public static final int joyple_register_account_text = 2131493010;
		public static final int joyple_register_confirm_password_edit = 2131493021;
		public static final int joyple_register_confirm_password_edit_focus_line = 2131493023;
		public static final int joyple_register_confirm_password_edit_line = 2131493022;
		public static final int joyple_register_confirm_password_error_text = 2131493024;
		public static final int joyple_register_confirm_password_text = 2131493020;
		public static final int joyple_register_email_edit = 2131493011;
		public static final int joyple_register_email_edit_focus_line = 2131493013;
		public static final int joyple_register_email_edit_line = 2131493012;
		public static final int joyple_register_email_error_text = 2131493014;
		public static final int joyple_register_password_edit = 2131493016;
		public static final int joyple_register_password_edit_focus_line = 2131493018;
		public static final int joyple_register_password_edit_line = 2131493017;
		public static final int joyple_register_password_error_text = 2131493019;
		public static final int joyple_register_password_text = 2131493015;
		public static final int joyple_register_scroll = 2131493009;
		public static final int joyple_register_try_btn = 2131493026;
		public static final int joyple_register_try_disable_btn = 2131493027;
		public static final int joyple_register_try_layout = 2131493025;
		public static final int joyple_webview_content = 2131493127;
		public static final int joyple_webview_topbar_layout = 2131493128;
		public static final int joyple_webview_topbar_navigation_close_btn = 2131493126;
		public static final int joyple_webview_topbar_navigation_layout = 2131493124;
		public static final int joyple_webview_topbar_navigation_title = 2131493125;

		public static final int light = 2131492870;

		public static final int logo_only = 2131492894;

		public static final int ly_title_permission = 2131493032;

		public static final int match_parent = 2131492886;
		public static final int mobile_terms_add_iv = 2131492952;
		public static final int mobile_terms_add_ly = 2131492951;
		public static final int mobile_terms_agree_clicked_iv = 2131492955;
		public static final int mobile_terms_agree_iv = 2131492954;
		public static final int mobile_terms_iv = 2131492956;
		public static final int mobile_terms_ly = 2131492953;
		public static final int mobile_terms_tv = 2131492957;
		public static final int monochrome = 2131492903;
		public static final int none = 2131492873;
		public static final int normal = 2131492875;
		public static final int notificationLayout = 2131493141;
		public static final int place_autocomplete_clear_button = 2131493133;
		public static final int place_autocomplete_powered_by_google = 2131493135;
		public static final int place_autocomplete_prediction_primary_text = 2131493137;
		public static final int place_autocomplete_prediction_secondary_text = 2131493138;
		public static final int place_autocomplete_progress = 2131493136;
		public static final int place_autocomplete_search_button = 2131493131;
		public static final int place_autocomplete_search_input = 2131493132;
		public static final int place_autocomplete_separator = 2131493134;
		public static final int privacy_agreement_close_ly = 2131493007;
		public static final int privacy_agreement_close_tv = 2131493008;
		public static final int privacy_agreement_content_ly = 2131493005;
		public static final int privacy_agreement_wv = 2131493006;
		public static final int private_terms_add_iv = 2131492945;
		public static final int private_terms_add_ly = 2131492944;
		public static final int private_terms_agree_clicked_iv = 2131492948;
		public static final int private_terms_agree_iv = 2131492947;
		public static final int private_terms_iv = 2131492949;
		public static final int private_terms_ly = 2131492946;
		public static final int private_terms_tv = 2131492950;

		public static final int production = 2131492880;
		public static final int progress_bar = 2131493147;
		public static final int progress_bar_frame = 2131493146;
		public static final int progress_text = 2131493143;

		public static final int sandbox = 2131492881;
		/**
		 * 스낵바 액션 버튼
		 */
		public static final int sb__action = 2131493140;
		/**
		 * 스낵바 텍스트
		 */
		public static final int sb__text = 2131493139;
		public static final int satellite = 2131492876;
		public static final int selectionDetails = 2131492885;
		public static final int slide = 2131492905;
		public static final int standard = 2131492866;
		public static final int strict_sandbox = 2131492882;
		public static final int terrain = 2131492877;
		public static final int test = 2131492883;
		public static final int time_remaining = 2131493145;
		public static final int title = 2131493144;
		public static final int txt_description_permission1 = 2131493029;

		public static final int txt_description_permission2 = 2131493030;
		public static final int txt_permission_setting = 2131493039;
		public static final int txt_title_permission = 2131493033;
		public static final int unityAdsAudioToggleView = 2131493159;
		public static final int unityAdsMuteButtonSpeakerWaves = 2131493149;
		public static final int unityAdsMuteButtonSpeakerX = 2131493150;
		public static final int unityAdsPauseButton = 2131493151;
		public static final int unityAdsVideoBufferingText = 2131493154;
		public static final int unityAdsVideoCountDown = 2131493155;
		public static final int unityAdsVideoSkipText = 2131493153;
		public static final int unityAdsVideoTimeLeftPrefix = 2131493156;
		public static final int unityAdsVideoTimeLeftSuffix = 2131493158;
		public static final int unityAdsVideoTimeLeftText = 2131493157;
		public static final int unityAdsVideoView = 2131493152;
		public static final int videoView = 2131492907;
		public static final int webView = 2131493160;
		public static final int webview_back_iv = 2131493129;
		public static final int webview_close_iv = 2131493130;
		public static final int wide = 2131492867;
		public static final int wrap_content = 2131492887;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131623936;
	}

	public static final class interpolator {
		public static final int sb__accelerate_cubic = 2131099648;
		public static final int sb__decelerate_cubic = 2131099649;
	}

	public static final class layout {
		public static final int activity_main = 2130968576;
		public static final int custom_progress = 2130968577;
		public static final int fragment_joyple_account_settings = 2130968578;

		public static final int fragment_joyple_agreement = 2130968579;
		public static final int fragment_joyple_change_password = 2130968580;
		public static final int fragment_joyple_delete_account = 2130968581;
		public static final int fragment_joyple_find_password = 2130968582;
		public static final int fragment_joyple_login = 2130968583;
		public static final int fragment_joyple_privacy_agreement = 2130968584;
		public static final int fragment_joyple_register_n_enroll = 2130968585;
		public static final int galvano_permission_childview = 2130968586;
		public static final int galvano_permission_main = 2130968587;
		public static final int joyple_chinese_realname = 2130968588;
		public static final int joyple_customer_service = 2130968589;
		public static final int joyple_dialog = 2130968590;
		public static final int joyple_include_email_login = 2130968591;
		public static final int joyple_main = 2130968592;
		public static final int joyple_menu = 2130968593;
		public static final int joyple_notice_webview = 2130968594;
		public static final int place_autocomplete_fragment = 2130968595;
		public static final int place_autocomplete_item_powered_by_google = 2130968596;
		public static final int place_autocomplete_item_prediction = 2130968597;
		public static final int place_autocomplete_progress = 2130968598;
		public static final int sb__template = 2130968599;
		public static final int status_bar_ongoing_event_progress_bar = 2130968600;
		public static final int unityads_button_audio_toggle = 2130968601;
		public static final int unityads_button_pause = 2130968602;
		public static final int unityads_view_video_paused = 2130968603;
		public static final int unityads_view_video_play = 2130968604;
		public static final int webview_main = 2130968605;

	}

	public static final class mipmap {
		public static final int ic_ad_choices = 2130903040;
	}

	public static final class raw {
		public static final int googleplaysplashscreen = 2131230720;
		public static final int gtm_analytics = 2131230721;
	}

	public static final class string {
		public static final int accept = 2131296312;
		public static final int achievement_building_destroyer__bronze = 2131296294;
		public static final int achievement_building_destroyer__gold = 2131296296;
		public static final int achievement_building_destroyer__silver = 2131296295;
		public static final int achievement_dollar_man__bronze = 2131296303;
		public static final int achievement_dollar_man__gold = 2131296305;
		public static final int achievement_dollar_man__silver = 2131296304;
		public static final int achievement_episode_clear__bronze = 2131296306;
		public static final int achievement_episode_clear__gold = 2131296308;
		public static final int achievement_episode_clear__silver = 2131296307;
		public static final int achievement_flying_ace__bronze = 2131296288;
		public static final int achievement_flying_ace__gold = 2131296290;
		public static final int achievement_flying_ace__silver = 2131296289;
		public static final int achievement_gunship_collector__bronze = 2131296297;
		public static final int achievement_gunship_collector__gold = 2131296299;
		public static final int achievement_gunship_collector__silver = 2131296298;
		public static final int achievement_infantry_slayer__bronze = 2131296285;
		public static final int achievement_infantry_slayer__gold = 2131296287;
		public static final int achievement_infantry_slayer__silver = 2131296286;
		public static final int achievement_legend_pilot__bronze = 2131296282;
		public static final int achievement_legend_pilot__gold = 2131296284;
		public static final int achievement_legend_pilot__silver = 2131296283;
		public static final int achievement_mega_millionaire__bronze = 2131296300;
		public static final int achievement_mega_millionaire__gold = 2131296302;
		public static final int achievement_mega_millionaire__silver = 2131296301;
		public static final int achievement_tank_killer__bronze = 2131296291;
		public static final int achievement_tank_killer__gold = 2131296293;
		public static final int achievement_tank_killer__silver = 2131296292;
		public static final int alert_common_errortry_label_title = 2131296392;
		public static final int alert_duplication_account_guide_label_text = 2131296393;
		public static final int alert_duplication_account_head_label_title = 2131296394;
		public static final int alert_duplication_account_select_label_text = 2131296395;
		public static final int alert_duplication_account_small_guide_label_text = 2131296396;
		public static final int alert_enroll_close_label_title = 2131296397;
		public static final int alert_enroll_unknown_label_title = 2131296398;
		public static final int alert_findpwend_againend_label_title = 2131296399;
		public static final int alert_login_longwait_label_title = 2131296400;
		public static final int alert_login_unknown_label_title = 2131296401;
		public static final int alert_permission_phonestate_deny = 2131296402;
		public static final int alert_settingemail_sendmail_label_title = 2131296403;
		public static final int alert_withdraw_confirm_label_title = 2131296404;
		public static final int alert_withdraw_end_label_title = 2131296405;
		public static final int app_id = 2131296281;
		public static final int app_name = 2131296256;
		public static final int auth_google_play_services_client_facebook_display_name = 2131296317;
		public static final int auth_google_play_services_client_google_display_name = 2131296316;
		public static final int cast_notification_connected_message = 2131296347;
		public static final int cast_notification_connecting_message = 2131296346;
		public static final int cast_notification_disconnect = 2131296348;
		public static final int com_facebook_ads_learn_more = 2131296363;
		public static final int com_facebook_skip_ad = 2131296364;
		public static final int com_facebook_skip_ad_in = 2131296365;
		public static final int common_google_play_services_api_unavailable_text = 2131296339;
		public static final int common_google_play_services_enable_button = 2131296325;
		public static final int common_google_play_services_enable_text = 2131296324;
		public static final int common_google_play_services_enable_title = 2131296323;
		public static final int common_google_play_services_install_button = 2131296322;
		public static final int common_google_play_services_install_text_phone = 2131296320;
		public static final int common_google_play_services_install_text_tablet = 2131296321;
		public static final int common_google_play_services_install_title = 2131296319;
		public static final int common_google_play_services_invalid_account_text = 2131296334;
		public static final int common_google_play_services_invalid_account_title = 2131296333;
		public static final int common_google_play_services_network_error_text = 2131296332;
		public static final int common_google_play_services_network_error_title = 2131296331;
		public static final int common_google_play_services_notification_ticker = 2131296318;
		public static final int common_google_play_services_restricted_profile_text = 2131296343;
		public static final int common_google_play_services_restricted_profile_title = 2131296342;
		public static final int common_google_play_services_sign_in_failed_text = 2131296341;
		public static final int common_google_play_services_sign_in_failed_title = 2131296340;
		public static final int common_google_play_services_unknown_issue = 2131296349;
		public static final int common_google_play_services_unsupported_text = 2131296336;
		public static final int common_google_play_services_unsupported_title = 2131296335;
		public static final int common_google_play_services_update_button = 2131296337;
		public static final int common_google_play_services_update_text = 2131296327;
		public static final int common_google_play_services_update_title = 2131296326;
		public static final int common_google_play_services_updating_text = 2131296330;
		public static final int common_google_play_services_updating_title = 2131296329;
		public static final int common_google_play_services_wear_update_text = 2131296328;
		public static final int common_open_on_phone = 2131296338;
		public static final int common_signin_button_text = 2131296344;
		public static final int common_signin_button_text_long = 2131296345;
		public static final int create_calendar_message = 2131296315;
		public static final int create_calendar_title = 2131296314;

		public static final int decline = 2131296313;
		public static final int errorui_account_connected_label_title = 2131296406;
		public static final int errorui_all_remove_if_you_unregister_joyple = 2131296407;

		public static final int errorui_already_registered_email = 2131296408;
		public static final int errorui_common_duplemail_label_title = 2131296409;
		public static final int errorui_common_emptyemail_label_title = 2131296410;

		public static final int errorui_common_emptypw_label_title = 2131296411;
		public static final int errorui_common_invaildbirth_label_title = 2131296412;
		public static final int errorui_common_invalidemail_label_title = 2131296413;
		public static final int errorui_common_invalidpw_label_title = 2131296414;
		public static final int errorui_common_max_label_title = 2131296415;
		public static final int errorui_common_min_label_title = 2131296416;
		public static final int errorui_common_withdraw_label_title = 2131296417;
		public static final int errorui_enroll2_selectbirth_label_title = 2131296418;

		public static final int errorui_enroll2_selectgender_label_title = 2131296419;
		public static final int errorui_enter_vaild_email_address = 2131296420;
		public static final int errorui_enter_your_email_address = 2131296421;
		public static final int errorui_findpw_notcert_label_title = 2131296422;
		public static final int errorui_findpw_notexist_label_title = 2131296423;
		public static final int errorui_findpw_withdraw_label_title = 2131296424;
		public static final int errorui_greeting_max_label_title = 2131296425;
		public static final int errorui_greeting_prohibited_label_title = 2131296426;

		public static final int errorui_iab_blocked_account_label_title = 2131296366;
		public static final int errorui_iab_blocked_buy_label_title = 2131296367;
		public static final int errorui_iab_cancelbuy_item_table_title = 2131296368;
		public static final int errorui_iab_cannotbuy_item_label_title = 2131296369;
		public static final int errorui_iab_existbuy_item_label_title = 2131296370;
		public static final int errorui_iab_light_security_label_title = 2131296371;
		public static final int errorui_iab_notsupport_market_label_title = 2131296372;

		public static final int errorui_iab_purchase_default_label_title = 2131296373;
		public static final int errorui_iab_purchase_restart_label_title = 2131296374;
		public static final int errorui_iab_receipt_duplication_label_title = 2131296375;

		public static final int errorui_if_you_unregister_need_wait_seven_days = 2131296427;

		public static final int errorui_invalid_account_password = 2131296428;

		public static final int errorui_login_block_label_title = 2131296429;

		public static final int errorui_login_differpw_label_title = 2131296430;
		public static final int errorui_need_one_account_unlink = 2131296431;
		public static final int errorui_nickname_duplnickname_label_title = 2131296432;
		public static final int errorui_nickname_empty_label_title = 2131296433;
		public static final int errorui_nickname_prohibited_label_title = 2131296434;
		public static final int errorui_password_must_include_alphanumberic = 2131296435;
		public static final int errorui_unregistered_account = 2131296436;
		public static final int errorui_unregistered_email_address = 2131296437;

		public static final int joyple_alert_network_status = 2131296438;
		public static final int joyple_alert_server_status = 2131296439;
		public static final int joyple_app_close = 2131296440;
		public static final int joyple_app_name = 2131296441;
		public static final int kilobytes_per_second = 2131296277;
		public static final int leaderboard_world_ranking = 2131296309;
		public static final int notification_download_complete = 2131296257;
		public static final int notification_download_failed = 2131296258;
		public static final int permission_account_simple_desc = 2131296377;
		public static final int permission_confirm = 2131296378;

		public static final int permission_default_desc = 2131296379;
		public static final int permission_detail = 2131296380;
		public static final int permission_getaccount_desc1 = 2131296381;
		public static final int permission_getaccount_desc2 = 2131296382;
		public static final int permission_getaccount_title = 2131296383;
		public static final int permission_readphone_desc1 = 2131296384;
		public static final int permission_readphone_desc2 = 2131296385;
		public static final int permission_readphone_title = 2131296386;
		public static final int permission_setting = 2131296387;
		public static final int permission_writestore_desc1 = 2131296388;
		public static final int permission_writestore_desc2 = 2131296389;
		public static final int permission_writestore_simple_desc = 2131296390;
		public static final int permission_writestore_title = 2131296391;

		public static final int place_autocomplete_clear_button = 2131296351;
		public static final int place_autocomplete_search_hint = 2131296350;

		public static final int requeset_download = 2131296280;
		public static final int state_completed = 2131296264;
		public static final int state_connecting = 2131296262;
		public static final int state_downloading = 2131296263;
		public static final int state_failed = 2131296276;
		public static final int state_failed_cancelled = 2131296275;

		public static final int state_failed_fetching_url = 2131296273;
		public static final int state_failed_sdcard_full = 2131296274;
		public static final int state_failed_unlicensed = 2131296272;
		public static final int state_fetching_url = 2131296261;
		public static final int state_idle = 2131296260;
		public static final int state_paused_by_request = 2131296267;
		public static final int state_paused_network_setup_failure = 2131296266;
		public static final int state_paused_network_unavailable = 2131296265;

		public static final int state_paused_roaming = 2131296270;
		public static final int state_paused_sdcard_unavailable = 2131296271;
		public static final int state_paused_wifi_disabled = 2131296269;

		public static final int state_paused_wifi_unavailable = 2131296268;
		public static final int state_unknown = 2131296259;
		public static final int store_picture_message = 2131296311;
		public static final int store_picture_title = 2131296310;
		public static final int time_remaining = 2131296278;
		public static final int time_remaining_notification = 2131296279;
		public static final int ui_account_account_top_title = 2131296442;
		public static final int ui_account_add_label_title = 2131296443;
		public static final int ui_account_addlogin_label_title = 2131296444;
		public static final int ui_account_connect_label_title = 2131296445;
		public static final int ui_account_email_btn_label_title = 2131296446;
		public static final int ui_account_email_label_caution_text = 2131296447;
		public static final int ui_account_facebook_btn_label_title = 2131296448;
		public static final int ui_account_google_btn_label_title = 2131296449;
		public static final int ui_account_kakao_btn_label_title = 2131296450;
		public static final int ui_account_naver_btn_label_title = 2131296451;
		public static final int ui_account_settings_title = 2131296452;
		public static final int ui_account_twitter_btn_label_title = 2131296453;
		public static final int ui_addmyinfo_gender_top_title = 2131296454;
		public static final int ui_agreement_mobile_btn_title = 2131296455;
		public static final int ui_agreement_privacy_move_btn_title = 2131296456;
		public static final int ui_agreement_private_btn_title = 2131296457;
		public static final int ui_button_title_next = 2131296458;
		public static final int ui_button_title_play_now = 2131296459;
		public static final int ui_comfirm_password = 2131296460;
		public static final int ui_common_birth_label_title = 2131296461;
		public static final int ui_common_cancel_btn_title = 2131296462;
		public static final int ui_common_close_btn_title = 2131296463;
		public static final int ui_common_confirm_btn_title = 2131296464;
		public static final int ui_common_email_label_hint_title = 2131296465;
		public static final int ui_common_female_label_radio_title = 2131296466;
		public static final int ui_common_gender_label_title = 2131296467;
		public static final int ui_common_male_label_radio_title = 2131296468;
		public static final int ui_common_next_btn_title = 2131296469;
		public static final int ui_common_password_hint_title = 2131296470;
		public static final int ui_common_pwagain_hint_title = 2131296471;
		public static final int ui_common_save_btn_title = 2131296472;
		public static final int ui_common_withdraw_btn_title = 2131296473;
		public static final int ui_editgreeting_editgreeting_top_title = 2131296474;
		public static final int ui_editnickname_editnickname_top_title = 2131296475;
		public static final int ui_email_change_password = 2131296476;
		public static final int ui_email_confirm_your_new_password = 2131296477;
		public static final int ui_email_enter_your_new_password = 2131296478;
		public static final int ui_email_new_password = 2131296479;
		public static final int ui_enroll2_addinfo_label_title = 2131296480;
		public static final int ui_enroll2_addinfo_top_title = 2131296481;
		public static final int ui_enroll2_confirm_btn_title = 2131296482;
		public static final int ui_enrollemail_enrollemail_top_title = 2131296483;
		public static final int ui_enrollend_authmail_label_title = 2131296484;
		public static final int ui_enrollend_gameuse_label_title = 2131296485;

		public static final int ui_enrollend_start_btn_title = 2131296486;
		public static final int ui_enrollend_thank_label_title = 2131296487;
		public static final int ui_finding_password = 2131296488;
		public static final int ui_findpw_customer_btn_title = 2131296489;
		public static final int ui_findpw_email_label_title = 2131296490;
		public static final int ui_findpw_findpw_top_title = 2131296491;
		public static final int ui_findpw_forget_label_title = 2131296492;
		public static final int ui_findpwend_again_btn_title = 2131296493;
		public static final int ui_findpwend_confirm_btn_title = 2131296494;
		public static final int ui_findpwend_link_label_title = 2131296495;
		public static final int ui_findpwend_nothing_label_title = 2131296496;
		public static final int ui_findpwend_send_label_title = 2131296497;
		public static final int ui_forgot_passsword = 2131296498;
		public static final int ui_forgot_passsword_temporary_password_send = 2131296499;
		public static final int ui_forgot_passsword_temporary_password_sent = 2131296500;
		public static final int ui_iab_purchase_success_label_title = 2131296376;
		public static final int ui_joycitygame_joycitygame_top_title = 2131296501;
		public static final int ui_link_account_title = 2131296502;
		public static final int ui_link_already_linked = 2131296503;
		public static final int ui_link_are_you_sure_delete_linked_account = 2131296504;
		public static final int ui_link_delete_linked_account = 2131296505;
		public static final int ui_link_link_now = 2131296506;
		public static final int ui_link_membership_number = 2131296507;
		public static final int ui_login_choice_label_title = 2131296508;
		public static final int ui_login_confirm_btn_title = 2131296509;
		public static final int ui_login_email_btn_title = 2131296510;
		public static final int ui_login_enroll_btn_title = 2131296511;
		public static final int ui_login_facebook_btn_title = 2131296512;
		public static final int ui_login_find_btn_title = 2131296513;
		public static final int ui_login_google_btn_title = 2131296514;
		public static final int ui_login_login_top_title = 2131296515;
		public static final int ui_login_password_hint_title = 2131296516;
		public static final int ui_login_title = 2131296517;
		public static final int ui_main_default_error = 2131296518;
		public static final int ui_myinfo_myinfo_top_title = 2131296519;
		public static final int ui_myinfo_notpermit_label_title = 2131296520;
		public static final int ui_myinfo_notregist_label_title = 2131296521;
		public static final int ui_myinfo_phoneinfo_label_title = 2131296522;
		public static final int ui_phoneinfo_agree_btn_title = 2131296523;
		public static final int ui_phoneinfo_friend_label_title = 2131296524;

		public static final int ui_phoneinfo_phoneinfo_top_title = 2131296525;
		public static final int ui_possible_contact_custmer_support = 2131296526;
		public static final int ui_profile_connectgame_label_title = 2131296527;
		public static final int ui_profile_edit_btn_title = 2131296528;
		public static final int ui_profile_emptygame_label_title = 2131296529;
		public static final int ui_profile_greeting_label_title = 2131296530;
		public static final int ui_profile_image_album_label_title = 2131296531;
		public static final int ui_profile_image_select_label_title = 2131296532;
		public static final int ui_profile_nickname_label_title = 2131296533;
		public static final int ui_profile_profile_top_title = 2131296534;
		public static final int ui_profile_userkey_label_title = 2131296535;
		public static final int ui_register_email_account = 2131296536;
		public static final int ui_register_enter_your_email_address = 2131296537;
		public static final int ui_register_enter_your_password = 2131296538;
		public static final int ui_register_enter_your_password_again = 2131296539;
		public static final int ui_register_password = 2131296540;
		public static final int ui_register_title = 2131296541;
		public static final int ui_register_with_email = 2131296542;
		public static final int ui_save_membership_number = 2131296543;
		public static final int ui_see_more = 2131296544;
		public static final int ui_see_more_community = 2131296545;
		public static final int ui_see_more_delete_platform_account = 2131296546;

		public static final int ui_see_more_game_customer_support = 2131296547;
		public static final int ui_see_more_galvano_games = 2131296548;
		public static final int ui_see_more_term_of_use = 2131296549;
		public static final int ui_setting_account_btn_title = 2131296550;
		public static final int ui_setting_clickwrap_label_title = 2131296551;
		public static final int ui_setting_clickwrap_label_title_de = 2131296588;
		public static final int ui_setting_clickwrap_label_title_en = 2131296589;
		public static final int ui_setting_clickwrap_label_title_fr = 2131296590;
		public static final int ui_setting_clickwrap_label_title_ja = 2131296591;
		public static final int ui_setting_clickwrap_label_title_ko = 2131296592;
		public static final int ui_setting_clickwrap_label_title_zh = 2131296593;
		public static final int ui_setting_clickwrap_label_title_zt = 2131296594;
		public static final int ui_setting_customer_label_title = 2131296552;

		public static final int ui_setting_customer_top_label_title = 2131296553;
		public static final int ui_setting_myinfo_btn_title = 2131296554;
		public static final int ui_setting_setting_top_title = 2131296555;
		public static final int ui_settingemail_again_label_title = 2131296556;
		public static final int ui_settingemail_againsend_label_title = 2131296557;
		public static final int ui_settingemail_auth_label_title = 2131296558;
		public static final int ui_settingemail_authconfirm_label_title = 2131296559;
		public static final int ui_settingemail_authmail_label_title = 2131296560;
		public static final int ui_settingemail_beforeauth_label_title = 2131296561;
		public static final int ui_settingemail_change_btn_title = 2131296562;
		public static final int ui_settingemail_newpw_hint_title = 2131296563;
		public static final int ui_settingemail_newpwagain_hint_title = 2131296564;
		public static final int ui_settingemail_nowpw_hint_title = 2131296565;
		public static final int ui_settingemail_settingemail_top_title = 2131296566;
		public static final int ui_start_google_btn_title = 2131296567;
		public static final int ui_start_guest_btn_title = 2131296568;
		public static final int ui_start_other_btn_title = 2131296569;
		public static final int ui_switch_account_title = 2131296570;
		public static final int ui_withdraw_againenroll_label_title = 2131296571;
		public static final int ui_withdraw_customer_label_title = 2131296572;
		public static final int ui_withdraw_datadelete_label_title = 2131296573;
		public static final int ui_withdraw_guestenroll_label_title = 2131296574;
		public static final int ui_withdraw_notagainenroll_label_title = 2131296575;
		public static final int ui_withdraw_remember_label_title = 2131296576;
		public static final int ui_withdraw_withdraw_top_title = 2131296577;
		public static final int ui_chinese_realname_cancel = 2131296578;
		public static final int ui_chinese_realname_confirm = 2131296579;

		public static final int ui_chinese_realname_fail = 2131296580;
		public static final int ui_chinese_realname_go = 2131296581;
		public static final int ui_chinese_realname_idnumber = 2131296582;
		public static final int ui_chinese_realname_name = 2131296583;
		public static final int ui_chinese_realname_policy_1 = 2131296584;
		public static final int ui_chinese_realname_policy_2 = 2131296585;
		public static final int ui_chinese_realname_success = 2131296586;
		public static final int ui_chinese_realname_title = 2131296587;
		public static final int unityads_buffering_text = 2131296356;
		public static final int unityads_default_video_length_text = 2131296362;
		public static final int unityads_lib_name = 2131296353;
		public static final int unityads_mute_character = 2131296355;

		public static final int unityads_skip_video_prefix = 2131296359;
		public static final int unityads_skip_video_suffix = 2131296360;
		public static final int unityads_skip_video_text = 2131296361;
		public static final int unityads_tap_to_continue = 2131296354;
		public static final int unityads_video_end_prefix = 2131296357;
		public static final int unityads_video_end_suffix = 2131296358;

		public static final int wallet_buy_button_place_holder = 2131296352;
	}

	public static final class style {

		public static final int AppTheme = 2131361804;

		public static final int ButtonBackground = 2131361795;
		public static final int NotificationText = 2131361792;
		public static final int NotificationTextSecondary = 2131361803;
		public static final int NotificationTextShadow = 2131361793;
		public static final int NotificationTitle = 2131361794;
		public static final int Snackbar = 2131361805;
		public static final int Snackbar_Text = 2131361806;
		public static final int Snackbar_Text_Action = 2131361807;

		public static final int Theme_AppInvite_Preview = 2131361798;

		public static final int Theme_AppInvite_Preview_Base = 2131361797;
		public static final int Theme_IAPTheme = 2131361796;
		public static final int WalletFragmentDefaultButtonTextAppearance = 2131361801;
		public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131361800;
		public static final int WalletFragmentDefaultDetailsTextAppearance = 2131361799;
		public static final int WalletFragmentDefaultStyle = 2131361802;
	}

	public static final class styleable {
		public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] CustomWalletTheme = { 0x7f010029 };
		public static final int CustomWalletTheme_windowTransitionStyle = 0;

		public static final int[] LoadingImageView = { 0x7f010006, 0x7f010007, 0x7f010008, };

		public static final int LoadingImageView_circleCrop = 2;

		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] MapAttrs = { 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
				0x7f010017, 0x7f010018, 0x7f010019, };

		public static final int MapAttrs_ambientEnabled = 16;
		public static final int MapAttrs_cameraBearing = 1;

		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;

		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_liteMode = 6;

		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 7;
		public static final int MapAttrs_uiMapToolbar = 15;
		public static final int MapAttrs_uiRotateGestures = 8;
		public static final int MapAttrs_uiScrollGestures = 9;
		public static final int MapAttrs_uiTiltGestures = 10;
		public static final int MapAttrs_uiZoomControls = 11;
		public static final int MapAttrs_uiZoomGestures = 12;
		public static final int MapAttrs_useViewLifecycle = 13;
		public static final int MapAttrs_zOrderOnTop = 14;
		public static final int[] SignInButton = { 0x7f010003, 0x7f010004, 0x7f010005 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;

		public static final int SignInButton_scopeUris = 2;
		public static final int[] WalletFragmentOptions = { 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, };

		public static final int WalletFragmentOptions_appTheme = 0;
		public static final int WalletFragmentOptions_environment = 1;
		public static final int WalletFragmentOptions_fragmentMode = 3;
		public static final int WalletFragmentOptions_fragmentStyle = 2;
		public static final int[] WalletFragmentStyle = { 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
				0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, };

		public static final int WalletFragmentStyle_buyButtonAppearance = 3;

		public static final int WalletFragmentStyle_buyButtonHeight = 0;

		public static final int WalletFragmentStyle_buyButtonText = 2;

		public static final int WalletFragmentStyle_buyButtonWidth = 1;

		public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;

		public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
		public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;

		public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
		public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;

		public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
		public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
	}

	public static final class xml {

		public static final int filepaths = 2131165184;
	}
}
