/*
 * Stand-in for the Android support library's ContextCompat, which no registry here serves.
 * Only the member the SDK calls.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id, context.getTheme());
    }
}
