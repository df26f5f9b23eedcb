/*
 * Loads feed ads as a waterfall over groups of request configs. Each group is tried in turn: all
 * its requests start at once, each tracked by a task with a main-thread timeout, and results are
 * delivered strictly in slot order through itemIndex. When every started request of a group fails,
 * the next group starts. After the last group, errors collected in the dispatcher are reported, or
 * "no ad match" if the dispatcher reports nothing. Call start first; it and the failure callbacks
 * drive loadNextGroup and loadGroup.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedAdLoader<T, L extends CommonListener>
    implements AdLoader {
  public Activity activity;
  public L listener;
  /**
   * Slot the loader is waiting on; a result is delivered only when its slot reaches this index.
   */
  public int itemIndex;
  public int groupIndex;
  public List<List<AdRequestConfig>> groups;
  /**
   * Keyed by slot index, which is startedCount at the time the task was created.
   */
  public SparseArray<List<T>> results = new SparseArray<>();
  public int startedCount;
  public List<Integer> failedIndexes = new ArrayList<>();
  /**
   * Once true, failures in the current group are no longer counted or reported.
   */
  public boolean loaded;
  // Set while loadGroup starts the requests of a group, so that requests failing inside their load
  // call do not end the group before its later requests are started.
  public boolean startingGroup;
  public AdEventDispatcher dispatcher = new AdEventDispatcher();

  public FeedAdLoader(Activity activity, L listener) {
    this.activity = activity;
    this.listener = listener;
    this.loaded = false;
  }

  public abstract class FeedLoadTask implements Runnable {
    public Handler handler;
    public AdRequestConfig item;
    public int itemIndex;
    public int groupIndex;
    /**
     * Makes onFailed act once per task, whether a timeout or an SDK error comes first.
     */
    public boolean finished;

    public FeedLoadTask(int groupIndex, int itemIndex, AdRequestConfig item) {
      this.groupIndex = groupIndex;
      this.itemIndex = itemIndex;
      this.item = item;
      this.handler = new Handler(Looper.getMainLooper());
      finished = false;
    }

    // Moves to the next slot of the group, skipping slots that already failed.
    public final void advance() {
      // The next slot is delivered if its result is already stored, skipped by recursion if it
      // already failed, or otherwise awaited. Example: with slot 1 failed and slot 2 loaded, slot
      // 0 failing moves to 1, then 2, and delivers 2.
      FeedAdLoader.this.itemIndex++;
      List<T> result = results.get(FeedAdLoader.this.itemIndex);
      if (result != null) {
        // An exception from onLoaded is swallowed and loaded stays true.
        try {
          loaded = true;
          onLoaded();
        } catch (Exception e) {

        }
      } else if (failedIndexes.contains(FeedAdLoader.this.itemIndex)) {
        advance();
      }
    }

    public abstract void onLoaded();

    public void scheduleTimeout() {
      // The timeout fires run after item.timeout ms unless onFailed clears this handler first.
      handler.postDelayed(this, item.timeout);
    }

    @Override public void run() {
      onFailed(item.platform, -2007002, "time out");
    }

    public void onFailed(int platform, int errorCode, String errorMessage) {
      if (dispatcher != null) {
        dispatcher.addError(platform, errorCode, errorMessage);
      }
      // Clears the pending timeout so this task cannot fail a second time.
      this.handler.removeCallbacksAndMessages(null);
      // A failure from a group that is no longer current is only recorded in the dispatcher.
      if (groupIndex == FeedAdLoader.this.groupIndex) {
        if (!finished) {
          finished = true;
          if (!loaded) {
            failedIndexes.add(itemIndex);
            // Only the failure of the awaited slot advances; later slots that fail are just
            // recorded, so advance skips them when reached.
            if (FeedAdLoader.this.itemIndex == itemIndex) {
              advance();
            }
            // Every request of this group failed: go on with the next group. While the group is
            // still starting, loadGroup makes this check once all its requests are started.
            if (!startingGroup && failedIndexes.size() == startedCount) {
              FeedAdLoader.this.groupIndex++;
              loadNextGroup();
            }

            // Reported after the next group may already have been started.
            AdReporter.reportError(activity, 7, item, ErrorCodes.toCode(errorCode),
                ErrorCodes.toMessage(platform, errorCode, errorMessage));
          }
        }
      }
    }
  }

  @Override public void onError(int errorCode, String errorMsg) {
    if (listener != null) {
      listener.onError(0, errorCode, errorMsg);
    }
  }

  /**
   * Per-group state is reset here, so leftover results or failures of the previous group cannot
   * match the new slots.
   */
  public final void loadNextGroup() {
    try {
      if (groupIndex < groups.size()) {
        List<AdRequestConfig> items = groups.get(groupIndex);
        startedCount = 0;
        itemIndex = 0;
        results.clear();
        failedIndexes.clear();
        loadGroup(items);
      } else {
        if (listener != null) {
          // notifyError returning false, or a null dispatcher, falls back to the generic error.
          if (!(dispatcher != null && dispatcher.notifyError(listener))) {
            listener.onError(0, -2007001, "no ad match");
          }
        }
      }
    } catch (Exception e) {
      // Any exception, including a null groups list or a failing cast in loadGroup, ends loading
      // with an error.
      onError(-2007001, e.toString());
    }
  }

  public final void loadGroup(List<AdRequestConfig> items) {
    int count = items.size();
    startingGroup = true;
    for (int i = 0; i < count; i++) {
      AdRequestConfig item = items.get(i);
      // Tasks are created on the concrete loader.
      NativeExpressVideoLoader loader = (NativeExpressVideoLoader) this;
      int adType = item.adType;
      // Configs with an adType other than 9 or 7 start nothing and are not counted in
      // startedCount.
      if (adType == 9) {
        NativeExpressVideoLoader.NativeExpressVideoCallback task =
            loader.new NativeExpressVideoCallback(loader.groupIndex, loader.startedCount, item);
        TtDrawFeedRequest request = new TtDrawFeedRequest(loader.activity, item, task);
        request.task = task;
        // The timeout is armed before the SDK call, so a request that never calls back still
        // fails.
        task.scheduleTimeout();
        loader.startedCount++;
        AdSdkInitializer.initTTAdSdk(request.activity.getApplicationContext(), request.config.appId,
            request.config.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(request.activity);
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(request.config.codeId)
            .setSupportDeepLink(true)
            .setAdCount(request.config.adCount);
        adNative.loadDrawFeedAd(
            builder.setImageAcceptedSize(request.config.imageWidth, request.config.imageHeight).build(),
            request.new LoadListener());
      } else if (adType == 7) {
        NativeExpressVideoLoader.NativeExpressVideoCallback task =
            loader.new NativeExpressVideoCallback(loader.groupIndex, loader.startedCount, item);
        TtExpressFeedRequest request = new TtExpressFeedRequest(loader.activity, item, task);
        request.task = task;
        task.scheduleTimeout();
        loader.startedCount++;
        AdSdkInitializer.initTTAdSdk(request.activity.getApplicationContext(), request.config.appId,
            request.config.appName);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(request.activity);
        DisplayMetrics displayMetrics = request.activity.getResources().getDisplayMetrics();
        float width = request.config.expressWidth;
        // A width that is not positive falls back to the screen width in dp, e.g. 1080 px at
        // density 3.0 gives 360.
        if (!(width > 0.0F)) {
          width = displayMetrics.widthPixels / displayMetrics.density;
        }
        float height = request.config.expressHeight;
        if (!(height > 0.0F)) {
          height = 0.0F;
        }
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(request.config.codeId)
            .setSupportDeepLink(true)
            .setAdCount(request.config.adCount)
            .setExpressViewAcceptedSize(width, height);
        adNative.loadExpressDrawFeedAd(
            builder.setImageAcceptedSize(request.config.imageWidth, request.config.imageHeight).build(),
            request.new LoadListener());
      }
    }
    startingGroup = false;
    // Also when every request failed while the group was starting.
    if (failedIndexes.size() == startedCount) {
      groupIndex++;
      loadNextGroup();
    }
  }

  /**
   * Only groupIndex is reset here; loadNextGroup resets the other per-group state.
   */
  @Override public void start(List<List<AdRequestConfig>> groups) {
    groupIndex = 0;
    this.groups = groups;
    loadNextGroup();
  }
}
