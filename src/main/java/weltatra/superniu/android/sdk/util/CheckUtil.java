package weltatra.superniu.android.sdk.util;

import android.graphics.Bitmap;

public class CheckUtil {

	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Non-null, not recycled and with a size. */
	public static boolean isValidBitmap(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
	}

	/** Seconds since the epoch. */
	public static String getTimestamp() {
		return "" + System.currentTimeMillis() / 1000;
	}
}
