package com.zalsalin.ondel.androidtv.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import android.widget.Toast;

import com.zalsalin.ondel.androidtv.R;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

import java.util.concurrent.TimeUnit;

public class VideoPlayerGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {
    /**
     * TEN_SECONDS is 10000 ms, the step for both rewind and fast-forward.
     */
    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);

    private final OnActionClickedListener mActionListener;

    private PlaybackControlsRow.SkipPreviousAction mSkipPreviousAction;
    private PlaybackControlsRow.SkipNextAction mSkipNextAction;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.PictureInPictureAction mPictureInPictureAction;

    private PlaybackControlsRow.ThumbsUpAction mThumbsUpAction;
    private PlaybackControlsRow.ThumbsDownAction mThumbsDownAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptioningAction;
    private PlaybackControlsRow.HighQualityAction mHighQualityAction;
    private PlaybackControlsRow.ShuffleAction mShuffleAction;
    private PlaybackControlsRow.RepeatAction mRepeatAction;
    private PlaybackControlsRow.MoreActions mMoreActions;

    private String[] mAudioCodec;
    private String[] mAudioLanguage;
    private boolean showCodecFlag = true;
    private boolean showLangFlag  = true;
    private String lastCodec;
    /**
     * Field initializers run after the super constructor returns, so getContext() is already
     * available. One Toast is reused, so a repeated message replaces the current one instead of
     * queueing.
     */
    private Toast mToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);

    /**
     * Listens for skip to next and previous actions and handles audio track queries and switching.
     */
    public interface OnActionClickedListener {

        /**
         * Skip to the previous item in the queue.
         */
        void onPrevious();

        /**
         * Skip to the next item in the queue.
         */
        void onNext();

        /**
         * Audio codecs available for the current item.
         */
        String[] getAudioCodec();

        String[] getAudioLanguage(String inputCodec);

        boolean switchAudioTrack(String inputCodec, String inputLanguage);
    }

    public VideoPlayerGlue(Context context, LeanbackPlayerAdapter playerAdapter, OnActionClickedListener actionListener) {
        super(context, playerAdapter);
        mActionListener = actionListener;

        mSkipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(context);
        mSkipNextAction = new PlaybackControlsRow.SkipNextAction(context);
        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mPictureInPictureAction = new PlaybackControlsRow.PictureInPictureAction(context);

        mThumbsUpAction = new PlaybackControlsRow.ThumbsUpAction(context);
        // Index 0 selects the unselected drawable of each pair set in onCreateSecondaryActions,
        // and index 1 the selected one. Every audio button starts unselected.
        mThumbsUpAction.setIndex(0);
        mThumbsDownAction = new PlaybackControlsRow.ThumbsDownAction(context);
        mThumbsDownAction.setIndex(0);
        mClosedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(context);
        mClosedCaptioningAction.setIndex(0);
        mHighQualityAction = new PlaybackControlsRow.HighQualityAction(context);
        mHighQualityAction.setIndex(0);
        mShuffleAction = new PlaybackControlsRow.ShuffleAction(context);
        mShuffleAction.setIndex(0);
        mRepeatAction = new PlaybackControlsRow.RepeatAction(context);
        mRepeatAction.setIndex(0);
        mMoreActions = new PlaybackControlsRow.MoreActions(context);
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter adapter) {
        super.onCreatePrimaryActions(adapter);
        adapter.add(mSkipPreviousAction);
        adapter.add(mRewindAction);
        adapter.add(mFastForwardAction);
        adapter.add(mSkipNextAction);
        // The picture-in-picture action is reused as the info button that opens the audio menu; it
        // gets its own icon.
        mPictureInPictureAction.setIcon(getContext().getDrawable(R.drawable.info));
        adapter.add(mPictureInPictureAction);
    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter adapter) {
        super.onCreateSecondaryActions(adapter);

        // Each audio button has two drawables: slot 0 is shown when unselected and slot 1 when
        // selected, matching the index passed to setIndex.
        int mDrawableLen = 2;
        int mDrawableIndexOff = 0;
        int mDrawableIndexON = 1;

        Drawable[] mDrawableDDP = new Drawable[mDrawableLen];
        mDrawableDDP[mDrawableIndexOff] = getContext().getDrawable(R.drawable.ddp_u);
        mDrawableDDP[mDrawableIndexON] = getContext().getDrawable(R.drawable.ddp_s);
        mThumbsUpAction.setDrawables(mDrawableDDP);

        Drawable[] mDrawableDD = new Drawable[mDrawableLen];
        mDrawableDD[mDrawableIndexOff] = getContext().getDrawable(R.drawable.dd_u);
        mDrawableDD[mDrawableIndexON] = getContext().getDrawable(R.drawable.dd_s);
        mThumbsDownAction.setDrawables(mDrawableDD);

        Drawable[] mDrawableAAC = new Drawable[mDrawableLen];
        mDrawableAAC[mDrawableIndexOff] = getContext().getDrawable(R.drawable.aac_u);
        mDrawableAAC[mDrawableIndexON] = getContext().getDrawable(R.drawable.aac_s);
        mClosedCaptioningAction.setDrawables(mDrawableAAC);

        Drawable[] mDrawableEnglish = new Drawable[mDrawableLen];
        mDrawableEnglish[mDrawableIndexOff] = getContext().getDrawable(R.drawable.en_u);
        mDrawableEnglish[mDrawableIndexON] = getContext().getDrawable(R.drawable.en_s);
        mHighQualityAction.setDrawables(mDrawableEnglish);

        Drawable[] mDrawableFrench = new Drawable[mDrawableLen];
        mDrawableFrench[mDrawableIndexOff] = getContext().getDrawable(R.drawable.fr_u);
        mDrawableFrench[mDrawableIndexON] = getContext().getDrawable(R.drawable.fr_s);
        mRepeatAction.setDrawables(mDrawableFrench);

        Drawable[] mDrawableSpanish = new Drawable[mDrawableLen];
        mDrawableSpanish[mDrawableIndexOff] = getContext().getDrawable(R.drawable.es_u);
        mDrawableSpanish[mDrawableIndexON] = getContext().getDrawable(R.drawable.es_s);
        mShuffleAction.setDrawables(mDrawableSpanish);

        mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
    }

    // Click event listener
    @Override
    public void onActionClicked(Action action) {
        if (shouldDispatchAction(action)) {
            dispatchAction(action);
            return;
        }
        super.onActionClicked(action);
    }

    /**
     * Skip previous and skip next are left to super, which routes them to next() and previous().
     */
    private boolean shouldDispatchAction(Action action) {
        return action == mRewindAction
                || action == mFastForwardAction
                || action == mPictureInPictureAction
                || action == mThumbsUpAction
                || action == mThumbsDownAction
                || action == mClosedCaptioningAction
                || action == mHighQualityAction
                || action == mRepeatAction
                || action == mShuffleAction
                || action == mMoreActions;
    }

    private void dispatchAction(Action action) {
        if (action == mRewindAction) {
            rewind();
        } else if (action == mFastForwardAction) {
            fastForward();
        } else if (action == mPictureInPictureAction) {

            // The info button toggles a menu of audio choices. With several codecs it shows or
            // hides the codec buttons; with exactly one codec it skips straight to that codec's
            // languages; with none it only shows a toast.
            mAudioCodec = mActionListener.getAudioCodec();
            int codecNumbers = getNumbers(mAudioCodec);
            if (codecNumbers > 1) {
                if (showCodecFlag) {
                    showCodecFlag = false;
                    showAudioCodec();
                } else {
                    showCodecFlag = true;
                    // Hiding the codec row also hides any language row under it, so the next click
                    // starts from a closed menu.
                    hideAudioLanguage();
                    hideAudioCodec();
                }
            } else if (codecNumbers == 1) {
                // lastCodec must be set here, since the language buttons always switch within
                // lastCodec.
                lastCodec = mAudioCodec[0];
                mAudioLanguage = mActionListener.getAudioLanguage(lastCodec);
                int languageNumbers = getNumbers(mAudioLanguage);
                if (languageNumbers > 1) {
                    if (showLangFlag) {
                        showLangFlag = false;
                        showAudioLanguage();
                    } else {
                        showLangFlag = true;
                        hideAudioLanguage();
                    }
                } else {
                    showToast(R.string.only_one_swtich);
                }
            } else {
                showToast(R.string.no_tracks);
            }

        } else if (action == mThumbsUpAction) {
            // The thumbs-up action is reused as the E-AC-3 codec button. With zero or one
            // language, the track switches at once and the language is left unspecified. With
            // more, only the selection marks change and the language row opens; no switch happens
            // until a language is picked.
            mAudioLanguage = mActionListener.getAudioLanguage("audio/eac3");
            int languageNumbers = getNumbers(mAudioLanguage);
            if (languageNumbers == 1 || languageNumbers == 0) {
                if (mActionListener.switchAudioTrack("audio/eac3", null)) {
                    mThumbsUpAction.setIndex(1);
                    mThumbsDownAction.setIndex(0);
                    mClosedCaptioningAction.setIndex(0);
                    // Removing and re-adding the codec buttons redraws them with their new index.
                    // showAudioCodec also clears the whole secondary row, so an open language row
                    // closes as well.
                    hideAudioCodec();
                    showAudioCodec();
                }
            } else {
                // All language marks reset here, because the language row that follows belongs to
                // a new codec. The codec buttons are re-added so that they redraw with their new
                // index.
                mThumbsUpAction.setIndex(1);
                mThumbsDownAction.setIndex(0);
                mClosedCaptioningAction.setIndex(0);
                mHighQualityAction.setIndex(0);
                mRepeatAction.setIndex(0);
                mShuffleAction.setIndex(0);
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
                hideAudioCodec();
                showAudioCodec();
                hideAudioLanguage();
                showAudioLanguage();
                lastCodec = "audio/eac3";
            }

        } else if (action == mThumbsDownAction) {
            // The thumbs-down action is reused as the AC-3 codec button; its logic mirrors the
            // E-AC-3 branch.
            mAudioLanguage = mActionListener.getAudioLanguage("audio/ac3");
            int languageNumbers = getNumbers(mAudioLanguage);
            if (languageNumbers == 1 || languageNumbers == 0) {
                if (mActionListener.switchAudioTrack("audio/ac3", null)) {
                    mThumbsUpAction.setIndex(0);
                    mThumbsDownAction.setIndex(1);
                    mClosedCaptioningAction.setIndex(0);
                    hideAudioCodec();
                    showAudioCodec();
                }
            } else {
                mThumbsUpAction.setIndex(0);
                mThumbsDownAction.setIndex(1);
                mClosedCaptioningAction.setIndex(0);
                mHighQualityAction.setIndex(0);
                mRepeatAction.setIndex(0);
                mShuffleAction.setIndex(0);
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
                hideAudioCodec();
                showAudioCodec();
                hideAudioLanguage();
                showAudioLanguage();
                lastCodec = "audio/ac3";
            }

        } else if (action == mClosedCaptioningAction) {
            // The closed-captioning action is reused as the "audio/mp4a-latm" codec button; its
            // logic mirrors the E-AC-3 branch.
            mAudioLanguage = mActionListener.getAudioLanguage("audio/mp4a-latm");
            int languageNumbers = getNumbers(mAudioLanguage);
            if (languageNumbers == 1 || languageNumbers == 0) {
                if (mActionListener.switchAudioTrack("audio/mp4a-latm", null)) {
                    mThumbsUpAction.setIndex(0);
                    mThumbsDownAction.setIndex(0);
                    mClosedCaptioningAction.setIndex(1);
                    hideAudioCodec();
                    showAudioCodec();
                }
            } else {
                mThumbsUpAction.setIndex(0);
                mThumbsDownAction.setIndex(0);
                mClosedCaptioningAction.setIndex(1);
                mHighQualityAction.setIndex(0);
                mRepeatAction.setIndex(0);
                mShuffleAction.setIndex(0);
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
                hideAudioCodec();
                showAudioCodec();
                hideAudioLanguage();
                showAudioLanguage();
                lastCodec = "audio/mp4a-latm";
            }

        } else if (action == mHighQualityAction) {
            // High-quality, repeat, shuffle and more-actions stand for English, French, Spanish
            // and Chinese. They always request the ISO 639-1 code, even when the track was listed
            // under its 639-2 code. Marks change only if the listener reports a successful switch.
            if (mActionListener.switchAudioTrack(lastCodec, "en")) {
                mHighQualityAction.setIndex(1);
                mRepeatAction.setIndex(0);
                mShuffleAction.setIndex(0);
                // MoreActions is a plain Action with no index, so its selected state is shown by
                // swapping the icon between cn_u and cn_s.
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
                hideAudioLanguage();
                showAudioLanguage();
            }

        } else if (action == mRepeatAction) {
            if (mActionListener.switchAudioTrack(lastCodec, "fr")) {
                mHighQualityAction.setIndex(0);
                mRepeatAction.setIndex(1);
                mShuffleAction.setIndex(0);
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
                hideAudioLanguage();
                showAudioLanguage();
            }

        } else if (action == mShuffleAction) {
            if (mActionListener.switchAudioTrack(lastCodec, "es")) {
                mHighQualityAction.setIndex(0);
                mRepeatAction.setIndex(0);
                mShuffleAction.setIndex(1);
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_u));
                hideAudioLanguage();
                showAudioLanguage();
            }

        } else if (action == mMoreActions) {
            if (mActionListener.switchAudioTrack(lastCodec, "zh")) {
                mHighQualityAction.setIndex(0);
                mRepeatAction.setIndex(0);
                mShuffleAction.setIndex(0);
                mMoreActions.setIcon(getContext().getDrawable(R.drawable.cn_s));
                hideAudioLanguage();
                showAudioLanguage();
            }

        } else if (action instanceof PlaybackControlsRow.MultiAction) {
            PlaybackControlsRow.MultiAction multiAction = (PlaybackControlsRow.MultiAction)action;
            multiAction.nextIndex();
            notifyActionChanged(multiAction,
                    (ArrayObjectAdapter)getControlsRow().getSecondaryActionsAdapter());
        }

    }

    /**
     * Only the one affected row item is redrawn. Nothing happens when the adapter is null or the
     * action is not currently in it.
     */
    private void notifyActionChanged(
            PlaybackControlsRow.MultiAction action, ArrayObjectAdapter adapter) {
        if (adapter != null) {
            int index = adapter.indexOf(action);
            if (index >= 0) {
                adapter.notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    @Override
    public void next() {
        mActionListener.onNext();
    }

    @Override
    public void previous() {
        mActionListener.onPrevious();
    }

    public void rewind() {
        // The result is clamped at the start. For example, at 4000 ms the new position is -6000,
        // so the seek goes to 0.
        long newPosition = getCurrentPosition() - TEN_SECONDS;
        newPosition = (newPosition < 0) ? 0 : newPosition;
        getPlayerAdapter().seekTo(newPosition);
    }

    public void fastForward() {
        // A negative duration means it is not yet known, so fast-forward does nothing rather than
        // seek past an unknown end.
        if (getDuration() > -1) {
            long newPosition = getCurrentPosition() + TEN_SECONDS;
            // The result is clamped at the end. For example, at 55000 ms of a 60000 ms item, the
            // seek goes to 60000.
            newPosition = (newPosition > getDuration()) ? getDuration() : newPosition;
            getPlayerAdapter().seekTo(newPosition);
        }
    }

    private void showAudioCodec() {
        final ArrayObjectAdapter mSecondaryActionsAdapter = (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();

        // The row is emptied first, so the indexOf checks below always pass. The add order fixes
        // the button order: E-AC-3, AC-3, then "audio/mp4a-latm".
        mSecondaryActionsAdapter.removeItems(0, mSecondaryActionsAdapter.size());

        if (mSecondaryActionsAdapter.indexOf(mThumbsUpAction) < 0
                && existAttribute(mAudioCodec, "audio/eac3")) {
            mSecondaryActionsAdapter.add(mThumbsUpAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mThumbsDownAction) < 0
                && existAttribute(mAudioCodec, "audio/ac3")) {
            mSecondaryActionsAdapter.add(mThumbsDownAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mClosedCaptioningAction) < 0
                && existAttribute(mAudioCodec, "audio/mp4a-latm")) {
            mSecondaryActionsAdapter.add(mClosedCaptioningAction);
        }
    }

    private void hideAudioCodec() {
        final ArrayObjectAdapter mSecondaryActionsAdapter = (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();

        if (mSecondaryActionsAdapter.indexOf(mThumbsUpAction) >= 0) {
            mSecondaryActionsAdapter.remove(mThumbsUpAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mThumbsDownAction) >= 0) {
            mSecondaryActionsAdapter.remove(mThumbsDownAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mClosedCaptioningAction) >= 0) {
            mSecondaryActionsAdapter.remove(mClosedCaptioningAction);
        }
    }

    private void showAudioLanguage() {
        final ArrayObjectAdapter mSecondaryActionsAdapter = (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();

        // English : ISO 639-1   en ; ISO 639-2   eng
        if (mSecondaryActionsAdapter.indexOf(mHighQualityAction) < 0
                && (existAttribute(mAudioLanguage, "en") || (existAttribute(mAudioLanguage, "eng")))) {
            mSecondaryActionsAdapter.add(mHighQualityAction);
        }
        // French : ISO 639-1   fr ; ISO 639-2   fra
        if (mSecondaryActionsAdapter.indexOf(mRepeatAction) < 0
                && (existAttribute(mAudioLanguage, "fr") || (existAttribute(mAudioLanguage, "fra")))) {
            mSecondaryActionsAdapter.add(mRepeatAction);
        }
        // Spanish : ISO 639-1   es ;ISO 639-2   spa
        if (mSecondaryActionsAdapter.indexOf(mShuffleAction) < 0
                && (existAttribute(mAudioLanguage, "es") || (existAttribute(mAudioLanguage, "spa")))) {
            mSecondaryActionsAdapter.add(mShuffleAction);
        }
        // Chinese : ISO 639-1   zh ; ISO 639-2   chi
        if (mSecondaryActionsAdapter.indexOf(mMoreActions) < 0
                && (existAttribute(mAudioLanguage, "zh") || (existAttribute(mAudioLanguage, "chi")))) {
            mSecondaryActionsAdapter.add(mMoreActions);
        }

    }

    /**
     * This removes only the four language buttons and leaves the codec buttons in place.
     */
    private void hideAudioLanguage() {
        final ArrayObjectAdapter mSecondaryActionsAdapter = (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();

        if (mSecondaryActionsAdapter.indexOf(mHighQualityAction) >= 0) {
            mSecondaryActionsAdapter.remove(mHighQualityAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mRepeatAction) >= 0) {
            mSecondaryActionsAdapter.remove(mRepeatAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mShuffleAction) >= 0) {
            mSecondaryActionsAdapter.remove(mShuffleAction);
        }
        if (mSecondaryActionsAdapter.indexOf(mMoreActions) >= 0) {
            mSecondaryActionsAdapter.remove(mMoreActions);
        }
    }

    /**
     * getNumbers counts only non-null entries, and a null array counts as 0. For example, {"en",
     * null} gives 1.
     */
    private int getNumbers(String[] mStrList) {
        if (mStrList == null) {
            return 0;
        }
        int cnt = 0;
        for (int idx = 0; idx < mStrList.length; idx++) {
            if (mStrList[idx] != null) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * existAttribute uses an exact, case-sensitive match, so "EN" does not match "en". A null list
     * or a null value gives false.
     */
    private boolean existAttribute(String[] mAttributeList, String mAttribute) {
        if (mAttributeList == null || mAttribute == null) {
            return false;
        }

        for (int idx = 0; idx < mAttributeList.length; idx++) {
            if (mAttributeList[idx] != null && mAttributeList[idx].equals(mAttribute)) {
                return true;
            }
        }

        return false;
    }

    private void showToast(int resourceId) {
        showToast(resourceId, Toast.LENGTH_SHORT);
    }

    private void showToast(int resourceId, int duration) {
        mToast.setText(resourceId);
        mToast.setDuration(duration);
        mToast.show();
    }
}
