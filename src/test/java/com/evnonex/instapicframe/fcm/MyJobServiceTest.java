/*
 * Starts the job service under Robolectric and checks that both job callbacks return false, even
 * when given null parameters.
 */
package com.evnonex.instapicframe.fcm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyJobServiceTest {

    @Test
    public void aJobIsDoneAtOnceAndAStoppedOneIsNotRescheduled() {
        MyJobService service = Robolectric.setupService(MyJobService.class);
        // False from onStartJob means no work is left running, and false from onStopJob asks for
        // no reschedule.
        assertFalse(service.onStartJob(null));
        assertFalse(service.onStopJob(null));
    }
}
