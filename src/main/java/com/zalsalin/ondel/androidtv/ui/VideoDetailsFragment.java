/*
 * Shows one overview row for the intent's video, with a single Play action. Clicking Play starts
 * the playback activity with the same Video extra. The row presenter is registered for
 * DetailsOverviewRow only, so that is the one row type this adapter can draw.
 */
package com.zalsalin.ondel.androidtv.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;

import com.zalsalin.ondel.androidtv.R;
import com.zalsalin.ondel.androidtv.model.Video;
import com.zalsalin.ondel.androidtv.presenter.DetailsDescriptionPresenter;

/**
 * The video's title, studio and test description, and a Play action.
 */
public class VideoDetailsFragment extends DetailsFragment {
    /**
     * Id matched in the click listener; any other action needs a different id, and clicks on other
     * ids are ignored.
     */
    private static final long ACTION_PLAY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Video video = (Video) getActivity().getIntent().getSerializableExtra(VideoDetailsActivity.VIDEO);

        FullWidthDetailsOverviewRowPresenter rowPresenter =
                new FullWidthDetailsOverviewRowPresenter(new DetailsDescriptionPresenter(true));
        rowPresenter.setOnActionClickedListener(action -> {
            if (action.getId() == ACTION_PLAY) {
                Intent intent = new Intent(getActivity(), PlaybackActivity.class);
                intent.putExtra(VideoDetailsActivity.VIDEO, video);
                startActivity(intent);
            }
        });
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, rowPresenter);

        // The row holds the Video itself as its item, which the description presenter receives to
        // bind.
        DetailsOverviewRow row = new DetailsOverviewRow(video);
        ArrayObjectAdapter actions = new ArrayObjectAdapter();
        actions.add(new Action(ACTION_PLAY, getString(R.string.play)));
        row.setActionsAdapter(actions);

        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
        adapter.add(row);
        setAdapter(adapter);
    }
}
