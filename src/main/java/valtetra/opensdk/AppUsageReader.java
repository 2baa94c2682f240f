/*
 * Reads app usage data from a Settings.Global entry in the local process, without IPC, and wraps
 * it in a Response. The result is 200 with the stored string, which Settings returns as null when
 * the key is absent. It is 1015 when the context is missing or the read throws.
 */
package valtetra.opensdk;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.model.Response;

/**
 * 本地获取应用使用统计数据的服务类。
 *
 */
public abstract class AppUsageReader {

    public static Response getAppUsageData(Context context) {

        if (context == null) {
            Log.i("ValteTraLocalService", "context is null");
            return new Response(1015, "context not initialized", null);
        }

        try {
            //读取数据
            ContentResolver contentResolver = context.getContentResolver();
            String appInfo = Settings.Global.getString(contentResolver, "valtetra_settings_app_usage_data");
            return new Response(200, "", appInfo);
        } catch (Exception e) {
            Log.e("ValteTraLocalService", "failed to read appdata");
            return new Response(1015, "failed to read appdata", null);
        }
    }
}
