package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdDismissReason;

/**
 * Class holding information about impression time and counter
 */
public class AdInteractionData {

    /**
     * A timestamp of 0 means not set; getCurrentShowTime and accumulateTotalImpressionTime both
     * treat 0 as absent.
     */
    private long lastImpressionStartedTimestamp;
    private long lastImpressionTimestamp;
    private long totalImpressionTime = 0;
    private int impressionCounter = 0;
    private boolean hasReportedImpression;
    @Nullable
    private AdDismissReason dismissReason;

    @Nullable
    public AdDismissReason getDismissReason() {
        return dismissReason;
    }

    public void setDismissReason(@NonNull AdDismissReason dismissReason) {
        this.dismissReason = dismissReason;
    }

    public long getLastImpressionStartedTimestamp() {
        return lastImpressionStartedTimestamp;
    }

    public void setLastImpressionStartedTimestamp(long lastImpressionStartedTimestamp) {
        this.lastImpressionStartedTimestamp = lastImpressionStartedTimestamp;
    }

    public long getLastImpressionTimestamp() {
        return lastImpressionTimestamp;
    }

    public void setLastImpressionTimestamp(long lastImpressionTimestamp) {
        this.lastImpressionTimestamp = lastImpressionTimestamp;
    }

    public long getTotalImpressionTime() {
        return totalImpressionTime;
    }

    public void setTotalImpressionTime(long totalImpressionTime) {
        this.totalImpressionTime = totalImpressionTime;
    }

    public int getImpressionCounter() {
        return impressionCounter;
    }

    public void setImpressionCounter(int impressionCounter) {
        this.impressionCounter = impressionCounter;
    }

    public boolean isHasReportedImpression() {
        return hasReportedImpression;
    }

    public void setHasReportedImpression(boolean hasReportedImpression) {
        this.hasReportedImpression = hasReportedImpression;
    }

    public void incrementImpressionCounter() {
        impressionCounter++;
    }

    /**
     * Adds the last impression span to the total, e.g. start 1000 and end 4500 add 3500 ms;
     * calling again with unchanged timestamps adds the same span again; with no end recorded it
     * adds nothing; with no start recorded, the end timestamp is reset instead.
     */
    public void accumulateTotalImpressionTime() {
        // no impression start recorded, so nothing to accumulate
        if (lastImpressionStartedTimestamp == 0)
            lastImpressionTimestamp = 0;
        else
            totalImpressionTime = totalImpressionTime + getCurrentShowTime();
    }

    /**
     * The same counter as getImpressionCounter, widened to long.
     */
    public long getShownCount() {
        return impressionCounter;
    }

    /**
     * Sum of the accumulated total and the current show time.
     */
    public long getAccumulatedImpressionTime() {
        return totalImpressionTime + getCurrentShowTime();
    }

    public boolean wasEverShown() {
        return impressionCounter > 0;
    }

    public long getCurrentShowTime() {
        // Returns 0 unless both timestamps are positive; e.g. start 2000 and end 5000 give 3000.
        return lastImpressionStartedTimestamp > 0 && lastImpressionTimestamp > 0 ? lastImpressionTimestamp - lastImpressionStartedTimestamp : 0;
    }

}
