/*
 * Exchange page: shows the point total from "_point" and adds one TextView per AdvTO in the
 * "_data" list to the adv_list layout, in list order.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.ResIds;

import java.util.ArrayList;

/**
 * 积分兑换: 积分总数和每一项兑换
 */
public class PointsAdvFragment extends SdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_points, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(ResIds.id.points_total)).setText("我的积分：" + args.getInt("_point"));
        LinearLayout list = (LinearLayout) view.findViewById(ResIds.id.adv_list);
        ArrayList<AdvTO> advs = args.getParcelableArrayList("_data");
        // Without a list only the total is shown.
        if (advs != null) {
            for (AdvTO adv : advs) {
                TextView line = new TextView(getActivity());
                // For an item titled Gift costing 100, the line shows Gift, two spaces, 100 and
                // the points suffix.
                line.setText(adv.getTitle() + "  " + adv.getPoint() + "积分");
                list.addView(line);
            }
        }
        return view;
    }
}
