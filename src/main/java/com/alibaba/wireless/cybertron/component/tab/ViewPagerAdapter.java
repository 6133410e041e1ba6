/*
 * Supplies a ViewPager with one fragment per CTTabDO in data, using FragmentStatePagerAdapter.
 * getItem chooses the fragment from fragmentGenerator by the tab's renderType ("weex", "H5", or
 * anything else for a Cybertron fragment) and adds the page lifecycle id and page name to its
 * arguments. It then passes the fragment to the optional FragmentInitListener. setPrimaryItem
 * records the shown fragment for getCurrentFragment. fragmentGenerator must be set before the
 * pager asks for items, because getItem calls it without a null check.
 */
package com.alibaba.wireless.cybertron.component.tab;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.cybertron.bundle.CyberDataTrackFragment;
import com.alibaba.wireless.cybertron.bundle.CybertronFragment;
import com.alibaba.wireless.cybertron.model.CTTabDO;
import com.alibaba.wireless.nav.util.NTool;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager Adapter
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Replaced wholesale by setData; getItem and getPageTitle index into it directly, so positions
     * must be below getCount().
     */
    protected List<CTTabDO> data = new ArrayList<>();
    protected FragmentInitListener mFragmentInitListener;
    protected IFragmentGenerator fragmentGenerator;
    /**
     * Last fragment passed to setPrimaryItem; null until the pager first selects a page.
     */
    private Fragment mCurrentFragment;
    /**
     * One pool shared by every fragment built on the default branch, so those tabs can reuse each
     * other's recycled RecyclerView views.
     */
    private RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setData(List<CTTabDO> data) {
        this.data = data;
    }

    public void setFragmentGenerator(IFragmentGenerator fragmentGenerator) {
        this.fragmentGenerator = fragmentGenerator;
    }

    public void setFragmentInitListener(FragmentInitListener fragmentInitListener) {
        this.mFragmentInitListener = fragmentInitListener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        CTTabDO cttdo = this.data.get(position);
        // Used only as a bundle builder; its extras become arguments on the default branch alone.
        Intent intent = new Intent();
        intent.putExtra("URL", cttdo.url);

        // A null url skips query parsing, so only the "URL" extra is present.
        if (cttdo.url != null) {
            Uri uri = Uri.parse(cttdo.url);
            String query = uri.getQuery();
            NTool.parseUrlParam(query, intent);
        }

        String pageLifeId = fragmentGenerator.getPageLifeId();
        if ("weex".equals(cttdo.renderType)) {
            fragment = this.fragmentGenerator.getWeexFragment(cttdo.url);
            // Weex and H5 fragments only get extra keys if the generator already gave them an
            // arguments bundle; otherwise nothing is added.
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString("pageLifecycleId", pageLifeId);
                fragment.getArguments().putString("page_name", cttdo.pageName);
            }
        } else if ("H5".equals(cttdo.renderType)) {
            fragment = this.fragmentGenerator.getH5Fragment(cttdo.url);
            if (fragment.getArguments() != null) {
                fragment.getArguments().putString("pageLifecycleId", pageLifeId);
                fragment.getArguments().putString("page_name", cttdo.pageName);
            }
        } else {
            // The generic Cybertron fragment is the fallback, and a non-null URL-specific fragment
            // replaces it.
            fragment = fragmentGenerator.getCybertronFragment();
            Fragment f = fragmentGenerator.getCybertronFragment(cttdo.url);
            if(f != null) {
                fragment = f;
            }

            // Existing arguments are copied in first, so the tabChild, lifecycle id and page name
            // written next override any same-named keys.
            if(fragment.getArguments() != null) {
                intent.putExtras(fragment.getArguments());
                intent.putExtra("tabChild", "true");
                intent.putExtra("pageLifecycleId", pageLifeId);
                intent.putExtra("page_name", cttdo.pageName);

                // parentUrlFromIntent is passed on only when the parent fragment is a
                // CyberDataTrackFragment.
                if(fragmentGenerator.getParentFragment() instanceof CyberDataTrackFragment) {
                    intent.putExtra("parentUrlFromIntent", ((CyberDataTrackFragment)fragmentGenerator.getParentFragment()).urlFromIntent);
                }

            }

            ((CybertronFragment)fragment).setRecycledViewPool(mPool);
            // Replaces the fragment's arguments. If it had none, this holds only "URL" plus
            // whatever parseUrlParam wrote into the intent.
            fragment.setArguments(intent.getExtras());
        }

        if(mFragmentInitListener != null) {
            mFragmentInitListener.onFragmentInit(fragment);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // With null data the pager shows no pages.
        if (this.data != null) {
            return this.data.size();
        } else {
            return 0;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Flushes the adapter's pending fragment transaction before the new primary fragment is
        // recorded.
        this.finishUpdate(null);
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title comes straight from the tab model; a null title is passed through.
        return this.data.get(position).title;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public interface FragmentInitListener {
        void onFragmentInit(Fragment fragment);
    }
}
