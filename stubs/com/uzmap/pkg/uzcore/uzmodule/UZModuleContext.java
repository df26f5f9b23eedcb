/* Stand-in for the APICloud app engine, which loads the ad module: only what the module uses. */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject args;

    public UZModuleContext(JSONObject args) {
        this.args = args;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public JSONArray optJSONArray(String name) {
        return args.optJSONArray(name);
    }

    /** Hands a result to the JS callback; the stand-in prints it. */
    public void success(JSONObject result, boolean delete) {
        System.out.println("JS callback: " + result);
    }
}
