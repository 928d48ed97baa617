/*
 * Top-level circle screen: a title bar plus four text tabs that swap four child fragments inside
 * R.id.ll_circle_fragment. Each child is created on first use, added with a tag built from TAG,
 * and afterwards only hidden and shown, so its state survives tab changes. loadData first looks
 * children up by tag so existing instances are reused, then either adds the first tab's fragment
 * or switches to it. A click restyles the tabs and switches fragments as two separate steps; the
 * selected tab is drawn in red and 2 sp larger.
 */
package com.example.psygarden.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.R;

/**
 * 圈子
 *
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Prefix of every child's tag, for example "CircleFragment_kao". loadData and switchTab must
     * build the tags with the same suffixes.
     */
    public static final String TAG = CircleFragment.class.getSimpleName();

    private View rootView;
    private TextView tabQuanzi;
    private TextView tabYan;
    private TextView tabChance;
    private TextView tabLife;
    private CircleCircleFragment circleFragment;
    private CircleKaoFragment kaoFragment;
    private CircleChanceFragment chanceFragment;
    private CircleLifeFragment lifeFragment;
    private BaseFragment currentFragment;
    /**
     * Starts as the first tab. If updateTabStyles gets an id that matches no case, the previous
     * selection is kept.
     */
    private TextView selectedTab;
    /**
     * Unselected tab size in sp; the selected tab uses this value plus 2.
     */
    private float tabTextSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle, container, false);
        // initViews must run first, because loadData may call switchTab and the tabs must exist by
        // then. Listeners are attached last.
        initViews();
        loadData();
        setListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.include_btn_left).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.include_title_center))
                .setText("圈子");
        tabQuanzi = (TextView) rootView
                .findViewById(R.id.tv_quanzi_quanzi);
        tabYan = (TextView) rootView
                .findViewById(R.id.tv_quanzi_yan);
        tabChance = (TextView) rootView
                .findViewById(R.id.tv_quanzi_chance);
        tabLife = (TextView) rootView
                .findViewById(R.id.tv_quanzi_life);
        selectedTab = tabQuanzi;
        // getTextSize returns pixels, while setTextSize(float) takes sp, so the value is divided
        // by scaledDensity. For example, 42 px at a scaledDensity of 3 gives 14 sp, and the
        // selected tab is set to 16 sp.
        tabTextSize = tabLife.getTextSize()
                / getResources().getDisplayMetrics().scaledDensity;
        selectedTab.setTextColor(getResources().getColor(R.color.color_red));
        selectedTab.setTextSize(tabTextSize + 2);

    }

    private void handleViewClick(View v) {
    }

    @Override
    protected void loadData() {
        // Children the manager already holds are picked up by tag. Otherwise the first tab's
        // fragment is added here without going through switchTab, so circleFragment is never null
        // when switchTab runs.
        circleFragment = (CircleCircleFragment) getFragmentManager().findFragmentByTag(TAG + "_circle");
        kaoFragment = (CircleKaoFragment) getFragmentManager().findFragmentByTag(TAG + "_kao");
        chanceFragment = (CircleChanceFragment) getFragmentManager().findFragmentByTag(TAG + "_chance");
        lifeFragment = (CircleLifeFragment) getFragmentManager().findFragmentByTag(TAG + "_life");
        if (circleFragment == null) {
            circleFragment = new CircleCircleFragment();
            currentFragment = circleFragment;
            getFragmentManager().beginTransaction()
                    .add(R.id.ll_circle_fragment, currentFragment, TAG + "_circle").commit();
        } else {
            // When the first child already exists, every child found by tag is hidden and only the
            // first is shown. This matches the tab styling set in initViews.
            switchTab(tabQuanzi);
        }
    }

    @Override
    protected void setListeners() {
        tabQuanzi.setOnClickListener(this);
        tabYan.setOnClickListener(this);
        tabChance.setOnClickListener(this);
        tabLife.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four tabs get this listener, so v always carries one of the ids both methods
        // handle.
        updateTabStyles(v);
        switchTab(v);
    }

    private void switchTab(View v) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // Hiding every existing child first leaves only the chosen one visible once the
        // transaction commits.
        hideAllFragments(transaction);
        switch (v.getId()) {
            case R.id.tv_quanzi_quanzi:
                if (circleFragment == null) {
                    circleFragment = new CircleCircleFragment();
                    // Added lazily with its tag, so loadData can find it again by that tag.
                    transaction.add(R.id.ll_circle_fragment, circleFragment, TAG + "_circle");
                } else {
                    transaction.show(circleFragment);
                }
                currentFragment = circleFragment;
                break;
            case R.id.tv_quanzi_chance:
                if (chanceFragment == null) {
                    chanceFragment = new CircleChanceFragment();
                    transaction.add(R.id.ll_circle_fragment, chanceFragment, TAG + "_chance");
                } else {
                    transaction.show(chanceFragment);
                }
                currentFragment = chanceFragment;
                break;
            case R.id.tv_quanzi_yan:
                if (kaoFragment == null) {
                    kaoFragment = new CircleKaoFragment();
                    transaction.add(R.id.ll_circle_fragment, kaoFragment, TAG + "_kao");
                } else {
                    transaction.show(kaoFragment);
                }
                currentFragment = kaoFragment;
                break;
            case R.id.tv_quanzi_life:
                if (lifeFragment == null) {
                    lifeFragment = new CircleLifeFragment();
                    transaction.add(R.id.ll_circle_fragment, lifeFragment, TAG + "_life");
                } else {
                    transaction.show(lifeFragment);
                }
                currentFragment = lifeFragment;
                break;
            default:
                break;
        }
        transaction.commit();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Null checks skip tabs never opened, since only fragments already added can be hidden.
        if (circleFragment != null) {
            transaction.hide(circleFragment);
        }
        if (kaoFragment != null) {
            transaction.hide(kaoFragment);
        }
        if (chanceFragment != null) {
            transaction.hide(chanceFragment);
        }
        if (lifeFragment != null) {
            transaction.hide(lifeFragment);
        }
    }

    private void updateTabStyles(View v) {

        switch (v.getId()) {
            case R.id.tv_quanzi_quanzi:
                selectedTab = tabQuanzi;
                break;
            case R.id.tv_quanzi_yan:
                selectedTab = tabYan;
                break;
            case R.id.tv_quanzi_chance:
                selectedTab = tabChance;
                break;
            case R.id.tv_quanzi_life:
                selectedTab = tabLife;
                break;
            default:
                break;
        }
        // Every tab is reset to the default colour and base size before the selected one is
        // highlighted, so exactly one tab looks selected after each click.
        tabQuanzi.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabYan.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabChance.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabLife.setTextColor(getResources().getColor(R.color.text_quanzi_title));
        tabQuanzi.setTextSize(tabTextSize);
        tabYan.setTextSize(tabTextSize);
        tabChance.setTextSize(tabTextSize);
        tabLife.setTextSize(tabTextSize);
        selectedTab.setTextColor(getResources().getColor(R.color.color_red));
        selectedTab.setTextSize(tabTextSize + 2);

    }
}
