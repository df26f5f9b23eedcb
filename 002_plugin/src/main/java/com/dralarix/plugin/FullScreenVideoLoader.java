/*
 * Loads full-screen video ads as a waterfall over groups of request configs, in the same way as
 * the feed loader. Requests of a group start together, each with a main-thread timeout task, and
 * results are handed out in slot order. The first result to reach the awaited slot goes to the
 * listener through onFullScreenVideoAdLoad. When a whole group fails, the next group is tried, and
 * after the last group, collected errors or "no ad match" are reported.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FullScreenVideoLoader<T, L extends CommonListener>
    implements AdLoader {
  public Activity activity;
  public L listener;
  public int itemIndex;
  public int groupIndex;
  public List<List<AdRequestConfig>> groups;
  /**
   * One ad per slot, keyed by the slot index given at task creation.
   */
  public SparseArray<T> results = new SparseArray<>();
  public int startedCount;
  public List<Integer> failedIndexes = new ArrayList<>();
  public boolean loaded;
  // Set while loadGroup starts the requests of a group, so that requests failing inside their load
  // call do not end the group before its later requests are started.
  public boolean startingGroup;
  public AdEventDispatcher dispatcher = new AdEventDispatcher();

  public FullScreenVideoLoader(Activity activity, L listener) {
    this.activity = activity;
    this.listener = listener;
    loaded = false;
  }

  public abstract class FullScreenLoadTask implements Runnable {
    public Handler handler;
    public AdRequestConfig item;
    public int itemIndex;
    public int groupIndex;
    public boolean finished;

    public FullScreenLoadTask(int groupIndex, int itemIndex, AdRequestConfig item) {
      this.groupIndex = groupIndex;
      this.itemIndex = itemIndex;
      this.item = item;
      this.handler = new Handler(Looper.getMainLooper());
      finished = false;
    }

    // Moves to the next slot of the group, skipping slots that already failed.
    public final void advance() {
      FullScreenVideoLoader.this.itemIndex++;
      // A stored result is delivered now, a failed slot is skipped recursively, and an empty slot
      // is awaited.
      T result = results.get(FullScreenVideoLoader.this.itemIndex);
      if (result != null) {
        onLoaded();
      } else if (failedIndexes.contains(FullScreenVideoLoader.this.itemIndex)) {
        advance();
      }
    }

    /**
     * The listener and the stored result are cast; a failing cast or listener exception is
     * swallowed and loaded stays true.
     */
    public void onLoaded() {
      try {
        loaded = true;
        if (listener != null) {
          FullScreenVideoAdListener l = (FullScreenVideoAdListener) listener;
          l.onFullScreenVideoAdLoad((FullScreenVideoAd) results.get(FullScreenVideoLoader.this.itemIndex));
        }
      } catch (Exception e) {
      }
    }

    @Override public void run() {
      // A timeout takes the same path as an SDK error.
      onFailed(item.platform, -2008002, "time out");
    }

    public void onFailed(int platform, int errorCode, String errorMessage) {
      if (dispatcher != null) {
        dispatcher.addError(platform, errorCode, errorMessage);
      }
      // Removes the pending timeout for this task.
      this.handler.removeCallbacksAndMessages(null);

      // Failures from an earlier group reach only the dispatcher.
      if (groupIndex == FullScreenVideoLoader.this.groupIndex) {
        if (!finished) {
          finished = true;
          // After a delivery, later failures of the group are neither counted nor reported.
          if (!loaded) {
            failedIndexes.add(itemIndex);
            // Only the awaited slot's failure moves itemIndex on.
            if (FullScreenVideoLoader.this.itemIndex == itemIndex) {
              advance();
            }
            // Every request of this group failed: go on with the next group. While the group is
            // still starting, loadGroup makes this check once all its requests are started.
            if (!startingGroup && failedIndexes.size() == startedCount) {
              FullScreenVideoLoader.this.groupIndex++;
              loadNextGroup();
            }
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

  public final void loadNextGroup() {
    try {
      if (groupIndex < groups.size()) {
        List<AdRequestConfig> items = groups.get(groupIndex);
        startedCount = 0;
        // Reset before loadGroup so indexes of the new group start at slot 0.
        itemIndex = 0;
        results.clear();
        failedIndexes.clear();
        loadGroup(items);
      } else {
        if (listener != null) {
          // The generic error is used only when the dispatcher is null or notifyError returns
          // false.
          if (!(dispatcher != null && dispatcher.notifyError(listener))) {
            listener.onError(0, -2008001, "no ad match");
          }
        }
      }
    } catch (Exception e) {
      // Also catches a null groups list and a failing cast in loadGroup.
      onError(-2008001, e.toString());
    }
  }

  public final void loadGroup(List<AdRequestConfig> items) {
    int count = items.size();
    startingGroup = true;
    for (int i = 0; i < count; i++) {
      AdRequestConfig item = items.get(i);
      // Tasks are created on the concrete loader.
      DefaultFullScreenVideoLoader loader = (DefaultFullScreenVideoLoader) this;
      // Only adType 8 starts a request; other configs are not counted.
      if (item.adType == 8) {
        DefaultFullScreenVideoLoader.TtFullScreenTask task =
            loader.new TtFullScreenTask(loader.groupIndex, loader.startedCount, item);
        TtFullScreenRequest request = new TtFullScreenRequest(loader.activity, item, task);
        request.task = task;
        // Armed before the SDK call so that a silent request still fails after item.timeout ms.
        task.handler.postDelayed(task, task.item.timeout);
        loader.startedCount++;
        // Exceptions from SDK setup or the load call are swallowed; the task is already counted
        // and its timeout armed, so the slot fails by timeout.
        try {
          AdSdkInitializer.initTTAdSdk(request.activity.getApplicationContext(), request.config.appId,
              request.config.appName);
          TTAdSdk.getAdManager().createAdNative(request.activity.getApplicationContext())
              .loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(request.config.codeId)
                  .setSupportDeepLink(true)
                  .setExpressViewAcceptedSize(500.0F, 500.0F)
                  .setSupportDeepLink(true)
                  .setOrientation(request.config.orientation)
                  .build(), request.new LoadListener());
        } catch (Exception e) {
        }
      }
    }
    startingGroup = false;
    // Also when every request failed while the group was starting.
    if (failedIndexes.size() == startedCount) {
      groupIndex++;
      loadNextGroup();
    }
  }

  @Override public void start(List<List<AdRequestConfig>> groups) {
    groupIndex = 0;
    this.groups = groups;
    loadNextGroup();
  }
}
