/*
 * Callback passed to render; TencentExtendMap invokes it synchronously inside render.
 */
package com.zalmetia.view.map;

public interface OnMapRenderListener {

    void onRendered();
}
