package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Decodes the file at path, sampled down by the largest power of two that keeps the result at
     * least size[0] wide and size[1] high (or whole, when the image is smaller than that).
     */
    public static Bitmap loadSampledBitmap(Context context, int[] size, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 2900x1500 image with size {720, 720} gives 2 and decodes at 1450x750, since 4
        // would leave height 375.
        while (options.outWidth / (sampleSize * 2) >= size[0] && options.outHeight / (sampleSize * 2) >= size[1]) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
