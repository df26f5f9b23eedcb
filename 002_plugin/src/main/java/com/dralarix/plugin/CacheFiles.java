/*
 * Resolves cache directories in the app's private storage, creating them when missing, makes
 * unique temp file paths in the base cache directory, and deletes file trees depth-first.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.Random;

public class CacheFiles implements EncodedConstants {
  public static File getBaseCacheDir(Context context) {
    return new File(context.getCacheDir(), cacheDirName);
  }

  public static File getSdkCacheDir(Context context) {
    File cacheDir = null;
    // Before KitKat the SDK directory sits under getCacheDir; from KitKat on it sits under a
    // private app directory from getDir, which Android creates if needed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      cacheDir =
          new File(context.getCacheDir(), legacyCacheDirName);
    } else {
      cacheDir =
          new File(context.getDir(privateDirName, Context.MODE_PRIVATE),
              privateSubDirName);
    }

    File sdkCacheDir = new File(cacheDir, cacheDirName);
    // Checked on every call, so a directory removed in the meantime is made again.
    if (!sdkCacheDir.exists() || sdkCacheDir.isFile()) {
      sdkCacheDir.mkdirs();
    }
    return sdkCacheDir;
  }

  public static File createTempFile(Context context) {
    File baseCacheDir = getBaseCacheDir(context);
    if (!baseCacheDir.exists() || baseCacheDir.isFile()) {
      baseCacheDir.mkdirs();
    }
    // Only a path is built; no file is created. For example, millis 123 and random long -45 give
    // ".123-45.tmp".
    String name = "." + System.currentTimeMillis()
        + new Random(new Random().nextLong()).nextLong() + ".tmp";
    return new File(baseCacheDir, name);
  }

  public static void deleteRecursively(File file) {
    if (file == null) {
      return;
    }

    if (file.isDirectory()) {
      // Children go first because File.delete fails on a non-empty directory; listFiles returns
      // null on an I/O error, and then only the delete below is tried.
      File[] children = file.listFiles();
      if (children != null) {
        for (File child : children) {
          deleteRecursively(child);
        }
      }
    }

    file.delete();
  }
}
