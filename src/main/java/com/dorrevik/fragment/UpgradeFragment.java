/*
 * Builds the upgrade page from an UpgradeTO passed as the "_data" parcelable argument. It fills in
 * the version label and the notes, and makes the button open the download URL through an
 * ACTION_VIEW intent.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.util.ResIds;

/**
 * 升级页面: 新版本和更新说明, 按钮打开下载地址
 */
public class UpgradeFragment extends SdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_upgrade, container, false);
        // Declared final so the anonymous click listener can read it.
        final UpgradeTO upgrade = getArguments().getParcelable("_data");
        // With no data, the inflated layout is returned as it is: the texts stay as the layout
        // defines them and the button has no listener.
        if (upgrade == null) {
            return view;
        }
        ((TextView) view.findViewById(ResIds.id.upgrade_version)).setText("新版本：" + upgrade.getVersionName());
        ((TextView) view.findViewById(ResIds.id.upgrade_notes)).setText(upgrade.getNotes());
        view.findViewById(ResIds.id.upgrade_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getUrl())));
            }
        });
        return view;
    }
}
