/*
 * Supplies the plan pager with one new PlanFragment per page, passing it the plans entry index
 * that the page should show.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PlanPagerAdapter extends FragmentStatePagerAdapter {
    private final int count;
    private final ArrayList<Integer> planIndexes;

    public PlanPagerAdapter(FragmentManager fm, int count, ArrayList<Integer> planIndexes) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        this.planIndexes = planIndexes;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment page = new PlanFragment();
        Bundle args = new Bundle();
        // The position is mapped through planIndexes rather than used directly, so page 0 shows
        // plans entry 3 if the list starts with 3; the list needs at least count elements.
        args.putInt("planIndex", planIndexes.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return count;
    }
}
