/*
 * The tests build GreetingsMainActivity and InvitationsMainActivity under Robolectric and check
 * which category tabs they show. Host helpers do the shared work: until waits for a condition,
 * titles reads the tab labels, and refusing makes loads of one path fail, returning the selector
 * that each test restores afterward. The second test runs the first one to fill the preference
 * cache and then removes only the category entries.
 */
package com.alnoza.templates.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ProxySelector;

import java.util.Arrays;

import static com.alnoza.templates.Host.refusing;
import static com.alnoza.templates.Host.titles;
import static com.alnoza.templates.Host.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GreetingsAndInvitationsTest {

    @Test
    public void eachStartedDirectlyShowsItsOwnServedLists() throws Exception {
        Activity greetings = Robolectric.buildActivity(GreetingsMainActivity.class).setup().get();
        Activity invitations = Robolectric.buildActivity(InvitationsMainActivity.class).setup().get();
        for (Activity screen : Arrays.asList(greetings, invitations)) {
            // Both screens are built before any waiting, and the test asserts only once each has
            // two tabs and a list with two children.
            until(() -> ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount() == 2
                    && screen.findViewById(R.id.recyclerView) != null
                    && ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() == 2);
        }
        assertEquals(Arrays.asList("Thank you", "Get well"), titles(greetings.findViewById(R.id.tabs)));
        assertEquals(Arrays.asList("Wedding", "Party"), titles(invitations.findViewById(R.id.tabs)));
    }

    @Test
    public void aCachedMasterWithoutItsCategoriesIsFetchedAgainWithinTheDay() throws Exception {
        // Running the first test fills the preferences; removing just the two category keys leaves
        // the rest of the stored data, so the screens must fetch the categories again.
        eachStartedDirectlyShowsItsOwnServedLists();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().remove("GreetingsArrayListCategoryModelObject")
                .remove("InvitationArrayListCategoryModelObject").commit();

        Activity greetings = Robolectric.buildActivity(GreetingsMainActivity.class).setup().get();
        Activity invitations = Robolectric.buildActivity(InvitationsMainActivity.class).setup().get();
        for (Activity screen : Arrays.asList(greetings, invitations)) {
            // isFinishing ends the wait if a screen closes, so a failure shows up as wrong titles
            // rather than as a wait that never ends.
            until(() -> ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount() == 2 || screen.isFinishing());
        }
        assertEquals(Arrays.asList("Thank you", "Get well"), titles(greetings.findViewById(R.id.tabs)));
        assertEquals(Arrays.asList("Wedding", "Party"), titles(invitations.findViewById(R.id.tabs)));
    }

    @Test
    public void aCategoryThatFailsToLoadIsLeftOutAndFetchedOnTheNextStart() throws Exception {
        // Loads of "/party.json" fail only inside this try; the finally restores the previous
        // selector even when an assertion fails, so the second start loads normally.
        ProxySelector direct = refusing("/party.json");
        try {
            Activity first = Robolectric.buildActivity(InvitationsMainActivity.class).setup().get();
            until(() -> ((TabLayout) first.findViewById(R.id.tabs)).getTabCount() == 1 || first.isFinishing());
            // One tab shows that the failed category is left out while the screen still opens.
            assertEquals(Arrays.asList("Wedding"), titles(first.findViewById(R.id.tabs)));
        } finally {
            ProxySelector.setDefault(direct);
        }
        Activity next = Robolectric.buildActivity(InvitationsMainActivity.class).setup().get();
        until(() -> ((TabLayout) next.findViewById(R.id.tabs)).getTabCount() == 2 || next.isFinishing());
        // The next start, with loading restored, fetches the category that was left out.
        assertEquals(Arrays.asList("Wedding", "Party"), titles(next.findViewById(R.id.tabs)));
    }
}
