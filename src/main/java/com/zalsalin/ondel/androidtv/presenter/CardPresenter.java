/*
 * Builds focusable image cards for the main screen's rows and fills them with a video's title and
 * studio. Rows reuse holders, so binding writes a new video into an existing card.
 */
package com.zalsalin.ondel.androidtv.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.zalsalin.ondel.androidtv.model.Video;

/**
 * A card of the main screen: the video's title and studio.
 */
public class CardPresenter extends Presenter {
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Sets the card's main image area to 313 by 176. No image is set anywhere in this class.
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setInfoVisibility(BaseCardView.CARD_REGION_VISIBLE_ALWAYS);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Any item other than a Video fails this cast, so rows using this presenter must hold only
        // Video objects.
        Video video = (Video) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(video.title);
        cardView.setContentText(video.studio);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
