/*
 * Holds shared UI constants: request codes 101 and 102, a static API base URL that is not final
 * and can be reassigned at runtime, and the revision color list.
 */
package app.theme;

import android.content.Context;
import androidx.core.content.ContextCompat;

import com.belritec.parent.R;

public class ThemeColors {

	public final static Integer REQUEST_CODE_START = 101;
	public final static Integer REQUEST_CODE_END = 102;

	public static String apiBaseUrl = "https://developer.service.example/api/";

	/**
	 * Resolves nine color resources on every call into a new array. Their order is fixed as
	 * listed, not numeric, so index 0 is revision_7 and index 3 is revision_1.
	 */
	public static final Integer[] getRevisionColors(Context context) {
		return new Integer[]{
			ContextCompat.getColor(context, R.color.revision_7_start),
			ContextCompat.getColor(context, R.color.revision_2_start),
			ContextCompat.getColor(context, R.color.revision_9_start),
			ContextCompat.getColor(context, R.color.revision_1_start),
			ContextCompat.getColor(context, R.color.revision_5_start),
			ContextCompat.getColor(context, R.color.revision_4_start),
			ContextCompat.getColor(context, R.color.revision_6_start),
			ContextCompat.getColor(context, R.color.revision_8_start),
			ContextCompat.getColor(context, R.color.revision_3_start),
		};
	}

}
