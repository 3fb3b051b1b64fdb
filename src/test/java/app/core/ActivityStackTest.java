/*
 * Checks under Robolectric that the stack stores an activity once however often it is pushed,
 * ignores null, matches classes exactly, and forgets an activity once it is removed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void pushesOnceMatchesExactClassAndRemoves() {
        ActivityStack stack = new ActivityStack();
        ListActivity activity = new ListActivity();
        stack.push(activity);
        stack.push(activity);
        stack.push(null);
        assertEquals(1, stack.activities.size());
        assertTrue(stack.hasActivity(ListActivity.class));
        // ListActivity extends Activity, so this false shows that a superclass does not match.
        assertFalse(stack.hasActivity(Activity.class));
        stack.remove(activity);
        assertFalse(stack.hasActivity(ListActivity.class));
    }
}
