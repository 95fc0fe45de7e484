/*
 * Offers a one-tap purchase that removes the ads. A tap on the buy button runs buyAdRemoval, which
 * asks StoreBilling for the "remove_ads" product and wraps the returned code in an IabResult. The
 * status line then shows either the done text or the refusal message with the code filled in. The
 * status view is looked up in onCreate, so it exists before any tap can reach buyAdRemoval.
 */
package galsatro.homeworkouts.snap.commongift;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;

import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.commongift.purchaseLib.IabResult;

/**
 * Offers to remove the ads with one purchase from the store's billing service.
 */
public class AdRemovalActivity extends AppCompatActivity {

    /** The store's product id of the ad removal. */
    static final String SKU_REMOVE_ADS = "remove_ads";

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_removal);
        // buyAdRemoval writes into this view, so it must be found before the listener below can
        // fire.
        statusText = findViewById(R.id.text_view_ad_removal_status);
        findViewById(R.id.button_ad_removal_buy).setOnClickListener(new BuyClickListener());
    }

    /**
     * Asks the store for the purchase; a refusal shows the result's message, a paid answer that
     * the ads are removed.
     */
    void buyAdRemoval() {
        int response = StoreBilling.purchase(SKU_REMOVE_ADS);
        // The refusal text is formatted with the code on every call, but it is only shown when
        // isSuccess is false; for example, code 3 gives the refusal string with 3 in it.
        IabResult result = new IabResult(response, getString(R.string.ad_removal_refused, response));
        if (result.isSuccess()) {
            statusText.setText(getString(R.string.ad_removal_done));
        } else {
            statusText.setText(result.getMessage());
        }
    }

    class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buyAdRemoval();
        }
    }
}
