/*
 * Robolectric start-up checks. With no network country, the launcher's verification screen shows
 * the "+1" prefix and the "Verification" header. After sign-in, MainActivity shows a four-page
 * pager that opens on page 2, the DialPadFragment, with a four-item bottom bar. The bar follows
 * the pager, and tapping a bar item moves the pager.
 */
package com.fenbetix;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenbetix.Fragments_pager.DialPadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensWithUnitedStatesPrefixWhenTheNetworkGivesNoCountry() {
        VerificationStep1 screen = Robolectric.buildActivity(VerificationStep1.class).setup().get();

        assertEquals("+1", ((TextView) screen.findViewById(R.id.tv_prefix)).getText().toString());
        assertEquals("Verification", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void mainOpensOnTheKeypadOfFourPagesAndTheBottomBarFollowsThePager() {
        signIn(ALICE, ALICE_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.container);
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.adapterViewPager.getItem(2) instanceof DialPadFragment);
        assertEquals(4, bar.getMenu().size());

        // Moving the pager checks the matching bar item.
        pager.setCurrentItem(3);
        assertTrue(bar.getMenu().getItem(3).isChecked());
        // Tapping the calls item moves the pager to page 0 and checks bar item 0.
        bar.findViewById(R.id.action_call).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(bar.getMenu().getItem(0).isChecked());
    }
}
