/*
 * Supplies a pager with three fragment pages, data, photo and music in that order, creating each
 * one when the pager asks for it. The length of the tab icon array sets the page count, and
 * getDrawableId maps a page position to its icon.
 */
package com.brisatix.backupdrive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.fragments.DataFragment;
import com.brisatix.backupdrive.fragments.MusicFragment;
import com.brisatix.backupdrive.fragments.PhotoFragment;

/**
 * View Pager Class
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter{

    // Tab icons, one per page
    private static int[] mTabIcons = {
            R.drawable.ic_tab_selector_data,
            R.drawable.ic_tab_selector_photo,
            R.drawable.ic_tab_selector_music
    };

    // Create View Pager Adapter Constructor
    public ViewPagerAdapter(FragmentManager mFragmentManager) {
        super(mFragmentManager);
    }

    // Get Fragment for the given tab position
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Any position outside 0 to 2 returns null.
        switch(position){
            case 0:
                fragment = new DataFragment();
                break;
            case 1:
                fragment = new PhotoFragment();
                break;
            case 2:
                fragment = new MusicFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    // Get Number of Fragments available
    @Override
    public int getCount() {
        // Adding a page needs an icon here and a matching case in getItem.
        return mTabIcons.length;
    }

    public static int getDrawableId(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return mTabIcons[position];
    }
}
