/*
 * Builds a PlanAdapter inside a RecyclerView from the three products that the Adapty paywall
 * gives. It then checks the rows' text and that tapping the annual plan reports position 2 and
 * selects that product.
 */
package ui.subscription;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapty.Adapty;
import com.adapty.models.AdaptyPaywall;
import com.adapty.models.AdaptyPaywallProduct;
import com.adapty.utils.AdaptyResult;
import com.balance.by.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanAdapterTest {

    @Test
    public void listsThePaywallsPlansAndSelectsTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdaptyPaywallProduct> products = new ArrayList<>();
        // A non-empty key activates the shown Adapty. Otherwise its getPaywall returns an error
        // and the cast to Success fails.
        Adapty.activate(activity, "key");
        // The shown Adapty calls back at once, so products holds all three before they reach the
        // adapter.
        Adapty.getPaywall("paywall_default", paywall -> Adapty.getPaywallProducts(
                ((AdaptyResult.Success<AdaptyPaywall>) paywall).getValue(),
                result -> products.addAll(((AdaptyResult.Success<List<AdaptyPaywallProduct>>) result).getValue())));
        // The adapter starts empty and gets the products only after it is attached, so setProducts
        // itself has to refresh the list.
        PlanAdapter adapter = new PlanAdapter(activity, new ArrayList<>());
        int[] clicked = {-1};
        adapter.setOnPlanClickListener(position -> clicked[0] = position);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setProducts(products);
        // An explicit measure and layout, tall enough for three rows, make the RecyclerView create
        // its children without a real frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        // Rows follow the product order: 0 is weekly and 2 is annual.
        View weekly = list.getChildAt(0);
        View annual = list.getChildAt(2);
        assertEquals(View.GONE, weekly.findViewById(R.id.item_subscription_economy).getVisibility());
        assertEquals("24.99 BYN", ((TextView) annual.findViewById(R.id.item_subscription_title)).getText().toString());
        assertEquals(activity.getString(R.string.subscription_economy_80),
                ((TextView) annual.findViewById(R.id.item_subscription_economy)).getText().toString());
        annual.findViewById(R.id.subscription_plan_button).performClick();
        assertEquals(2, clicked[0]);
        assertEquals("com.balance.by.pro.annual", adapter.getSelectedProduct().getVendorProductId());
    }
}
