/*
 * Holds a lookup table indexed by Bitmap.CompressFormat ordinal. PNG, JPEG and WEBP map to 1, 2
 * and 3, and any other format keeps Java's default 0.
 */
package app.util;

import android.graphics.Bitmap;

public final class ImageFormatMapper {

    // 按 Bitmap.CompressFormat 的 ordinal 查分支序号
    public static final int[] $EnumSwitchMapping$0 = new int[Bitmap.CompressFormat.values().length];

    static {
        $EnumSwitchMapping$0[Bitmap.CompressFormat.PNG.ordinal()] = 1;
        $EnumSwitchMapping$0[Bitmap.CompressFormat.JPEG.ordinal()] = 2;
        $EnumSwitchMapping$0[Bitmap.CompressFormat.WEBP.ordinal()] = 3;
    }

}
