/*
 * Fills the views of one article list row from an Article. The constructor looks up each child
 * view once from the row's root view. bind or bindHighlighted then writes the title, writer, date,
 * comment and like counts, like icon, thumbnail and media badges into those cached views. Every
 * visibility is set in both branches, so binding the same holder to another article leaves no
 * state from the previous one.
 */
package com.naver.glink.android.sdk.ui.articles;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bishopsoft.Presto.SDK.Presto;
import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.model.Article;

/**
 * 각 게시물 데이터와 ViewHolder 각 View를 바인딩시키는 클래스.
 */

public class ArticleViewHolder {

    public enum Type {
        ARTICLES, PROFILE
    }

    private TextView titleView;
    private TextView writerView;
    private TextView dateView;
    private TextView likeView;
    private TextView commentCountView;
    private ImageView thumbnailView;
    private View thumbnailContainer;
    private ImageView movieIcon;
    private ImageView gifIcon;

    /**
     * Child view ids are resolved at runtime through Presto.getNS instead of R.id constants. Each
     * cast assumes the resolved id names a view of that class in the row layout.
     */
    public ArticleViewHolder(View itemView) {
        titleView = (TextView) itemView.findViewById(Presto.getNS("34E294AF5B37C281A4CA49C2DBCF98B1"));
        writerView = (TextView) itemView.findViewById(Presto.getNS("0EBBACC2A1D586425555C6520881F85E"));
        dateView = (TextView) itemView.findViewById(Presto.getNS("0DC667916E2360EEB1C3E2D50784E24E"));
        likeView = (TextView) itemView.findViewById(Presto.getNS("ACBB96B120D55024ACDD56C2E23213FF"));
        commentCountView = (TextView) itemView.findViewById(Presto.getNS("52402920D1A3F34FACE5B4C9F938CCE5"));
        thumbnailContainer = itemView.findViewById(Presto.getNS("566BE4920F798EF0D76E72966E128E15"));
        thumbnailView = (ImageView) itemView.findViewById(Presto.getNS("C1FB330A1E9F339568BD03E1B806D460"));
        movieIcon = (ImageView) itemView.findViewById(Presto.getNS("7C67D25D72C5AE522A7E495B2D38E0CD"));
        gifIcon = (ImageView) itemView.findViewById(Presto.getNS("E8420BCB428912C985CC79231D7B70FC"));
    }

    /**
     * Passing a null highlight makes bindHighlighted show the subject unchanged.
     */
    public void bind(Context context, Article article, Type type) {
        bindHighlighted(context, article, type, null);
    }

    public void bindHighlighted(Context context, Article article, Type type, String highlightThis) {
        // A null or empty highlight term skips highlighting entirely.
        if (TextUtils.isEmpty(highlightThis)) {
            titleView.setText(article.subject);
        }
        else {
            // Bold tags are stripped first, so "a <b>cat</b>" becomes "a cat" and only the
            // highlight span styles the title. replaceAll reads its patterns as regexes, and these
            // contain no special characters.
            String text = article.subject.replaceAll("<b>", "").replaceAll("</b>", "");
            titleView.setText(TextHighlighter.highlight(text, highlightThis, SdkConfig.getInstance().highlightColor));
        }

        writerView.setText(article.writerNickname);

        dateView.setText(article.getFormattedWriteDate());

        commentCountView.setText(CountFormatter.format(context, article.commentCount));

        likeView.setText(CountFormatter.format(context, article.likeCount));

        // In setCompoundDrawablesWithIntrinsicBounds, the 0 arguments mean no drawable on the top,
        // right and bottom sides.
        int likeItResource =
                article.likeIt ? R.drawable.gl_ls_icon_listlike_pressed : R.drawable.gl_ls_icon_listlike;
        likeView.setCompoundDrawablesWithIntrinsicBounds(likeItResource, 0, 0, 0);
        if (SdkConfig.isLikeDisabled()) {
            // 좋아요 비활성.
            likeView.setVisibility(View.GONE);
        }
        else {
            likeView.setVisibility(View.VISIBLE);
        }

        // With no thumbnail URL, the whole container is hidden rather than showing an empty image.
        if (TextUtils.isEmpty(article.thumbnailImage)) {
            thumbnailContainer.setVisibility(View.GONE);
        }
        else {
            thumbnailContainer.setVisibility(View.VISIBLE);
            Glide.with(context).load(article.thumbnailImage)
                    .centerCrop().into(thumbnailView);
        }

        // Video and GIF badges show independently, so both can appear together.
        movieIcon.setVisibility(article.movie ? View.VISIBLE : View.GONE);
        gifIcon.setVisibility(article.gif ? View.VISIBLE : View.GONE);
    }

}
