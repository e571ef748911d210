package com.zalsalin.ondel.androidtv.presenter;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.zalsalin.ondel.androidtv.model.Video;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    private boolean mReformat;

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        Video video = (Video) item;

        if (video != null) {
            viewHolder.getTitle().setText(video.title);
            viewHolder.getSubtitle().setText(video.studio);
            String des;
            if (mReformat) {
                des = reformatDescription(video.description);
            } else {
                des = video.description;
            }
            viewHolder.getBody().setText(des);
        }
    }

    public DetailsDescriptionPresenter(boolean reformat) {
        mReformat = reformat;
    }

    private String reformatDescription(String orignalDiscription) {
        int mTestCaseIndex = orignalDiscription.indexOf("Test Case:");
        int mTesPurposeIndex = orignalDiscription.indexOf("Test Purpose:");
        int mTestSignalInfoIndex = orignalDiscription.indexOf("Test Signal Info:");
        int mExpectedResultIndex = orignalDiscription.indexOf("Expected Results:");

        String desc;
        // A missing label, or labels out of order, leave the text unchanged, because a -1 index or
        // a reversed range would make substring throw.
        if ((mTestCaseIndex == -1) || (mTesPurposeIndex == -1) || (mTestSignalInfoIndex == -1) || (mExpectedResultIndex == -1)
                || mTesPurposeIndex < mTestCaseIndex || mTestSignalInfoIndex < mTesPurposeIndex || mExpectedResultIndex < mTestSignalInfoIndex) {
            desc = orignalDiscription;
        } else {
            // Each section runs from its label to just before the next, one per line, and any text
            // before "Test Case:" is dropped.
            desc = orignalDiscription.substring(mTestCaseIndex, mTesPurposeIndex) + "\n"
                + orignalDiscription.substring(mTesPurposeIndex, mTestSignalInfoIndex) + "\n"
                + orignalDiscription.substring(mTestSignalInfoIndex, mExpectedResultIndex) + "\n"
                + orignalDiscription.substring(mExpectedResultIndex);
            // A break goes after the first two labels, and each run of twelve spaces becomes a new
            // indented line.
            desc = desc.replace("Test Case:", "Test Case:\n    ")
                       .replace("Test Purpose:", "Test Purpose:\n    ")
                       .replace("            ", "\n    ");
        }
        return desc;
    }
}
