/*
 * Loads one rewarded video ad by trying groups in order. loadGroup requests every slot of a group
 * whose platform it supports, and the next group is tried only when all started slots of the
 * current one fail or time out. Slots are numbered in start order, and currentIndex marks the slot
 * whose ad would be delivered. An ad loaded by a later slot waits in loadedAds until all earlier
 * slots have failed. RewardVideoCallback holds each slot's state, drops results from older groups
 * and forwards ad events for the current slot. When the groups run out, the listener gets the
 * collected errors or a no-match error.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoLoader implements AdLoader {

    /**
     * Slot first in line for delivery. Within a group it only moves forward, past failed slots.
     */
    public int currentIndex;
    /**
     * Set once an ad is delivered and reset only by the constructor, so a loader delivers at most
     * one ad. Later loads and failures then change no state.
     */
    public boolean stopped;
    public Activity activity;

    /**
     * Index into adGroups of the group now loading. Each callback compares its own copy with it to
     * spot stale results.
     */
    public int groupIndex;

    public List<List<AdRequestConfig>> adGroups;
    public RewardVideoAdListener listener;
    /**
     * Number of slots started in the current group, which is also the index the next started slot
     * gets.
     */
    public int slotIndex;

    /**
     * Loaded ads of the current group, keyed by slot index, and cleared when a new group starts.
     */
    public SparseArray<RewardVideoAd> loadedAds = new SparseArray<RewardVideoAd>();
    /**
     * Slot indexes of the current group that failed or timed out. When its size equals slotIndex,
     * every started slot has failed.
     */
    public List<Integer> failedIndexes = new ArrayList<Integer>();
    /**
     * Set while loadGroup starts the slots of a group, so that slots failing inside their load call
     * do not end the group before its later slots are started.
     */
    public boolean startingGroup;
    /**
     * Collects every slot error, from any group, so the final failure can pass them to the
     * listener through notifyError.
     */
    public AdEventDispatcher errorReporter = new AdEventDispatcher();

    public RewardVideoLoader(Activity activity, RewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.stopped = false;
    }

    /**
     * Always reports platform 0.
     */
    @Override
    public void onError(int errCode, String msg) {
        if (this.listener != null) {
            this.listener.onError(0, errCode, msg);
        }
    }

    /**
     * Resets the per-group state before starting the group at groupIndex. Past the last group, the
     * collected errors go to the listener through notifyError. The listener gets -2005001 only
     * when there is no collector or it sends nothing. An exception here also ends as -2005001,
     * with the exception text as the message.
     */
    public final void loadNextGroup() {
        try {
            if (this.groupIndex < this.adGroups.size()) {
                List<AdRequestConfig> group = this.adGroups.get(this.groupIndex);
                this.slotIndex = 0;
                this.currentIndex = 0;
                this.loadedAds.clear();
                this.failedIndexes.clear();
                this.loadGroup(group);
                return;
            }

            if (this.listener != null && (this.errorReporter == null || !this.errorReporter.notifyError(this.listener))) {
                this.listener.onError(0, -2005001, "no ad match");
                return;
            }
        } catch (Exception e) {
            this.onError(-2005001, e.toString());
        }


    }

    /**
     * Starts the slots of the group in order, passing over platforms other than 2, 3, 6 and 8
     * without using a slot index. Each started slot gets a callback holding the current group and
     * slot index, and its timeout is scheduled before the load call.
     */
    public final void loadGroup(List<AdRequestConfig> group) {
        int size = group.size();
        this.startingGroup = true;

        for (int i = 0; i < size; ++i) {
            AdRequestConfig config = group.get(i);
            RewardVideoCallback callback;
            RewardVideoAdWrapper wrapper;
            if (config.platform == 2) {
                callback = new RewardVideoCallback(this.groupIndex, this.slotIndex, config);
                GdtRewardVideoAd gdtVideoAd = new GdtRewardVideoAd(this.activity, config, callback);
                callback.scheduleTimeout();
                ++this.slotIndex;
                gdtVideoAd.gdtAd.loadAD();
            } else if (config.platform == 3) {
                callback = new RewardVideoCallback(this.groupIndex, this.slotIndex, config);
                wrapper = new RewardVideoAdWrapper(this.activity, config, callback);
                wrapper.listener = callback;
                callback.scheduleTimeout();
                ++this.slotIndex;
                try {
                    // The TTAdSdk library is initialized with the slot's app id and name before
                    // the request is built.
                    AdSdkInitializer.initTTAdSdk(wrapper.activity.getApplicationContext(), wrapper.config.appId, wrapper.config.appName);
                    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(wrapper.activity.getApplicationContext());
                    // Asks for a reward named "reward" of amount 1 with an empty user id. The
                    // slot's userId replaces that id when it is non-empty.
                    AdSlot.Builder builder = new AdSlot.Builder().setCodeId(wrapper.config.codeId).setSupportDeepLink(true)
                            .setImageAcceptedSize(wrapper.config.imageWidth, wrapper.config.imageHeight).setRewardName("reward").setUserID("").setRewardAmount(1)
                            .setOrientation(wrapper.config.orientation);
                    // this one slot is requested without an express view size
                    if (!"YOUR_CODE_ID".equals(wrapper.config.codeId)) {
                        builder.setExpressViewAcceptedSize(500.0F, 500.0F);
                    }
                    if (!TextUtils.isEmpty(wrapper.config.userId)) {
                        builder.setUserID(wrapper.config.userId);
                    }
                    if (!TextUtils.isEmpty(wrapper.config.mediaExtra)) {
                        builder.setMediaExtra(wrapper.config.mediaExtra);
                    }
                    // An exception while building or sending this request is dropped without
                    // calling the callback. The slot then ends only through its scheduled timeout.
                    adNative.loadRewardVideoAd(builder.build(), wrapper.new RewardLoadListener());
                } catch (Exception e) {
                }
            } else if (config.platform == 6) {
                callback = new RewardVideoCallback(this.groupIndex, this.slotIndex, config);
                RewardVideoAdapter adapter = new RewardVideoAdapter(this.activity, config, callback);
                ++this.slotIndex;
                callback.scheduleTimeout();
                adapter.videoAd.loadAd();
            } else if (config.platform == 8) {
                callback = new RewardVideoCallback(this.groupIndex, this.slotIndex, config);
                RewardVideoProxy proxy = new RewardVideoProxy(this.activity, config, callback);
                ++this.slotIndex;
                callback.scheduleTimeout();
                proxy.videoAd.load();
            }
        }
        this.startingGroup = false;

        // A group with no supported platform, or whose slots all failed while it was starting, is
        // skipped at once. This repeats until a group has a slot still loading or the groups run out.
        if (this.failedIndexes.size() == this.slotIndex) {
            ++this.groupIndex;
            this.loadNextGroup();
        }

    }

    /**
     * A null groups list makes loadNextGroup fail with -2005001 through its catch.
     */
    @Override
    public void start(List<List<AdRequestConfig>> groups) {
        this.groupIndex = 0;
        this.adGroups = groups;
        this.loadNextGroup();
    }

    /**
     * Per-slot listener and timer. run is posted on the main looper for config.timeout
     * milliseconds and turns into a time-out error.
     */
    public class RewardVideoCallback implements RewardVideoAdListener, DownloadCallback, Runnable {

        /**
         * True once the slot has loaded, failed or timed out; any later answer from the same slot
         * is ignored.
         */
        public boolean responded;

        public int groupIndex;

        public int index;
        public AdRequestConfig config;
        public Handler handler;

        public RewardVideoCallback(int groupIndex, int index, AdRequestConfig config) {
            this.groupIndex = groupIndex;
            this.index = index;
            this.config = config;
            this.handler = new Handler(Looper.getMainLooper());
            this.responded = false;
        }

        @Override
        public void onRewardVideoAdLoad(RewardVideoAd rewardVideoAd) {
            // This slot's pending timeout is cancelled whatever happens next.
            this.handler.removeCallbacksAndMessages(null);
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                // A result from an older group is dropped.
            } else if (this.responded) {
                // This slot has already answered, by a failure or its timeout.
            } else {
                this.responded = true;
                if (RewardVideoLoader.this.stopped) {
                } else {
                    // Kept by slot index. It is delivered now only if this slot is first in line;
                    // otherwise it waits until the earlier slots fail and tryShowNext reaches it.
                    RewardVideoLoader.this.loadedAds.put(this.index, rewardVideoAd);
                    if (this.index == RewardVideoLoader.this.currentIndex) {
                        this.showLoaded();
                    }

                    AdReporter.report(RewardVideoLoader.this.activity, 1, this.config);
                }
            }
        }

        /**
         * stopped is set before the listener is called, so results that arrive during or after
         * delivery are ignored. An exception thrown by the listener is dropped.
         */
        public final void showLoaded() {
            try {
                RewardVideoLoader.this.stopped = true;
                if (RewardVideoLoader.this.listener != null) {
                    RewardVideoLoader.this.listener.onRewardVideoAdLoad(RewardVideoLoader.this.loadedAds.get(RewardVideoLoader.this.currentIndex));
                }

            } catch (Exception e) {
            }
        }

        /**
         * Moves currentIndex to the next slot. A loaded ad there is delivered, a failed slot is
         * skipped by recursion, and a slot still loading ends the walk until it answers. Example:
         * slot 1 failed and slot 2 loaded; when slot 0 fails, the index goes to 1, then to 2, and
         * slot 2's ad is delivered.
         */
        public final void tryShowNext() {
            ++RewardVideoLoader.this.currentIndex;
            Object ad = RewardVideoLoader.this.loadedAds.get(RewardVideoLoader.this.currentIndex);
            if (ad != null) {
                this.showLoaded();
            } else if (RewardVideoLoader.this.failedIndexes.contains(RewardVideoLoader.this.currentIndex)) {
                this.tryShowNext();
            }

        }

        public void scheduleTimeout() {
            this.handler.postDelayed(this, this.config.timeout);
        }

        @Override
        public void onError(int platform, int code, String message) {
            // Cancels the timeout. When this call comes from the timeout itself, nothing is left
            // to cancel. The error is recorded even for a stale slot.
            this.handler.removeCallbacksAndMessages(null);
            if (RewardVideoLoader.this.errorReporter != null) {
                RewardVideoLoader.this.errorReporter.addError(platform, code, message);
            }

            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                // A failure from an older group only counts as recorded.
            } else if (this.responded) {
                // This slot has already answered.
            } else {
                this.responded = true;
                if (RewardVideoLoader.this.stopped) {
                    // An ad is already delivered, so a failure changes nothing.
                } else {
                    RewardVideoLoader.this.failedIndexes.add(this.index);
                    // If the failed slot was first in line, the line moves on toward the next slot
                    // that can be delivered.
                    if (RewardVideoLoader.this.currentIndex == this.index) {
                        this.tryShowNext();
                    }

                    // The next group starts when every started slot has failed. Example: with
                    // slotIndex 3, the third failure moves groupIndex on by 1. While the group is
                    // still starting, loadGroup makes this check once all its slots are started.
                    if (!RewardVideoLoader.this.startingGroup && RewardVideoLoader.this.failedIndexes.size() == RewardVideoLoader.this.slotIndex) {
                        ++RewardVideoLoader.this.groupIndex;
                        RewardVideoLoader.this.loadNextGroup();
                    }

                    // Reported after any move to the next group, with the converted code and
                    // message.
                    AdReporter.reportError(RewardVideoLoader.this.activity, 7, this.config, ErrorCodes.toCode(code), ErrorCodes.toMessage(platform, code, message));
                }
            }
        }

        /**
         * The timeout goes through onError with -2005002, so a slot that times out counts as
         * failed. Its later real result is dropped because responded is set.
         */
        @Override
        public void run() {
            this.onError(this.config.platform, -2005002, "time out");
        }

        /**
         * Event methods follow one pattern: an event from an older group is ignored, it is
         * forwarded to the listener only for the slot at currentIndex, and it is reported for any
         * slot of the current group.
         */
        @Override
        public void onAdShow() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onAdShow();
            }

            AdReporter.report(RewardVideoLoader.this.activity, 2, this.config);
        }

        @Override
        public void onAdClicked() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onAdClicked();
            }

            AdReporter.report(RewardVideoLoader.this.activity, 3, this.config);
        }

        @Override
        public void onAdClosed() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onAdClosed();
            }

            AdReporter.report(RewardVideoLoader.this.activity, 11, this.config);
        }

        /**
         * Forwarded only; unlike the other playback events, nothing is reported.
         */
        @Override
        public void onVideoError() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onVideoError();
            }

        }

        @Override
        public void onVideoComplete() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onVideoComplete();
            }

            AdReporter.report(RewardVideoLoader.this.activity, 9, this.config);
        }

        @Override
        public void onReward() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onReward();
            }

            AdReporter.report(RewardVideoLoader.this.activity, 10, this.config);
        }

        @Override
        public void onVideoVerify() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onVideoVerify();
            }

        }

        /**
         * Download and install reports are limited to the slot at currentIndex. They are made
         * whether or not a listener exists.
         */
        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (this.index != RewardVideoLoader.this.currentIndex) {
                return;
            }
            AdReporter.report(RewardVideoLoader.this.activity, 4, this.config);
        }


        @Override
        public void onInstalled(String fileName, String appName) {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }
            if (this.index != RewardVideoLoader.this.currentIndex) {
                return;
            }
            AdReporter.report(RewardVideoLoader.this.activity, 5, this.config);
        }


        /**
         * Forwarded only for the current slot, with no report.
         */
        @Override
        public void onRewardVideoCached() {
            if (this.groupIndex != RewardVideoLoader.this.groupIndex) {
                return;
            }

            if (RewardVideoLoader.this.listener != null && this.index == RewardVideoLoader.this.currentIndex) {
                RewardVideoLoader.this.listener.onRewardVideoCached();
            }

        }
    }
}
