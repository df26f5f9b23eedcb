/*
 * An AdDelegate that adds no members of its own.
 */
package com.dralarix.plugin;

import com.dralarix.fusionsdk.activity.AdDelegate;

public class PluginAdDelegate implements AdDelegate {
}
