/*
 * Builds a browse screen whose rows come from a cursor loader over the video provider. onCreate
 * sets up the empty row adapter, the click handler and the loader. Each finished load regroups
 * every video by category and replaces all rows. A click sends the chosen Video to the details
 * screen as an extra.
 */
package com.zalsalin.ondel.androidtv.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.zalsalin.ondel.androidtv.R;
import com.zalsalin.ondel.androidtv.data.FetchVideoService;
import com.zalsalin.ondel.androidtv.data.VideoContract.VideoEntry;
import com.zalsalin.ondel.androidtv.model.Video;
import com.zalsalin.ondel.androidtv.presenter.CardPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main screen: one row per category of the video provider, a card per video. The rows follow
 * the provider, so they appear when the catalog fetch lands.
 */
public class MainFragment extends BrowseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_name));
        setHeadersState(HEADERS_ENABLED);
        setAdapter(new ArrayObjectAdapter(new ListRowPresenter()));
        // Rows hold only Video cards, so this cast holds; the whole object is serialized into the
        // intent.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
            intent.putExtra(VideoDetailsActivity.VIDEO, (Video) item);
            startActivity(intent);
        });
        // Only a fresh start fetches the catalog. A recreated fragment, such as one rebuilt after
        // rotation, keeps the rows already in the provider.
        if (savedInstanceState == null) {
            getActivity().startService(new Intent(getActivity(), FetchVideoService.class));
        }
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), VideoEntry.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Insertion order keeps categories in the order of their first video. Rows Dolby, AAC,
        // Dolby give two rows, with Dolby holding both of its videos.
        Map<String, ArrayObjectAdapter> categories = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            Video video = Video.fromCursor(cursor);
            ArrayObjectAdapter cards = categories.get(video.category);
            if (cards == null) {
                cards = new ArrayObjectAdapter(new CardPresenter());
                categories.put(video.category, cards);
            }
            cards.add(video);
        }
        ArrayObjectAdapter rows = (ArrayObjectAdapter) getAdapter();
        // Rows are rebuilt from scratch on every load, since each insert makes the loader deliver
        // the whole table again.
        rows.clear();
        for (Map.Entry<String, ArrayObjectAdapter> category : categories.entrySet()) {
            rows.add(new ListRow(new HeaderItem(category.getKey()), category.getValue()));
        }
    }

    /**
     * The cursor is about to close, so the rows built from it are dropped.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((ArrayObjectAdapter) getAdapter()).clear();
    }
}
