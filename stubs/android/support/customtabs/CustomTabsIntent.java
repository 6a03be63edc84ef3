// Small working replacement for the support library's CustomTabsIntent (customtabs is not served):
// it opens the URL with ACTION_VIEW.
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    private final Intent mIntent;

    private CustomTabsIntent(Intent intent) {
        mIntent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        mIntent.setData(url);
        context.startActivity(mIntent);
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW));
        }
    }
}
