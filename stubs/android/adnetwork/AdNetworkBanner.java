/*
 * Stand-in for the ad networks' SDKs (chartboost, madhouse, domob, adwo, youmi, airad, admob), ad
 * services that are not rebuilt here: one plain banner that names the network and the ids it was
 * given.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public class AdNetworkBanner extends TextView {

	public AdNetworkBanner(Context context, String network, String... ids) {
		super(context);
		setText(network + " " + TextUtils.join(",", ids));
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF6A1B9A);
		setPadding(16, 16, 16, 16);
	}
}
