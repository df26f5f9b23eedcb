/*
 * Loads native express video ads for a feed through FeedAdLoader and forwards their events to one
 * caller listener. Each callback object belongs to one slot, identified by its groupIndex and
 * itemIndex. Loaded batches are kept in the loader's shared results array keyed by item index, and
 * only the slot whose index matches the loader's current itemIndex reaches the listener. Results
 * from a group other than the loader's current one are destroyed. Once loaded is set, every later
 * result is destroyed too, so only the delivered batch stays alive. Loads, shows, clicks,
 * downloads, installs and render failures are reported through AdReporter.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;

import java.util.List;

public class NativeExpressVideoLoader extends FeedAdLoader<NativeExpressVideoAd, NativeExpressVideoAdListener> {

    public NativeExpressVideoLoader(Activity activity, NativeExpressVideoAdListener listener) {
        super(activity, listener);
    }

    /**
     * Per-slot listener. The handler, groupIndex, itemIndex, item, finished and onFailed it uses
     * are not declared here but inherited from FeedLoadTask.
     */
    public class NativeExpressVideoCallback extends FeedAdLoader<NativeExpressVideoAd, NativeExpressVideoAdListener>.FeedLoadTask implements DownloadCallback, NativeExpressVideoAdListener {
        public NativeExpressVideoCallback(int groupIndex, int itemIndex, AdRequestConfig item) {
            super(groupIndex, itemIndex, item);
        }

        @Override
        public void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> result) {
            // Anything this slot posted to its handler is cancelled first, whichever branch
            // follows.
            this.handler.removeCallbacksAndMessages(null);
            // A result is discarded in three cases: it belongs to a superseded group, this slot
            // already finished, or another slot already delivered. In each case its ads are
            // destroyed rather than stored.
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                this.destroyAll(result);
            } else if (this.finished) {
                this.destroyAll(result);
            } else {
                this.finished = true;
                if (NativeExpressVideoLoader.this.loaded) {
                    this.destroyAll(result);
                } else {
                    // Stored under its own item index even when it is not the current slot. If it
                    // is the current slot, loaded is set before onLoaded, so any later result
                    // takes the destroy branch.
                    NativeExpressVideoLoader.this.results.put(this.itemIndex, result);
                    if (this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                        try {
                            NativeExpressVideoLoader.this.loaded = true;
                            this.onLoaded();
                        } catch (Exception e) {
                        }
                    }

                    // Every accepted load is reported, whether or not it was delivered.
                    AdReporter.report(NativeExpressVideoLoader.this.activity, 1, this.item);
                }
            }
        }

        /**
         * A null or empty list does nothing.
         */
        public final void destroyAll(List<NativeExpressVideoAd> ads) {
            if (ads != null && !ads.isEmpty()) {
                for (NativeExpressVideoAd nativeExpressVideoAd : ads) {
                    nativeExpressVideoAd.destroy();
                }
            }
        }

        @Override
        public void onError(int platform, int code, String message) {
            // Failure handling, including any move to another slot, is left to
            // FeedLoadTask.onFailed.
            this.onFailed(platform, code, message);
        }

        /**
         * Hands the current slot's batch to the listener, then destroys every other stored batch.
         * Example: results with keys 0, 1 and 2 and itemIndex 1 delivers key 1 and destroys the
         * ads under 0 and 2.
         */
        @Override
        public void onLoaded() {
            if (NativeExpressVideoLoader.this.listener != null) {
                NativeExpressVideoLoader.this.listener.onNativeExpressVideoAdLoad(NativeExpressVideoLoader.this.results.get(NativeExpressVideoLoader.this.itemIndex));
            }

            int size = NativeExpressVideoLoader.this.results.size();

            // Walks the stored slot indexes and skips only the delivered slot.
            for (int i = 0; i < size; ++i) {
                int key = NativeExpressVideoLoader.this.results.keyAt(i);
                if (key != NativeExpressVideoLoader.this.itemIndex) {
                    this.destroyAll(NativeExpressVideoLoader.this.results.valueAt(i));
                }
            }

        }

        /**
         * Event callbacks share one pattern: an event from an older group is dropped, it is
         * forwarded to the listener only for the current slot, and it is reported for any slot of
         * the current group.
         */
        @Override
        public void onAdClicked(NativeExpressVideoAd nativeExpressVideoAd, View view) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onAdClicked(nativeExpressVideoAd, view);
            }

            AdReporter.report(NativeExpressVideoLoader.this.activity, 3, this.item);
        }

        @Override
        public void onAdShow(NativeExpressVideoAd nativeExpressVideoAd) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onAdShow(nativeExpressVideoAd);
            }

            AdReporter.report(NativeExpressVideoLoader.this.activity, 2, this.item);
        }

        @Override
        public void onRenderFail(NativeExpressVideoAd nativeExpressVideoAd) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onRenderFail(nativeExpressVideoAd);
            }

            // A render failure is reported with a fixed code and message. It does not go through
            // onFailed, so the slot is not treated as failed.
            AdReporter.reportError(NativeExpressVideoLoader.this.activity, 7, this.item, ErrorCodes.toCode(-2007003), ErrorCodes.toMessage(1, -2007003, "render fail"));
        }

        @Override
        public void onRenderSuccess(NativeExpressVideoAd nativeExpressVideoAd) {
            // Forwarded only; no report is made.
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onRenderSuccess(nativeExpressVideoAd);
            }

        }

        @Override
        public void onVideoAdStartPlay(NativeExpressVideoAd nativeExpressVideoAd) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onVideoAdStartPlay(nativeExpressVideoAd);
            }

        }

        @Override
        public void onVideoAdPaused(NativeExpressVideoAd nativeExpressVideoAd) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onVideoAdPaused(nativeExpressVideoAd);
            }

        }

        @Override
        public void onVideoAdContinuePlay(NativeExpressVideoAd nativeExpressVideoAd) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onVideoAdContinuePlay(nativeExpressVideoAd);
            }

        }

        @Override
        public void onVideoAdComplete(NativeExpressVideoAd nativeExpressVideoAd) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onVideoAdComplete(nativeExpressVideoAd);
            }

        }

        @Override
        public void onVideoError(NativeExpressVideoAd nativeExpressVideoAd, int code, String message) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onVideoError(nativeExpressVideoAd, code, message);
            }

        }

        @Override
        public void onVideoLoad(NativeExpressVideoAd nativeExpressVideoAd) {
            try {
                // Forwarded only when ActivityUtils.isCallbackSupported allows it, and any
                // exception from the listener is dropped.
                if (!ActivityUtils.isCallbackSupported()) {
                    return;
                }

                if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                    return;
                }

                if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                    NativeExpressVideoLoader.this.listener.onVideoLoad(nativeExpressVideoAd);
                }

            } catch (Exception e) {
            }

        }

        /**
         * Progress values are passed through unchanged.
         */
        @Override
        public void onVideoProgressUpdate(NativeExpressVideoAd nativeExpressVideoAd, long current, long duration) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                NativeExpressVideoLoader.this.listener.onVideoProgressUpdate(nativeExpressVideoAd, current, duration);
            }

        }

        /**
         * Unlike the show and click reports, download and install reports are made only for the
         * current slot. They are made even when there is no listener.
         */
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (this.itemIndex != NativeExpressVideoLoader.this.itemIndex) {
                return;
            }
            AdReporter.report(NativeExpressVideoLoader.this.activity, 4, this.item);
        }


        @Override
        public void onInstalled(String fileName, String appName) {
            if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                return;
            }

            if (this.itemIndex != NativeExpressVideoLoader.this.itemIndex) {
                return;
            }
            AdReporter.report(NativeExpressVideoLoader.this.activity, 5, this.item);
        }


        /**
         * The listener is called only for the current slot and only when
         * ActivityUtils.isCallbackSupported allows it. Any exception it throws is dropped.
         */
        @Override
        public void onVideoClickRetry(NativeExpressVideoAd nativeExpressVideoAd) {

            try {
                if (this.groupIndex != NativeExpressVideoLoader.this.groupIndex) {
                    return;
                }

                if (NativeExpressVideoLoader.this.listener != null && this.itemIndex == NativeExpressVideoLoader.this.itemIndex) {
                    if (ActivityUtils.isCallbackSupported()) {
                        if (NativeExpressVideoLoader.this.listener != null) {
                            NativeExpressVideoLoader.this.listener.onVideoClickRetry(nativeExpressVideoAd);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
