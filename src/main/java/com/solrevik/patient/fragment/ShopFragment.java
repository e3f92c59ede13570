package com.solrevik.patient.fragment;

import android.support.v4.app.Fragment;

/**
 * 商城(drug_shop.html)页签: 页面由 MainActivity 的网页框架显示, 此类只作页签的标识
 */
public class ShopFragment extends Fragment {
}
