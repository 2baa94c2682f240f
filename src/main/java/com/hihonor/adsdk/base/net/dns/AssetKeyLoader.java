/*
 * Produces two values from masked byte data: a fallback host string and a three-element key array.
 * Both paths copy the static byte arrays and unmask the copies with a single-character XOR, so the
 * static fields stay masked between calls. loadKeyParts also reads a bundled asset, unmasks it,
 * splits it on commas and appends the unmasked static parts to its second and third pieces.
 * HnDnsResolver uses getConfigValue when a lookup fails, and HttpDnsHolder uses loadKeyParts to
 * configure its DNS service.
 */
package com.hihonor.adsdk.base.net.dns;

import android.content.res.Resources;
import android.text.TextUtils;

import com.hihonor.adsdk.base.init.AdInitManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * Loads a confuse shuffled key data from asset.
 */
public final class AssetKeyLoader {

    // Replace with the real masked key bytes.
    private static final byte[] KEY_PART_2 = {0, 0, 0, 0};
    private static final byte[] KEY_PART_3 = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final String ASSET_NAME = "honor_adsdk_devs.png";
    private static final char MASK_CHAR = 'H';

    /**
     * Throws so that the class is used only through its static methods, even if the constructor is
     * reached by reflection.
     */
    private AssetKeyLoader() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Get host
     *
     * @return host
     */
    public static String getConfigValue() {
        // A non-empty host from the init manager wins, and the unmasked built-in value is used
        // only when it is absent.
        String loadedBaseUrl = AdInitManager.getFallbackHost();

        // Check if a configured value is provided first.
        if (!TextUtils.isEmpty(loadedBaseUrl)) {
            return loadedBaseUrl;
        }
        // Both arguments are the same literal, so this branch always runs whenever no configured
        // host was found.
        if (TextUtils.equals("env_prod_union", "env_prod_union")) {
            // The copies are unmasked instead of the fields because xorInPlace overwrites its
            // input; unmasking the fields would make a second call mask them again.
            byte[] keyPart1 = Arrays.copyOf(KEY_PART_1, KEY_PART_1.length);
            byte[] keyPart4 = Arrays.copyOf(KEY_PART_4, KEY_PART_4.length);

            xorInPlace(keyPart1);
            xorInPlace(keyPart4);

            loadedBaseUrl =
                    new String(keyPart1, StandardCharsets.UTF_8)
                            + new String(keyPart4, StandardCharsets.UTF_8);
        }
        return loadedBaseUrl;
    }

    /**
     * The `loadKeyParts` method
     *
     * @param resources {@link Resources}
     * @return the three key parts
     * @throws Exception Exception
     */
    public static String[] loadKeyParts(Resources resources) throws Exception {
        // Throws IOException if the asset is missing or unreadable, and callers see it through the
        // declared Exception.
        byte[] sourceKeyData = readAssetBytes(resources);
        byte[] keyPart2 = Arrays.copyOf(KEY_PART_2, KEY_PART_2.length);
        byte[] keyPart3 = Arrays.copyOf(KEY_PART_3, KEY_PART_3.length);

        xorInPlace(sourceKeyData);
        xorInPlace(keyPart2);
        xorInPlace(keyPart3);

        // The unmasked asset must split into exactly three pieces. split drops trailing empty
        // strings, so content such as "a,b," yields two parts and is rejected.
        String[] sourceKeyParts = new String(sourceKeyData, StandardCharsets.UTF_8).split(",");
        if (sourceKeyParts.length != 3) {
            throw new IllegalArgumentException("sourceKeyData.length!=3");
        }
        // Element order matters to HttpDnsHolder, which passes the parts in the order 0, 2, 1.
        return new String[]{
            sourceKeyParts[0],
            sourceKeyParts[1] + new String(keyPart2, StandardCharsets.UTF_8),
            sourceKeyParts[2] + new String(keyPart3, StandardCharsets.UTF_8)
        };
    }

    /**
     * XOR with a fixed mask is its own inverse, so one pass unmasks and a second pass restores the
     * masked bytes; for example 0x49 ^ 0x48 gives 0x01.
     */
    private static void xorInPlace(byte[] src) {
        Objects.requireNonNull(src, "src == null");
        for (int i = 0; i < src.length; i++) {
            src[i] = (byte) (src[i] ^ MASK_CHAR);
        }
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks. Writing only len bytes keeps a short
     * final read from adding stale bytes left in the buffer.
     */
    private static byte[] readAssetBytes(Resources resources) throws IOException {
        // auto close input stream and output stream
        try (InputStream is = new BufferedInputStream(resources.getAssets().open(ASSET_NAME));
             ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return os.toByteArray();
        }
    }

    private static final byte[] KEY_PART_1 = {124, 123, 102, 121, 124, 123, 102};
    private static final byte[] KEY_PART_4 = {122, 122, 122, 102, 124, 113};
}
