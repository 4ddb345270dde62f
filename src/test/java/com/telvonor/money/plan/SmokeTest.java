package com.telvonor.money.plan;

import static org.junit.Assert.*;

import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void registerReachesHome() throws Exception {
        MainActivity main = AppFlows.registerNewUser();
        assertNotNull(AppFlows.currentFragment(main, HomeFragment.class));
    }
}
