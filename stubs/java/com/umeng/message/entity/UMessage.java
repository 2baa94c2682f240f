// Stand-in for Umeng Push's UMessage: a push message read from its JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage
{
    public String display_type;
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra;

    public UMessage(JSONObject json)
    {
        display_type = json.optString("display_type", null);
        // Read at top level here; Umeng Push's UMessage reads after_open, url, activity, custom
        // from nested body.
        after_open = json.optString("after_open", null);
        url = json.optString("url", null);
        activity = json.optString("activity", null);
        custom = json.optString("custom", null);
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null)
        {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
