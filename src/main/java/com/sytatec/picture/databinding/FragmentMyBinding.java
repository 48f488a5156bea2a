/*
 * Holds the views of fragment_my found under a root view: user and vip layouts with the avatar,
 * user name and expiry texts, a setting button, the RecyclerView, an empty layout and a to-home
 * button.
 */
package com.sytatec.picture.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.picture.R;

/** Views of fragment_my. */
public class FragmentMyBinding {
    public final LinearLayout userLayout;
    public final ImageView ivAvatar;
    public final TextView tvUserName;
    public final LinearLayout vipLayout;
    public final TextView tvExpireDate;
    public final TextView settingButton;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyLayout;
    public final TextView toHomeButton;

    /**
     * Each field is final and filled once; lookups search the whole tree under root, so nested ids
     * are found.
     */
    public FragmentMyBinding(View root) {
        userLayout = root.findViewById(R.id.user_layout);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvUserName = root.findViewById(R.id.tv_user_name);
        vipLayout = root.findViewById(R.id.vip_layout);
        tvExpireDate = root.findViewById(R.id.tv_expire_date);
        settingButton = root.findViewById(R.id.setting_button);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyLayout = root.findViewById(R.id.empty_layout);
        toHomeButton = root.findViewById(R.id.to_home_button);
    }
}
