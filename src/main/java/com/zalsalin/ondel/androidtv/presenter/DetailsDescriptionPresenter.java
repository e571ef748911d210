/*
 * Binds a Video to the leanback details description area, with the title as title, the studio as
 * subtitle and the description as body. When the constructor flag is set, the body first goes
 * through reformatDescription, which puts four labelled test sections on separate lines and
 * indents their values.
 */
package com.zalsalin.ondel.androidtv.presenter;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.zalsalin.ondel.androidtv.model.Video;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    /**
     * Set once at construction, this chooses between the reformatted and the raw description for
     * every bind.
     */
    private boolean mReformat;

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        Video video = (Video) item;

        // A null item leaves the views untouched, so they keep whatever text they showed last.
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

    private String reformatDescription(String originalDescription) {
        int mTestCaseIndex = originalDescription.indexOf("Test Case:");
        int mTestPurposeIndex = originalDescription.indexOf("Test Purpose:");
        int mTestSignalInfoIndex = originalDescription.indexOf("Test Signal Info:");
        int mExpectedResultIndex = originalDescription.indexOf("Expected Results:");

        String desc;
        // A missing label, or labels out of order, leave the text unchanged, because a -1 index or
        // a reversed range would make substring throw.
        if ((mTestCaseIndex == -1) || (mTestPurposeIndex == -1) || (mTestSignalInfoIndex == -1) || (mExpectedResultIndex == -1)
                || mTestPurposeIndex < mTestCaseIndex || mTestSignalInfoIndex < mTestPurposeIndex || mExpectedResultIndex < mTestSignalInfoIndex) {
            desc = originalDescription;
        } else {
            // Each section runs from its label to just before the next, one per line, and any text
            // before "Test Case:" is dropped.
            desc = originalDescription.substring(mTestCaseIndex, mTestPurposeIndex) + "\n"
                + originalDescription.substring(mTestPurposeIndex, mTestSignalInfoIndex) + "\n"
                + originalDescription.substring(mTestSignalInfoIndex, mExpectedResultIndex) + "\n"
                + originalDescription.substring(mExpectedResultIndex);
            // replace acts on every occurrence, so only the first two labels get a line break
            // after them, and each run of twelve spaces becomes a break plus a four-space indent.
            // For example, "Test Case: A Test Purpose: B Test Signal Info: C Expected Results: D"
            // becomes "Test Case:\n     A \nTest Purpose:\n     B \nTest Signal Info: C \nExpected
            // Results: D".
            desc = desc.replace("Test Case:", "Test Case:\n    ")
                       .replace("Test Purpose:", "Test Purpose:\n    ")
                       .replace("            ", "\n    ");
        }
        return desc;
    }
}
