/*
 * Adds the TT task class to the full-screen video loader. Each task receives TT's load, play and
 * download callbacks for one slot and checks them against the loader's shared groupIndex,
 * itemIndex, loaded flag and results map. Loaded ads are stored, and only the slot the loader
 * currently wants reaches the app listener. Events of the current group are reported to the ad
 * server through AdReporter, with a numeric type for each event.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;

public class DefaultFullScreenVideoLoader extends FullScreenVideoLoader<FullScreenVideoAd, FullScreenVideoAdListener> {

    public DefaultFullScreenVideoLoader(Activity activity, FullScreenVideoAdListener listener) {
        super(activity, listener);
    }

    /**
     * Callback for one TT slot of a group. Events from an older group are dropped, and only the slot
     * equal to the loader's itemIndex reaches the app listener.
     */
    public class TtFullScreenTask extends FullScreenLoadTask implements FullScreenVideoAdListener, DownloadCallback {
        public TtFullScreenTask(int groupIndex, int itemIndex, AdRequestConfig item) {
            super(groupIndex, itemIndex, item);
        }

        @Override
        public void onFullScreenVideoAdLoad(FullScreenVideoAd ad) {
            // Clears whatever is still pending on this task's handler before the result is judged,
            // even if the result is then dropped.
            this.handler.removeCallbacksAndMessages(null);
            // Late results of a superseded group, of an answered slot or after a delivery are dropped.
            if (this.groupIndex != DefaultFullScreenVideoLoader.this.groupIndex || this.finished) {
                return;
            }
            // Marked before the loaded check, so the slot counts as answered even when its ad is
            // thrown away.
            this.finished = true;
            // Once the loader has delivered an ad, later loads are neither stored nor reported.
            if (DefaultFullScreenVideoLoader.this.loaded) {
                return;
            }
            // Stored even when it is not the wanted slot, so that advance can deliver it after
            // earlier slots fail.
            DefaultFullScreenVideoLoader.this.results.put(this.itemIndex, ad);
            if (this.itemIndex == DefaultFullScreenVideoLoader.this.itemIndex) {
                this.onLoaded();
            }
            // Type 1 is sent for every stored ad, whether or not it is the wanted slot.
            AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 1, this.item);
        }

        @Override
        public void onError(int platform, int code, String message) {
            // Failures go to the inherited onFailed with the platform, code and message unchanged.
            this.onFailed(platform, code, message);
        }

        public final boolean isCurrentGroup() {
            return this.groupIndex == DefaultFullScreenVideoLoader.this.groupIndex;
        }

        public final boolean isWanted() {
            // The listener check also guards the forwards below, which dereference it.
            return isCurrentGroup() && DefaultFullScreenVideoLoader.this.listener != null
                    && this.itemIndex == DefaultFullScreenVideoLoader.this.itemIndex;
        }

        @Override
        public void onFullScreenVideoCached() {
            if (isWanted()) {
                DefaultFullScreenVideoLoader.this.listener.onFullScreenVideoCached();
            }
        }

        // Shows, clicks, closes and completions are reported for any slot of the current group,
        // but only forwarded for the wanted slot.
        @Override
        public void onAdShow() {
            // Example: with the loader at group 1, item 2, a show from group 1 item 0 is reported
            // as type 2 but not forwarded. A show from group 0 is neither reported nor forwarded.
            if (isWanted()) {
                DefaultFullScreenVideoLoader.this.listener.onAdShow();
            }
            if (isCurrentGroup()) {
                AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 2, this.item);
            }
        }

        @Override
        public void onAdClicked() {
            if (isWanted()) {
                DefaultFullScreenVideoLoader.this.listener.onAdClicked();
            }
            if (isCurrentGroup()) {
                AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 3, this.item);
            }
        }

        @Override
        public void onAdClosed() {
            if (isWanted()) {
                DefaultFullScreenVideoLoader.this.listener.onAdClosed();
            }
            if (isCurrentGroup()) {
                AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 11, this.item);
            }
        }

        @Override
        public void onVideoComplete() {
            if (isWanted()) {
                DefaultFullScreenVideoLoader.this.listener.onVideoComplete();
            }
            if (isCurrentGroup()) {
                AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 9, this.item);
            }
        }

        // Download and install events are reported only for the wanted slot of the current group.
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // No listener check is needed here, since nothing is forwarded to it.
            if (isCurrentGroup() && this.itemIndex == DefaultFullScreenVideoLoader.this.itemIndex) {
                AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 4, this.item);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (isCurrentGroup() && this.itemIndex == DefaultFullScreenVideoLoader.this.itemIndex) {
                AdReporter.report(DefaultFullScreenVideoLoader.this.activity, 5, this.item);
            }
        }
    }
}
