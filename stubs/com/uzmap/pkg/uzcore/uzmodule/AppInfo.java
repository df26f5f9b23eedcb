/* Stand-in for the APICloud app engine, which loads the ad module: only what the module uses. */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
