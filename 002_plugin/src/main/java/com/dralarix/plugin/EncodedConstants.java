/*
 * Four strings, each the value ActivityUtils.decode returns for its literal, fixed when the
 * interface is first initialised.
 */
package com.dralarix.plugin;

public interface EncodedConstants {
  String cacheDirName = ActivityUtils.decode("");
  String legacyCacheDirName = ActivityUtils.decode("");
  String privateDirName = ActivityUtils.decode("");
  String privateSubDirName = ActivityUtils.decode("");
}
