/*
 * Base reply whose ret array of message strings is matched by prefix to classify the outcome.
 */
package com.zalmetia.model.express.api.taobao;

import com.zalmetia.json.JsonManager;

public class TaoBaoResponse {
    public String[] ret;

    /**
     * True when any non-null ret entry starts with any key, e.g. ret {"A::x"} with key "A"; null
     * ret or keys gives false.
     */
    private boolean hasKey(String[] keys){
        String[] ret = this.ret;
        if(ret == null || keys == null)
            return false;

        for (String r : ret){
            if(r == null)
                continue;

            for (String key : keys){
                if(r.startsWith(key))
                    return true;
            }
        }

        return false;
    }

    public boolean isSuccess(String[] keys){
        return hasKey(keys);
    }

    /**
     * Runs the same test as isSuccess; only the keys passed decide which state is checked.
     */
    public boolean isBusy(String[] keys){
        return hasKey(keys);
    }

    /**
     * Returns ret as JSON text, or null when ret is absent.
     */
    public String getRequestMsg(){
        return ret == null ? null : JsonManager.toJson(ret);
    }
}
