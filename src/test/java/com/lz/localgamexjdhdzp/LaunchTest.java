package com.lz.localgamexjdhdzp;

import android.view.View;

import com.lz.localgamexjdhdzp.activity.IndexActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchAgreeRegistersAndShowsTabs() {
        IndexActivity activity = launchToTabs();
        assertEquals(1, server.users.size());
        advance(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_splashad).getVisibility());
    }
}
