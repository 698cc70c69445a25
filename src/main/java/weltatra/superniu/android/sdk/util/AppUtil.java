package weltatra.superniu.android.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the app's context and looks its resources up by name, as the SDK ships without the app's R.
 */
public class AppUtil {
	private static Context context;

	public static void init(Context context) {
		AppUtil.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static int getDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStringRes(String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static String getText(int id) {
		return context.getString(id);
	}

	public static void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
