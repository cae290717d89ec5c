package com.naver.glink.android.sdk.ui.article;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bishopsoft.Presto.SDK.Presto;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.Listeners;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.RequestHelper;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.login.LoginManager;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.ui.DialogHelper;
import com.naver.glink.android.sdk.ui.base.BaseFragment;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabsNavigator;
import com.naver.glink.android.sdk.ui.write.ArticleWriter;
import com.naver.glink.android.sdk.util.NetworkUtils;
import com.naver.glink.android.sdk.util.UrlUtils;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewArticleFragment extends BaseFragment {
    private static final String TAG = WebViewArticleFragment.class.getSimpleName();
    private static final String ARG_ARTICLE_ID = "com.naver.glink.ARG_ARTICLE_ID";
    /**
     * Delay in milliseconds for both handler messages. Each post first removes pending messages of
     * the same code, so several posts within 100 ms collapse into the last one.
     */
    private static final long DELAY_MILLIS = 100;
    private int articleId;
    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * builds the fragment.
     */
    private ArticleHandler handler = new ArticleHandler(this);
    /**
     * Assigned at the end of onViewCreated. The touch listener and every scheduleRefresh call
     * dereference it, so they rely on that having run.
     */
    private CommentInputDialog commentController;
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from view creation until the first page finishes or passes 50% progress. It only
     * decides whether onPageStarted shows the shared progress indicator.
     */
    private boolean loading;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private View commentWriteButton;
    private View homeButton;

    /**
     * The id travels in the arguments bundle, so it is restored when the system recreates the
     * fragment; onCreate reads it back.
     */
    public static WebViewArticleFragment newInstance(int articleId) {
        WebViewArticleFragment fragment = new WebViewArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments bundle, articleId keeps its default of 0.
            articleId = getArguments().getInt(ARG_ARTICLE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(Presto.getNS("1772EAD525A02A2BF020F1435F8785F3"), container, false);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before the first load so that the onPageStarted it triggers shows progress.
        loading = true;

        webView = (WebView) view.findViewById(Presto.getNS("7C2C0A0437929254EAC6948D4169C344"));
        // JavaScript must be on because every native result is handed to page functions such as
        // addComment, likeIt and listComments through javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ArticleWebChromeClient());
        webView.setWebViewClient(new ArticleWebViewClient());
        String userAgent = RequestHelper.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            // The SDK agent is appended after a space, which keeps the WebView's default agent in
            // front of it.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgent);
        }
        // Treats a touch as a tap when the pointer moves less than 5 px on both axes. For example,
        // down at (100,200) and up at (103,198) gives differences of 3 and 2, so a delayed hide of
        // the comment input is scheduled; up at (110,200) gives 10 and does nothing. Returning
        // false lets the WebView still scroll and follow links. Because the hide is delayed and
        // shares its message code with comment sends, a comment link tapped in the same gesture
        // replaces it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float dx;
            float dy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dx = event.getX();
                    dy = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (commentController.isVisible()) {
                        if (Math.abs(dx - event.getX()) < 5F && Math.abs(dy - event.getY()) < 5F) {
                            scheduleRefresh(true);
                        }
                    }
                }
                return false;
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(Presto.getNS("495D5267E79E4E0942C131206EB6041A"));
        swipeRefreshLayout.setColorSchemeColors(SdkConfig.getTheme().color);
        // A pull hides the comment input at once and then reloads the whole page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scheduleRefresh(false);
                refresh();
            }
        });

        homeButton = view.findViewById(Presto.getNS("A4927F5F15E81C7A1C94621086EDB892"));
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabsNavigator.goHome();
            }
        });

        commentWriteButton = view.findViewById(Presto.getNS("1FBB6797FC60BB68BDF2AC2D79D25C2F"));
        SdkConfig.getTheme().applyTint(commentWriteButton, Presto.getNS("8D2C3B5CC44DDDDAA1849688D1859A4E"));
        commentWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of -1 marks a new comment; onCommentChanged later uses the same -1 to
                // choose addComment. The button sends right away, with no delay.
                sendComment(Comment.newComment(-1, articleId), false);
            }
        });

        // Created before refresh(), so the first page's touches and callbacks find it set.
        commentController = CommentInputDialog.newInstance();
        refresh();
    }

    @Override
    public void onResume() {
        webView.onResume();
        // Buttons are reset to visible on each resume because the back-stack listener only reacts
        // to later changes.
        homeButton.setVisibility(View.VISIBLE);
        commentWriteButton.setVisibility(View.VISIBLE);

        // A fresh listener is built on every resume and removed in onPause, so at most one is
        // attached at a time. It hides both buttons while any back-stack entry carries the comment
        // back-stack name, and shows them otherwise.
        final FragmentManager fragmentManager = getActivity().getFragmentManager();
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean enabled = false;
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    if (TextUtils.equals(fragmentManager.getBackStackEntryAt(i).getName(), "com.naver.glink.COMMENT_BACK_STACK")) {
                        enabled = true;
                        break;
                    }
                }

                homeButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
                commentWriteButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
            }
        };
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the comment input is hidden immediately, any full-screen custom view is closed,
        // and the back-stack listener is detached before the WebView pauses.
        scheduleRefresh(false);
        SdkConfig.hideCustomView(getActivity());
        getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed on every SDK level except KitKat; the null check covers a
        // fragment whose view was never created.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showError(Presto.getNS("839BE0E4C9CE2FEC404C9D520FA41B0A"));
        } else if (LoginManager.needsLogin(getActivity())) {
            LoginManager.login(getActivity(), LoggedInListener.forReloadArticle(this));
        } else {
            Request<Response> request = createArticleRequest();
            webView.loadUrl(request.getUrl(), request.getHeaders());
        }
    }

    private Request<Response> createArticleRequest() {
        return Requests.articleRequest(articleId, SdkConfig.getCafeId());
    }

    /**
     * With delayed set, the comment rides in the message object, and removeMessages drops any
     * pending hide or earlier send, so the last call wins. Otherwise a logged-out user gets a
     * login dialog that retries this comment, and a logged-in user goes through the metadata
     * check. Only new comments are checked against commentWritable; edits of existing comments
     * skip that check.
     */
    private void sendComment(final Comment comment, boolean delayed) {
        if (delayed) {
            handler.removeMessages(ArticleHandler.MSG_SEND_COMMENT);
            Message message = Message.obtain(handler, ArticleHandler.MSG_SEND_COMMENT, comment);
            handler.sendMessageDelayed(message, DELAY_MILLIS);
        } else if (!LoginManager.isLoggedIn(getActivity())) {
            LoginManager.loginDialog(getActivity(), LoggedInListener.forRetryComment(this, comment))
                    .setMessage(getResources().getString(Presto.getNS("57E109B84D12DEAE9E34FB7F009189E4")), null)
                    .show();
        } else {
            loadMetaDataThen(new Runnable() {
                @Override
                public void run() {
                    if (comment.isNewComment() && !articleMetaData.commentWritable) {
                        DialogHelper.show(getFragmentManager(), getString(Presto.getNS("442B1FD5A6525968147440CD35BF7DCF")));
                    } else {
                        commentController.show(getActivity(), comment, -1);
                    }
                }
            });
        }
    }

    /**
     * Assigned only on a successful metadata response, so after the first success every later
     * action reuses it without another request.
     */
    private Responses.ArticleMetaDataResponse articleMetaData;

    /**
     * On success the method calls itself again; the now-cached metadata then takes the membership
     * branch. On failure the server's message is shown as a dialog, or a toast if there is none,
     * and the runnable never runs. Non-members get a dialog whose button switches to the profile
     * tab.
     */
    private void loadMetaDataThen(final Runnable runnable) {
        if (articleMetaData == null) {
            RequestListener<Responses.ArticleMetaDataResponse> listener = new RequestListener<Responses.ArticleMetaDataResponse>(true) {
                @Override
                public void onFailure(Responses.ArticleMetaDataResponse response, VolleyError error) {
                    if (response != null && response.hasErrorMessage()) {
                        DialogHelper.show(getActivity().getFragmentManager(), response.getError().errorMessage);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(Presto.getNS("73D446026BCCBDA5EAB7A8A0212866C4")), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(Responses.ArticleMetaDataResponse response) {
                    articleMetaData = response;
                    loadMetaDataThen(runnable);
                }
            };
            Requests.articleMetaDataRequest(articleId).execute(getActivity(), listener);
        } else if (articleMetaData.isCafeMember) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            DialogHelper.show(getActivity().getFragmentManager(), getActivity().getString(Presto.getNS("6C7856EB04B2DA441A53FC13999AC7F0")),
                    new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TabsNavigator.selectTab(Tab.Type.PROFILE);
                        }
                    });
        }
    }

    /**
     * With true, an empty message is posted; ArticleHandler sees its null object and calls back
     * here with false, which hides the comment input. The hide therefore lands 100 ms later unless
     * a comment send posted in between removes it.
     */
    private void scheduleRefresh(boolean delayed) {
        if (delayed) {
            handler.removeMessages(ArticleHandler.MSG_SEND_COMMENT);
            Message message = Message.obtain(handler, ArticleHandler.MSG_SEND_COMMENT);
            handler.sendMessageDelayed(message, DELAY_MILLIS);
        } else {
            commentController.hide();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCommentChanged(CommentInputDialog.CommentPostedEvent e) {
        // The server's returnValue is inlined unquoted as the JavaScript argument, so it must
        // already be a valid JS expression. A comment id of -1 means it was newly added; any other
        // id means an edit.
        if (e.response.success) {
            if (e.comment.id == -1) {
                webView.loadUrl(String.format("javascript:addComment(%s)", e.response.returnValue));
            } else {
                webView.loadUrl(String.format("javascript:modifyComment(%s)", e.response.returnValue));
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onThemeChanged(SdkConfig.ThemeChangedEvent e) {
        // A theme change closes the comment input right away.
        scheduleRefresh(false);
    }

    /**
     * The URI host names the action and the query parameters carry its arguments. Every host
     * except createComment and updateComment first schedules a delayed hide of the comment input;
     * those two post a delayed send instead, which would remove that hide anyway.
     */
    private void handleGlinkUri(final Uri uri) {
        if (uri == null) {
            return;
        }

        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return;
        }

        String[] list = new String[]{"createComment", "updateComment"};

        if (!Arrays.asList(list).contains(host)) {
            scheduleRefresh(true);
        }

        switch (host) {
            case "likeIt":
                likeArticle();
                break;
            case "updateArticle": {
                ArticleActions.editArticle(this, articleId);
                break;
            }
            case "deleteArticle": {
                ArticleActions.deleteArticle(this, articleId, false);
                break;
            }
            case "readComments": {
                // A missing or non-numeric page parameter makes Integer.valueOf throw
                // NumberFormatException.
                int page = Integer.valueOf(uri.getQueryParameter("page"));
                loadComments(page);
                break;
            }
            case "createComment": {
                String refCommentIdStr = uri.getQueryParameter("refCommentId");
                int refCommentId = -1;
                if (!TextUtils.isEmpty(refCommentIdStr)) {
                    refCommentId = Integer.valueOf(uri.getQueryParameter("refCommentId"));
                }
                String targetMemberId = null;
                String targetMemberIdStr = uri.getQueryParameter("targetMemberId");
                if (!TextUtils.isEmpty(targetMemberIdStr)) {
                    targetMemberId = uri.getQueryParameter("targetMemberId");
                }
                sendComment(Comment.newComment(-1, articleId, refCommentId, targetMemberId), true);
                break;
            }
            case "updateComment": {
                // The content parameter's name is looked up at runtime; the comment keeps its
                // existing id, so onCommentChanged will call modifyComment.
                int commentId = Integer.valueOf(uri.getQueryParameter("commentId"));
                String content = uri.getQueryParameter(Presto.getS("696D1E706796DAEFE6DE37FFFCD85094"));
                Comment comment = Comment.newComment(commentId, articleId);
                comment.content = content;
                sendComment(comment, true);
                break;
            }
            case "deleteComment": {
                DialogHelper.show(getFragmentManager(), getString(Presto.getNS("FF81525BB1C757FF5E344EB095E19A92")), new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The comment id is parsed only after the user confirms the dialog, so
                        // cancelling never touches the parameter.
                        int commentId = Integer.valueOf(uri.getQueryParameter("commentId"));
                        deleteComment(Comment.newComment(commentId, articleId));
                    }
                });
                break;
            }
            case "joinCafe": {
                TabsNavigator.selectTab(Tab.Type.PROFILE);
                break;
            }
            case "login":
                LoginManager.login(getActivity(), LoggedInListener.forReloadArticle(this));
                break;
            case "showArticlePhotoList": {
                int index = Integer.valueOf(uri.getQueryParameter("index"));
                List<String> imgUrls = uri.getQueryParameters("imgUrl");
                ArticleActions.showPhotos(getActivity(), index, imgUrls);
                break;
            }
            case "goProfile": {
                String userId = uri.getQueryParameter("userId");
                // Boolean.valueOf yields true only for "true" in any case, so a missing parameter
                // means false.
                boolean isWriter = Boolean.valueOf(uri.getQueryParameter("isWriter"));
                goToProfile(userId, isWriter);
                break;
            }
            case "voteSuccess":
                Listeners.notifyVoted(articleId);
                break;
            default:
                // This host name is only known at runtime, so it cannot be a case label.
                if (host.equals(Presto.getS("A4FF0B49C78D156460484305BEE4AECD"))) {
                    TabsNavigator.goHome();
                } else {
                    Log.d(TAG, "host: " + host + "에 대한 처리가 없습니다.");
                }
        }
    }

    /**
     * Logged-out users get a login dialog that calls this method again after login. Logged-in
     * members send the like request, and the page's likeIt receives the returned value. Failures
     * without a server message show nothing.
     */
    private void likeArticle() {
        if (!LoginManager.isLoggedIn(getActivity())) {
            LoginManager.loginDialog(getActivity(), LoggedInListener.forLikeIt(this))
                    .setMessage(getString(Presto.getNS("57E109B84D12DEAE9E34FB7F009189E4")), null)
                    .show();
        } else {
            loadMetaDataThen(new Runnable() {
                @Override
                public void run() {
                    RequestListener<Responses.ArticleLikesResponse> listener = new RequestListener<Responses.ArticleLikesResponse>(true) {
                        @Override
                        public void onFailure(Responses.ArticleLikesResponse response, VolleyError error) {
                            if (response != null && response.hasErrorMessage()) {
                                DialogHelper.show(getFragmentManager(), response.getError().errorMessage);
                            }
                        }

                        @Override
                        public void onSuccess(Responses.ArticleLikesResponse response) {
                            if (response.success) {
                                webView.loadUrl(String.format("javascript:likeIt(%s)", response.returnValue));
                            }
                        }
                    };
                    Requests.articleLikesRequest(articleId).execute(getActivity(), listener);
                }
            });
        }
    }

    /**
     * Only successful responses reach the page through listComments. Failures are left to the
     * listener's default handling.
     */
    private void loadComments(int page) {
        RequestListener<Responses.CommentsResponse> l = new RequestListener<Responses.CommentsResponse>() {
            @Override
            public void onSuccess(Responses.CommentsResponse response) {
                if (response.success) {
                    webView.loadUrl(String.format("javascript:listComments(%s)", response.returnValue));
                }
            }
        };
        Requests.commentsRequest(articleId, page).execute(getActivity(), l);
    }

    /**
     * On success the page's removeComment receives the server's returnValue, which identifies what
     * to remove.
     */
    private void deleteComment(Comment comment) {
        Requests.deleteCommentRequest(comment)
                .execute(getActivity(), new RequestListener<Responses.CommentDeleteResponse>(true) {
                    @Override
                    public void onSuccess(Responses.CommentDeleteResponse response) {
                        if (response.success) {
                            webView.loadUrl(String.format("javascript:removeComment(%s)", response.returnValue));
                        }
                    }
                });
    }

    /**
     * Logged-out users are prompted to log in, and the same profile is opened afterwards through
     * LoggedInListener.
     */
    private void goToProfile(String userId, boolean isWriter) {
        if (!LoginManager.isLoggedIn(getActivity())) {
            LoginManager.loginDialog(getActivity(), LoggedInListener.forProfile(this, userId, isWriter))
                    .setMessage(getString(Presto.getNS("57E109B84D12DEAE9E34FB7F009189E4")), null)
                    .show();
        } else {
            TabsNavigator.openProfile(userId, isWriter);
        }
    }

    @Subscribe
    public void onRefreshRequested(ArticleWriter.ArticleWrittenEvent event) {
        // Publishing an article reloads this page through the same network and login checks as a
        // manual refresh.
        refresh();
    }

    /**
     * Holds the fragment weakly so that a pending delayed message does not keep a finished
     * fragment alive; messages that arrive after it is collected are dropped.
     */
    private static class ArticleHandler extends Handler {
        public static final int MSG_SEND_COMMENT = 0x1;

        private final WeakReference<WebViewArticleFragment> fragmentRef;

        ArticleHandler(WebViewArticleFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_COMMENT: {
                    WebViewArticleFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        // A null object is the delayed-hide message from scheduleRefresh; a
                        // Comment means a delayed send, now run undelayed.
                        Comment comment = (Comment) msg.obj;
                        if (comment == null) {
                            fragment.scheduleRefresh(false);
                        } else {
                            fragment.sendComment(comment, false);
                        }
                    }
                    break;
                }
            }
        }
    }

    private class ArticleWebViewClient extends WebViewClient {
        /**
         * Reset at each page start, set by onReceivedError, and read in onPageFinished to choose
         * between the page and the error view.
         */
        int errorCode = 0;
        /**
         * Limits the automatic login prompt to once until a finished page without the error marker
         * resets it to zero.
         */
        int loginPromptCount = 0;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            errorCode = 0;
            if (loading) {
                TabsNavigator.showProgress();
            }
        }

        int findCafeArticleId(String url) {
            int articleId = -1;
            Responses.CafeResponse cafeResponse = CacheRequests.getCafeResponse();
            if (cafeResponse != null) {
                String pattern = "http://(m.)?cafe.naver.com/" + cafeResponse.cafeUrl + "/(\\d+)";
                Matcher matcher = Pattern.compile(pattern).matcher(url);
                if (matcher.find() && matcher.groupCount() >= 2) {
                    articleId = Integer.parseInt(matcher.group(2));
                }
            }
            return articleId;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }

            if (url.startsWith("glink://")) {
                handleGlinkUri(Uri.parse(url));
            } else if (url.startsWith("http://")) {
                int articleId = findCafeArticleId(url);
                if (articleId == -1) {
                    UrlUtils.openUrl(getActivity(), url);
                } else {
                    TabsNavigator.openArticle(articleId);
                }
            } else if (url.startsWith("https://")) {
                UrlUtils.openUrl(getActivity(), url);
            } else if (url.startsWith("intent://")) {
                UrlUtils.openUrl(getActivity(), url);
            } else {
                return false;
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            this.errorCode = errorCode;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            TabsNavigator.hideProgress();
            loading = false;

            // The page reports that login is needed by including this text in its body, so a
            // successful load is searched for it.
            final String ERROR_CODE_MARKER = "\"error_code\":\"024\"";

            // errorCode stays 0 unless onReceivedError ran during this load.
            if(errorCode == 0) {
                hideError();

                // The listener removes itself after its first result, so later find operations on
                // the WebView cannot re-trigger the login prompt. One match or more opens login
                // once, then reloads through LoggedInListener; zero matches re-arm the prompt.
                webView.setFindListener(new WebView.FindListener() {
                    @Override
                    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                        if (numberOfMatches > 0) {
                            if (loginPromptCount == 0) {
                                LoginManager.login(getActivity(), LoggedInListener.forReloadArticle(WebViewArticleFragment.this));
                                loginPromptCount++;
                            }
                        } else {
                            loginPromptCount = 0;
                        }
                        webView.setFindListener(null);
                    }
                });
                view.findAllAsync(ERROR_CODE_MARKER);
            } else {
                WebViewArticleFragment.this.showError(Presto.getNS("839BE0E4C9CE2FEC404C9D520FA41B0A"));
            }
            // The pull-to-refresh spinner is stopped for both outcomes.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class ArticleWebChromeClient extends WebChromeClient {

        private View loadingView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Past 50% the page counts as loaded enough to drop the progress indicator before
            // onPageFinished.
            if (newProgress > 50) {
                TabsNavigator.hideProgress();
                loading = false;
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new WebView is handed back through the transport message and the window counts
            // as created, but it is not added to any layout here.
            WebView newWebView = new WebView(view.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback cb) {
            // Entering a full-screen custom view closes the comment input first.
            scheduleRefresh(false);
            SdkConfig.showCustomView(getActivity(), view, cb);
        }

        @Override
        public void onHideCustomView() {
            SdkConfig.hideCustomView(getActivity());
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused for every later video.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(getActivity()).inflate(Presto.getNS("15F51B0E5E42083272E1FBBFB6593652"), null);
            }
            return loadingView;
        }
    }

    /**
     * Carries the action to resume after login, holding the fragment weakly. Each constructor
     * fills the fields its action does not use with null or false.
     */
    private static class LoggedInListener implements Glink.OnLoggedInListener {
        enum After {
            RELOAD_ARTICLE, RETRY_COMMENT, LIKE_IT, GO_PROFILE
        }

        private final WeakReference<WebViewArticleFragment> fragmentRef;
        private final After after;
        private final Comment comment;
        private final String userId;
        private final boolean isWriter;

        LoggedInListener(After after, WebViewArticleFragment fragment, Comment comment) {
            this.after = after;
            this.fragmentRef = new WeakReference<>(fragment);
            this.comment = comment;
            this.userId = null;
            this.isWriter = false;
        }

        LoggedInListener(After after, WebViewArticleFragment fragment, String userId, boolean isWriter) {
            this.after = after;
            this.fragmentRef = new WeakReference<>(fragment);
            this.comment = null;
            this.userId = userId;
            this.isWriter = isWriter;
        }

        static LoggedInListener forReloadArticle(WebViewArticleFragment fragment) {
            return new LoggedInListener(After.RELOAD_ARTICLE, fragment, null);
        }

        static LoggedInListener forRetryComment(WebViewArticleFragment fragment, Comment comment) {
            return new LoggedInListener(After.RETRY_COMMENT, fragment, comment);
        }

        static LoggedInListener forLikeIt(WebViewArticleFragment fragment) {
            return new LoggedInListener(After.LIKE_IT, fragment, null);
        }

        static LoggedInListener forProfile(WebViewArticleFragment fragment, String userId, boolean isWriter) {
            return new LoggedInListener(After.GO_PROFILE, fragment, userId, isWriter);
        }

        @Override
        public void onLoggedIn(boolean success) {
            // A failed or cancelled login leaves the pending action undone.
            if (!success) {
                return;
            }

            WebViewArticleFragment fragment = fragmentRef.get();
            // Also skipped when the fragment has been detached, since every action needs its
            // activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }

            switch (after) {
                case RELOAD_ARTICLE:
                    fragment.refresh();
                    break;
                case RETRY_COMMENT:
                    // The page is reloaded so it reflects the logged-in state, and the comment
                    // input opens immediately without a delay.
                    fragment.refresh();
                    fragment.sendComment(comment, false);
                    break;
                case LIKE_IT:
                    fragment.likeArticle();
                    break;
                case GO_PROFILE:
                    fragment.goToProfile(userId, isWriter);
                    break;
            }
        }
    }
}
