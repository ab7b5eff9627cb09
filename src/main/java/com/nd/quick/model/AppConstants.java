/*
 * Shared settings: four user icon drawable ids, the user info file name and an enabled flag, all
 * public, static and changeable.
 */
package com.nd.quick.model;

import com.nd.android.anyshare.R;

public final class AppConstants {
    public static int userIconIds[] = {
        R.drawable.anyshare_ic_user_icon_1, (R.drawable.anyshare_ic_user_icon_2)
        , (R.drawable.anyshare_ic_user_icon_3), (R.drawable.anyshare_ic_user_icon_4)
    };
    public static String userInfoFileName = "userinfo.xml";
    public static boolean enabled = true;
}
