/*
 * Shows an article with its comment list, or the replies under one comment, in a pull-to-refresh
 * list backed by a comment adapter. Construction arguments carry the article id and, for a replies
 * screen, the parent comment as JSON. Every load starts from the cached cafe response and goes
 * through refresh, which fetches the article if needed and then a page of comments or replies plus
 * the like count. User actions for commenting, liking, reporting and profiles check login first; a
 * successful login reloads the screen and then replays the action. Results from comment posting,
 * deletion and likes arrive as subscribed bus events that update the adapter.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bishopsoft.Presto.SDK.Presto;
import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.LikeRequests;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.login.LoginManager;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.ui.DialogHelper;
import com.naver.glink.android.sdk.ui.ItemsDialogFragment;
import com.naver.glink.android.sdk.ui.article.holder.CommentViewHolder;
import com.naver.glink.android.sdk.ui.base.CommentListFragment;
import com.naver.glink.android.sdk.ui.tabs.TabsNavigator;
import com.naver.glink.android.sdk.ui.write.ArticleWriter;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * When parentComment is null the fragment is the root article screen; otherwise it lists the
 * replies under that comment and never fetches the article itself.
 */
public class ArticleFragment extends CommentListFragment {
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_ARTICLE_ID = "com.naver.glink.ARG_ARTICLE_ID";
	private static final String ARG_IS_LIKEABLE = "com.naver.glink.ARG_IS_LIKEABLE";
	private static final String ARG_IS_COMMENT_WRITABLE = "com.naver.glink.ARG_IS_COMMENT_WRITABLE";
	private static final String ARG_COMMENT_AUTH_DESC = "com.naver.glink.ARG_COMMENT_AUTH_DESC";
	private static final String ARG_CAFE_MEMBER_LEVEL = "com.naver.glink.ARG_CAFE_MEMBER_LEVEL";
	private static final String ARG_PARENT_COMMENT_JSON = "com.naver.glink.ARG_PARENT_COMMENT_JSON";
	private static final String ARG_SHOW_COMMENT_EDIT = "com.naver.glink.ARG_SHOW_COMMENT_EDIT";

	private int articleId;
	/**
	 * Stays null on a replies screen and until the first article response on the root screen; the
	 * permission getters fall back to the argument copies while it is null.
	 */
	private GResponses.ArticleResponse article;
	private boolean isLikeable;
	private boolean isCommentWritable;
	private String commentAuthDesc;
	private int cafeMemberLevel;
	private boolean showCommentEdit;
	/**
	 * Rebuilt in onCreate from the JSON argument; its presence alone decides root versus replies
	 * mode.
	 */
	private CommentRequests.CommentsResponse.CommonComment parentComment;
	/**
	 * The comments request in flight; while non-null, executeCommentsRequest drops new requests,
	 * so every completion path must clear it.
	 */
	private Request<CommentRequests.CommentsResponse> commentsRequest;
	private CommentAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private View tabsView, writeButton;
	private CommentInputDialog commentInputDialog;
	private FragmentManager.OnBackStackChangedListener backStackListener;

	/**
	 * Holds a short replies page until the previous page arrives, and is then appended to that
	 * page's list.
	 */
	private List<CommentRequests.CommentsResponse.CommonComment> pendingComments;

	/**
	 * Opens the root screen with no article snapshot, no parent comment and no auto-opened editor.
	 */
	public static ArticleFragment newInstance(int articleId) {
		return ArticleFragment.newInstance(articleId, null, null, false);
	}

	/**
	 * The article's permission fields are copied as primitives, and the parent comment is stored
	 * as a JSON string so the whole state fits in the arguments Bundle.
	 */
	public static ArticleFragment newInstance(int articleId, GResponses.ArticleResponse article,
	                                          CommentRequests.CommentsResponse.CommonComment parentComment, boolean showCommentEdit) {
		ArticleFragment fragment = new ArticleFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ARTICLE_ID, articleId);
		if (article != null) {
			args.putBoolean(ARG_IS_LIKEABLE, article.isLikeable);
			args.putBoolean(ARG_IS_COMMENT_WRITABLE, article.isCommentWritable);
			args.putString(ARG_COMMENT_AUTH_DESC, article.commentAuthDesc);
			args.putInt(ARG_CAFE_MEMBER_LEVEL, article.cafeMemberLevel);
		}
		if (parentComment != null) {
			args.putString(ARG_PARENT_COMMENT_JSON, parentComment.toJsonString());
		}
		args.putBoolean(ARG_SHOW_COMMENT_EDIT, showCommentEdit);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Level 99 shows the staff drawable and 999 the master drawable; every other level, including
	 * the -1 default, hides the view.
	 */
	public static void setBadge(ImageView view, int cafeMemberLevel) {
		switch (cafeMemberLevel) {
			case 99:
				view.setImageResource(R.drawable.gl_ls_icon_staff_small);
				view.setVisibility(View.VISIBLE);
				break;
			case 999:
				view.setImageResource(R.drawable.gl_ls_icon_master_small);
				view.setVisibility(View.VISIBLE);
				break;
			default:
				view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			articleId = args.getInt(ARG_ARTICLE_ID);

			// Gson turns the JSON from newInstance back into a comment; without it the fragment
			// behaves as a root screen.
			String commentJson = args.getString(ARG_PARENT_COMMENT_JSON);
			if (commentJson != null) {
				parentComment = new GsonBuilder().create().fromJson(commentJson, CommentRequests.CommentsResponse.CommonComment.class);
			}
			isLikeable = args.getBoolean(ARG_IS_LIKEABLE, false);
			isCommentWritable = args.getBoolean(ARG_IS_COMMENT_WRITABLE, false);
			commentAuthDesc = args.getString(ARG_COMMENT_AUTH_DESC, "");
			// Without an article snapshot the permissions default to false, the description to
			// empty and the member level to -1.
			cafeMemberLevel = args.getInt(ARG_CAFE_MEMBER_LEVEL, -1);
			showCommentEdit = args.getBoolean(ARG_SHOW_COMMENT_EDIT, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Presto.getNS("6D3999DE76788F7C7E43793EF26C0A05"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.setBackgroundColor(ContextCompat.getColor(getActivity(), isRootComment() ?
				Presto.getNS("8070D3A1FC155276A7C9ED44250ADD84") : Presto.getNS("C1048FDE7799A8122D208F10972387CB")));

		adapter = new CommentAdapter(getActivity(), this, isRootComment());
		setListAdapter(adapter);
		// Touches on the list can close the comment input; returning false leaves scrolling and
		// row clicks to the list.
		getListView().setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((Math.abs(downX - event.getX()) < 5) || Math.abs(downY - event.getY()) < 5) {
						ArticleFragment.this.hideCommentInput();
					}
				}
				return false;
			}
		});
		// Lets each comment row holder release its resources when the list recycles the row.
		getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if ((view != null) && (view.getTag() instanceof CommentViewHolder)) {
					((CommentViewHolder) view.getTag()).recycle();
				}
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(Presto.getNS("495D5267E79E4E0942C131206EB6041A"));
		swipeRefreshLayout.setColorSchemeColors(SdkConfig.getInstance().themeColor);
		// A pull closes the input and reloads everything; refresh turns the spinner off when it
		// finishes.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				hideCommentInput();
				loadArticle();
			}
		});

		tabsView = view.findViewById(Presto.getNS("A4927F5F15E81C7A1C94621086EDB892"));
		tabsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TabsNavigator.showTabs();
			}
		});

		writeButton = view.findViewById(Presto.getNS("1FBB6797FC60BB68BDF2AC2D79D25C2F"));
		SdkConfig.getInstance().setThemedBackground(writeButton, Presto.getNS("8D2C3B5CC44DDDDAA1849688D1859A4E"));
		// Id -1 marks a new comment, and on the root screen getParentCommentNo also gives -1.
		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startComment(Comment.newComment(-1, articleId, getParentCommentNo(), null));
			}
		});

		// The input dialog is created once per view and reused by startComment and
		// hideCommentInput.
		commentInputDialog = CommentInputDialog.newInstance();

		loadArticle();
	}

	@Override
	public void onResume() {
		super.onResume();
		tabsView.setVisibility(View.VISIBLE);
		writeButton.setVisibility(isRootComment() ? View.VISIBLE : View.GONE);

		// A new back stack listener is made on every resume and removed in onPause, so only one is
		// attached while the fragment is visible.
		final FragmentManager fragmentManager = getActivity().getFragmentManager();
		// While any back stack entry is named as a comment screen, the tabs button and write
		// button are hidden because another comment screen sits on top.
		backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				boolean hasComment = false;
				for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
					if (TextUtils.equals(fragmentManager.getBackStackEntryAt(i).getName(), "com.naver.glink.COMMENT_BACK_STACK")) {
						hasComment = true;
						break;
					}
				}
				tabsView.setVisibility(hasComment ? View.GONE : View.VISIBLE);
				writeButton.setVisibility((isRootComment() && !hasComment) ? View.VISIBLE : View.GONE);
			}
		};
		fragmentManager.addOnBackStackChangedListener(backStackListener);

		// The flag is cleared before use so the editor opens only on the first resume, not on
		// later returns to this screen.
		if (showCommentEdit) {
			showCommentEdit = false;
			startComment(Comment.newComment(-1, articleId, getParentCommentNo(), null));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hideCommentInput();
		// Removes the same listener instance added in onResume.
		getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	private boolean hasParentComment() {
		return parentComment != null;
	}

	private boolean isRootComment() {
		return !hasParentComment();
	}

	/**
	 * These getters prefer the loaded article and otherwise use the values passed in the
	 * arguments.
	 */
	private boolean isLikeable() {
		return (article == null) ? isLikeable : article.isLikeable;
	}

	private boolean isCommentWritable() {
		return (article == null) ? isCommentWritable : article.isCommentWritable;
	}

	private int getCafeMemberLevel() {
		return (article == null) ? cafeMemberLevel : article.cafeMemberLevel;
	}

	/**
	 * Returns -1 on the root screen, which callers pass as the parent number of a top-level
	 * comment.
	 */
	int getParentCommentNo() {
		return (parentComment == null) ? -1 : parentComment.commentNo;
	}

	@Override
	public void loadArticle() {
		// The cafe response is loaded first; only after it succeeds is the article or reply list
		// reloaded with forceReload set.
		CacheRequests.loadCafeResponse(getActivity(), new RequestListener() {
			@Override
			public void onFailure(Response response, VolleyError e) {
				onCafeFailed((Responses.CafeResponse) response, e);
			}

			@Override
			public void onSuccess(Response response) {
				onCafeLoaded((Responses.CafeResponse) response);
			}

			public void onCafeLoaded(Responses.CafeResponse response) {
				ArticleFragment.this.refresh(hasParentComment(), true, null);
			}

			public void onCafeFailed(Responses.CafeResponse response, VolleyError error) {
				ArticleFragment.this.onRequestFailed(response);
			}
		});
	}

	/**
	 * Reloads either the replies for parentComment or the article with its comments and like
	 * count. onDone and the spinner reset run only after the data path is started; a failed
	 * article fetch runs neither.
	 */
	private void refresh(boolean showReplies, boolean forceReload, final Runnable onDone) {
		// Cancelling and clearing the pending request lets the new comments request through the
		// single-request guard in executeCommentsRequest.
		if (forceReload && (commentsRequest != null)) {
			commentsRequest.cancel();
			commentsRequest = null;
		}
		// Replies mode begins at the parent's last replies page; earlier short pages are pulled in
		// by the merge in executeCommentsRequest.
		if (showReplies) {
			adapter.setParentComment(parentComment);
			loadReplies(parentComment.getLastRepliesPage());
		}
		else {
			// With a cached article and no forced reload, the adapter gets the article, comments
			// page -1 is requested and the like count is refreshed.
			if ((article != null) && !forceReload) {
				adapter.setArticle(article);
				loadCommentsPage(-1);
				loadLikeCount();
			}
			else {
				// Otherwise the article is fetched again; on success refresh calls itself with
				// forceReload false, so it takes the cached branch above and passes onDone along.
				GRequests.articleRequest(articleId).execute(getActivity(), new RequestListener() {
					@Override
					public void onFailure(Response response, VolleyError e) {
						onArticleFailed((GResponses.ArticleResponse) response, e);
					}

					@Override
					public void onSuccess(Response response) {
						onArticleLoaded((GResponses.ArticleResponse) response);
					}

					public void onArticleLoaded(GResponses.ArticleResponse response) {
						hideLoading();
						article = response;
						refresh(false, false, onDone);
					}

					public void onArticleFailed(GResponses.ArticleResponse response, VolleyError error) {
						ArticleFragment.this.onRequestFailed(response);
					}
				});
				// The return stops onDone and the spinner reset here; the recursive call after the
				// article loads does both.
				return;
			}
		}
		if (onDone != null) {
			onDone.run();
		}
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * A written or edited article triggers a full reload.
	 */
	@Subscribe
	public void onArticleWrittenEvent(ArticleWriter.ArticleWrittenEvent event) {
		loadArticle();
	}

	private void loadCommentsPage(int page) {
		executeCommentsRequest(CommentRequests.commentsRequest(articleId, page));
	}

	private void loadReplies(int page) {
		executeCommentsRequest(CommentRequests.repliesRequest(articleId, getParentCommentNo(), page));
	}

	private void executeCommentsRequest(Request<CommentRequests.CommentsResponse> request) {
		// Only one comments request runs at a time; a request made while another is pending is
		// dropped, not queued.
		if (commentsRequest == null) {
			commentsRequest = request;
			commentsRequest.execute(getActivity(), new RequestListener() {
				@Override
				public void onFailure(Response response, VolleyError e) {
					onCommentsFailed((CommentRequests.CommentsResponse) response, e);
				}

				@Override
				public void onSuccess(Response response) {
					onCommentsLoaded((CommentRequests.CommentsResponse) response);
				}

				public void onCommentsLoaded(final CommentRequests.CommentsResponse response) {
					if (response.result != null) {
						CommentRequests.CommentsResponse.Result result = response.result;

						// In the replies view a short page is kept and merged with the previous page
						if (hasParentComment() && !result.isLastRequest() &&
								(result.commentList.size() < 10)) {
							// Example: replies page 5 is not the last request and returns 3 items,
							// so they are saved, the guard is cleared and page 4 is requested; if
							// page 4 returns 10 items, the 3 saved ones are added after them and
							// the adapter gets 13.
							pendingComments = response.result.commentList;
							commentsRequest = null;
							loadReplies(response.result.pageModel.prevPage);
						}
						else {
							// The held short page is newer, so it is appended after the previous
							// page's items.
							if (pendingComments != null) {
								result.commentList.addAll(pendingComments);
								pendingComments = null;
							}
							adapter.setCommentsResult(result);
							commentsRequest = null;
						}
					}
				}

				// Clearing the guard on failure lets a later load start a new comments request.
				public void onCommentsFailed(CommentRequests.CommentsResponse response, VolleyError error) {
					commentsRequest = null;
				}
			});
		}
	}

	/**
	 * The request goes through login, then write permission, and only then opens the input dialog
	 * with the commenter's member level.
	 */
	private void startComment(Comment comment) {
		if (isRootComment() && (article == null)) {
			// 루트 화면 본문을 아직 로드하지 못한 상태
			return;
		}
		if (!LoginManager.isLoggedIn()) {
			LoginManager.createLoginDialog(getActivity(), LoggedInListener.forComment(this, comment))
					.setMessage(getResources().getString(Presto.getNS("DB994C145C7529DFFAAFD03CB40AEFAF")), null).show();
		}
		else if (!isCommentWritable()) {
			// The root screen reads the description from the loaded article; a replies screen uses
			// the copy from its arguments, with a resource string as fallback for an empty text.
			String authDesc = isRootComment() ? article.commentAuthDesc : commentAuthDesc;
			if (TextUtils.isEmpty(authDesc)) {
				authDesc = getString(Presto.getNS("442B1FD5A6525968147440CD35BF7DCF"));
			}
			DialogHelper.showAlert(getFragmentManager(), authDesc);
		}
		else {
			commentInputDialog.open(getActivity(), comment, getCafeMemberLevel());
		}
	}

	public void hideCommentInput() {
		if (commentInputDialog.isVisible()) {
			commentInputDialog.hide();
		}
	}

	/**
	 * On a replies screen a click starts a reply, mentioning the clicked user unless the click was
	 * on the parent comment. On the root screen it opens that comment's replies screen, unless the
	 * comment needs write permission that a logged-in user lacks.
	 */
	public void onCommentClicked(final CommentRequests.CommentsResponse.CommonComment comment, final boolean requireAuth) {
		if (hasParentComment()) {
			if (comment.commentNo == getParentCommentNo()) {
				startComment(Comment.newComment(-1, articleId, getParentCommentNo(), null, null));
			}
			else {
				startComment(Comment.newComment(-1, articleId, getParentCommentNo(),
						comment.userIdNo, comment.userName));
			}
		}
		else {
			// Only logged-in users see the permission alert; logged-out users still reach the
			// replies screen.
			if (requireAuth && !isCommentWritable() && LoginManager.isLoggedIn()) {
				String authDesc = TextUtils.isEmpty(article.commentAuthDesc) ?
						getString(Presto.getNS("442B1FD5A6525968147440CD35BF7DCF")) : article.commentAuthDesc;
				DialogHelper.showAlert(getFragmentManager(), authDesc);
			}
			else {
				hideCommentInput();
				TabsNavigator.openComment(articleId, article, comment, requireAuth);
			}
		}
	}

	/**
	 * Both page numbers are supplied and the screen mode picks which one is loaded.
	 */
	void loadCommentPage(int commentsPage, int repliesPage) {
		hideCommentInput();
		if (isRootComment()) {
			loadCommentsPage(commentsPage);
		}
		else {
			loadReplies(repliesPage);
		}
	}

	/**
	 * The existing comment number is kept as the id, so onCommentPosted treats the result as an
	 * edit rather than a new comment.
	 */
	public void editComment(CommentRequests.CommentsResponse.CommonComment comment) {
		Comment editing = Comment.newComment(comment.commentNo, articleId, getParentCommentNo(),
				comment.getMentionId(), comment.getMentionNickname());
		// The editor is prefilled with the comment's text prepared for editing.
		editing.content = comment.getContentsForEditing();
		startComment(editing);
	}

	@Subscribe
	public void onCommentPosted(final CommentInputDialog.CommentPostedEvent event) {
		// Events for other articles, or without a response, are ignored.
		if ((event.comment.articleId != articleId) || (event.response == null)) {
			return;
		}
		if (event.response.success) {
			adapter.applyCommentResponse(event.response);
			// Only a new comment, with id -1, is added to the adapter; the list then scrolls to
			// its last row.
			if (event.comment.id == -1) {
				adapter.onCommentAdded(event.response.result.comment);
				getListView().setSelection(getListView().getCount() - 1);
			}
		}
	}

	@Subscribe
	public void onThemeChanged(SdkConfig.ThemeChangedEvent event) {
		hideCommentInput();
		refreshVisibleRows();
	}

	/**
	 * Deletion runs only after the user confirms in the dialog.
	 */
	public void confirmDeleteComment(final CommentRequests.CommentsResponse.CommonComment comment) {
		hideCommentInput();
		DialogHelper.showConfirm(getFragmentManager(), getString(Presto.getNS("FF81525BB1C757FF5E344EB095E19A92")),
				new DialogHelper.DialogClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(comment);
					}
				});
	}

	/**
	 * A successful delete is posted as an event that onCommentDeleted applies to the adapter; a
	 * failed one shows the server message in a toast.
	 */
	private void deleteComment(CommentRequests.CommentsResponse.CommonComment comment) {
		CommentRequests.deleteRequest(articleId, comment).execute(getActivity(), new RequestListener() {
			@Override
			public void onSuccess(Response response) {
				onDeleteResponse((CommentRequests.CommentPostResponse) response);
			}

			public void onDeleteResponse(CommentRequests.CommentPostResponse response) {
				if (response.success) {
					postEvent(new CommentInputDialog.CommentDeletedEvent(articleId, response));
				}
				else {
					Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Subscribe
	public void onCommentDeleted(CommentInputDialog.CommentDeletedEvent event) {
		adapter.applyCommentResponse(event.response);
	}

	/**
	 * The article writer gets edit and delete; anyone else gets a single report item.
	 */
	public void showMoreActions() {
		hideCommentInput();

		List<String> items = article.isWriter ?
				Arrays.asList(getString(R.string.edit), getString(R.string.delete)) :
				Collections.singletonList(getString(Presto.getNS("C9683FF8EB069B9DBF80529B130377E8")));
		ItemsDialogFragment.newInstance(getString(R.string.more_actions), items, -1)
				.show(getFragmentManager(), "ARTICLE_MORE_DIALOG_TAG");
	}

	/**
	 * Items are matched by tag and then by label text, so the labels here must match the strings
	 * built in showMoreActions.
	 */
	@Subscribe
	public void onItemClicked(ItemsDialogFragment.ItemClickedEvent event) {
		if (TextUtils.equals(event.tag, "ARTICLE_MORE_DIALOG_TAG")) {
			if (TextUtils.equals(event.item, getString(R.string.edit))) {
				ArticleActions.editArticle(this, article.articleId);
			}
			else if (TextUtils.equals(event.item, getString(R.string.delete))) {
				ArticleActions.deleteArticle(this, article.articleId, false);
			}
			else if (TextUtils.equals(event.item, getString(Presto.getNS("C9683FF8EB069B9DBF80529B130377E8")))) {
				reportArticle(false);
			}
		}
	}

	/**
	 * Three stages: log in, confirm, send. The confirm dialog calls back with true, and a login
	 * replays the call with false so the confirmation still appears.
	 */
	void reportArticle(boolean confirmed) {
		if (!LoginManager.isLoggedIn()) {
			LoginManager.createLoginDialog(getActivity(), LoggedInListener.forReport(this))
					.setMessage(getString(Presto.getNS("DB994C145C7529DFFAAFD03CB40AEFAF")), null).show();
		}
		else if (!confirmed) {
			// Runs when the user is logged in but has not confirmed yet.
			DialogHelper.showConfirm(getFragmentManager(), getString(Presto.getNS("60BCB87468C054E914F3E6258D691297")),
					new DialogHelper.DialogClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reportArticle(true);
						}
					});
		}
		else {
			// A toast appears only when the server reports success; a failed request shows the
			// error message from the response.
			GRequests.reportArticleRequest(articleId).execute(getActivity(), new RequestListener() {
				@Override
				public void onFailure(Response response, VolleyError e) {
					onReportFailed((Responses.SuccessResponse) response, e);
				}

				@Override
				public void onSuccess(Response response) {
					onReportSucceeded((Responses.SuccessResponse) response);
				}

				public void onReportSucceeded(Responses.SuccessResponse response) {
					if (response.success) {
						Toast.makeText(getActivity(), getString(Presto.getNS("ED30453AC0526EE93729EB144AAAC38F")), Toast.LENGTH_LONG).show();
					}
				}

				public void onReportFailed(Responses.SuccessResponse response, VolleyError error) {
					Toast.makeText(getActivity(), Response.getErrorMessage(getActivity(), response), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void openProfile(final String userId, final boolean isWriter) {
		hideCommentInput();
		requestProfile(userId, isWriter);
	}

	/**
	 * Logged-out users get a login dialog that opens the profile after login; logged-in users go
	 * to it directly.
	 */
	private void requestProfile(final String userId, boolean isWriter) {
		if (!LoginManager.isLoggedIn()) {
			LoginManager.createLoginDialog(getActivity(), LoggedInListener.forProfile(this, userId, isWriter))
					.setMessage(getString(Presto.getNS("DB994C145C7529DFFAAFD03CB40AEFAF")), null).show();
		}
		else {
			TabsNavigator.openProfile(userId, isWriter);
		}
	}

	/**
	 * The like count response is posted as a LikeState event, not applied directly, so
	 * onLikeStateChanged handles it like a toggle result.
	 */
	private void loadLikeCount() {
		LikeRequests.likeCountRequest(articleId).execute(getActivity(), new RequestListener() {
			@Override
			public void onSuccess(Response response) {
				onLikeCountLoaded((GResponses.LikeCountResponse) response);
			}

			public void onLikeCountLoaded(GResponses.LikeCountResponse response) {
				postEvent(new LikeState(response));
			}
		});
	}

	public void onLikeButtonClicked() {
		hideCommentInput();
		toggleLike();
	}

	/**
	 * The like state is fetched first so the toggle is decided from the server's current state,
	 * not from what is on screen.
	 */
	private void toggleLike() {
		if (!LoginManager.isLoggedIn()) {
			LoginManager.createLoginDialog(getActivity(), LoggedInListener.forLike(this))
					.setMessage(getString(Presto.getNS("DB994C145C7529DFFAAFD03CB40AEFAF")), null).show();
			return;
		}
		// Without like permission an alert shows the article's description, or a resource string
		// when that text is empty.
		if (!isLikeable()) {
			DialogHelper.showAlert(getFragmentManager(), TextUtils.isEmpty(article.likeAuthDesc) ?
					getString(Presto.getNS("543EEBEB9AD0E8ACF5CC4C408F2E29A6")) : article.likeAuthDesc);
			return;
		}
		LikeRequests.likeCountRequest(articleId).execute(getActivity(), new RequestListener() {
			@Override
			public void onSuccess(Response response) {
				onLikeCountLoaded((GResponses.LikeCountResponse) response);
			}

			public void onLikeCountLoaded(GResponses.LikeCountResponse response) {
				// An existing like is removed and a missing one is added; either result is posted
				// as a LikeState event.
				if (response.isLike()) {
					LikeRequests.deleteLikeRequest(articleId, response).execute(getActivity(), new RequestListener() {
						@Override
						public void onSuccess(Response response) {
							onLikeChanged((GResponses.LikeResponse) response);
						}

						public void onLikeChanged(GResponses.LikeResponse response) {
							postEvent(new LikeState(response));
						}
					});
				}
				else {
					LikeRequests.likeRequest(articleId, response).execute(getActivity(), new RequestListener() {
						@Override
						public void onSuccess(Response response) {
							onLikeChanged((GResponses.LikeResponse) response);
						}

						public void onLikeChanged(GResponses.LikeResponse response) {
							postEvent(new LikeState(response));
						}
					});
				}
			}
		});
	}

	/**
	 * Like states for other articles are ignored.
	 */
	@Subscribe
	public void onLikeStateChanged(LikeState state) {
		if (state.articleId == articleId) {
			adapter.setLikeState(state);
		}
	}

	/**
	 * Rebinds only the rows on screen, from the first to the last visible position.
	 */
	private void refreshVisibleRows() {
		if (adapter != null) {
			adapter.refreshRows(getListView(), getListView().getFirstVisiblePosition(), getListView().getLastVisiblePosition());
		}
	}

	/**
	 * Holds a deferred action until login succeeds; a failed login does nothing.
	 */
	private static class LoggedInListener implements Glink.OnLoggedInListener {
		enum After {
			COMMENT, LIKE, PROFILE, REPORT
		}

		private final After after;
		/**
		 * The fragment is held weakly, so nothing runs if it has been collected before login
		 * finishes.
		 */
		private final WeakReference<ArticleFragment> fragmentRef;
		private final Comment comment;
		private final String userId;
		private final boolean isWriter;

		private LoggedInListener(After after, ArticleFragment fragment, Comment comment, String userId,
		                         boolean isWriter) {
			this.after = after;
			this.fragmentRef = new WeakReference<>(fragment);
			this.comment = comment;
			this.userId = userId;
			this.isWriter = isWriter;
		}

		private static LoggedInListener forLike(ArticleFragment fragment) {
			return new LoggedInListener(After.LIKE, fragment, null, null, false);
		}

		private static LoggedInListener forComment(ArticleFragment fragment, Comment comment) {
			return new LoggedInListener(After.COMMENT, fragment, comment, null, false);
		}

		private static LoggedInListener forProfile(ArticleFragment fragment, String userId, boolean isWriter) {
			return new LoggedInListener(After.PROFILE, fragment, null, userId, isWriter);
		}

		private static LoggedInListener forReport(ArticleFragment fragment) {
			return new LoggedInListener(After.REPORT, fragment, null, null, false);
		}

		@Override
		public void onLoggedIn(boolean success) {
			if (success) {
				final ArticleFragment fragment = fragmentRef.get();
				if (fragment != null) {
					// The screen is reloaded first. On the root screen the like and comment permissions
					// are read from the reloaded article. The deferred action runs after that refresh.
					fragment.refresh(fragment.hasParentComment(), true, new Runnable() {
						@Override
						public void run() {
							// The reference is read again because the refresh finishes later,
							// after asynchronous requests.
							ArticleFragment fragment = fragmentRef.get();
							if (fragment != null) {
								switch (after) {
									case COMMENT:
										fragment.startComment(comment);
										break;
									case LIKE:
										fragment.toggleLike();
										break;
									case PROFILE:
										fragment.requestProfile(userId, isWriter);
										break;
									case REPORT:
										fragment.reportArticle(false);
										break;
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Turns both like response types into one event carrying the article id, count and whether the
	 * user has reacted.
	 */
	public static class LikeState extends BaseModel {
		public final int articleId;
		public final int count;
		public final boolean isReacted;

		/**
		 * From the result of adding or removing a like.
		 */
		LikeState(GResponses.LikeResponse response) {
			this.articleId = parseArticleId(response.contentsId);
			this.count = response.count;
			this.isReacted = response.isReacted;
		}

		/**
		 * From a like count response, reading its like reaction.
		 */
		LikeState(GResponses.LikeCountResponse response) {
			this.articleId = parseArticleId(response.contentsId);
			this.count = response.getLikeReaction().count;
			this.isReacted = response.getLikeReaction().isReacted;
		}

		/**
		 * Takes the third underscore-separated part: "a_b_42" gives 42 and "a_42" gives -1. A
		 * non-numeric third part throws NumberFormatException.
		 */
		int parseArticleId(String contentsId) {
			String[] parts = TextUtils.split(contentsId, "_");
			return (parts.length < 3) ? -1 : Integer.valueOf(parts[2]);
		}
	}
}
