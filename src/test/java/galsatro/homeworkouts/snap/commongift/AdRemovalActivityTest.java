/*
 * Drives the ad-removal screen's buy button against StoreBilling's test switch. With the default
 * answer, the status must show the refusal text formatted with code 3. With the paid answer, it
 * must show the done text. tearDown turns the paid answer off after each test, so it cannot carry
 * into another test.
 */
package galsatro.homeworkouts.snap.commongift;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;

import galsatro.homeworkouts.snap.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdRemovalActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StoreBilling.setAnswerPaidForTest(false);
    }

    @Test
    public void buyShowsStoreRefusal() {
        // By default StoreBilling answers with code 3 here, which IabResult treats as a refusal.
        assertEquals(context.getString(R.string.ad_removal_refused, 3), buyAndReadStatus());
    }

    @Test
    public void buyShowsAdsRemovedWhenStoreAnswersPaid() {
        StoreBilling.setAnswerPaidForTest(true);
        assertEquals(context.getString(R.string.ad_removal_done), buyAndReadStatus());
    }

    /** Opens the screen as the main screen's gift icon does and taps the buy button. */
    private String buyAndReadStatus() {
        AdRemovalActivity activity = Robolectric.buildActivity(AdRemovalActivity.class,
                new Intent(context, AdRemovalActivity.class)).setup().get();
        // The click runs the purchase synchronously, so the status text can be read immediately.
        activity.findViewById(R.id.button_ad_removal_buy).performClick();
        return ((TextView) activity.findViewById(R.id.text_view_ad_removal_status)).getText().toString();
    }
}
