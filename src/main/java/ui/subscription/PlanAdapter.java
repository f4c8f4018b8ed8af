/*
 * RecyclerView adapter that shows paywall products as selectable plan buttons and tracks one
 * selected row. onBindViewHolder fills each row from its product and marks the selected button; a
 * click updates selectedPosition, tells the optional OnPlanClickListener and rebinds every row so
 * the highlight moves. Callers read the choice through getSelectedPosition or getSelectedProduct,
 * and setProducts replaces the list contents in place.
 */
package ui.subscription;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapty.models.AdaptyPaywallProduct;
import com.balance.by.R;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    private final Context context;
    private PlanAdapter.OnPlanClickListener listener;

    /**
     * Starts at 0, so the first plan is selected before any click; it is an adapter position, not
     * a product id.
     */
    private int selectedPosition;
    /**
     * The caller's list is kept as given and later cleared and refilled by setProducts, so adapter
     * and caller share the same contents.
     */
    private final List<AdaptyPaywallProduct> products;

    public PlanAdapter(Context context, List<AdaptyPaywallProduct> paywallProducts) {
        this.context = context;
        this.products = paywallProducts;
        this.selectedPosition = 0;
    }

    @Override
    public void onBindViewHolder(@NotNull final PlanViewHolder holder, int position) {

        final AdaptyPaywallProduct product = products.get(position);


        String subtitle;
        String discount = "";
        // Annual and monthly ids get a period label plus a savings text; any other id is shown as
        // weekly with discount left empty, so an unknown id gives the per-week subtitle and a
        // hidden economy view.
        switch (product.getVendorProductId()) {
            case "com.balance.by.pro.annual":
                subtitle = context.getString(R.string.subscription_per_year);
                discount = context.getString(R.string.subscription_economy_80);
                break;
            case "com.balance.by.pro.monthly":
                subtitle = context.getString(R.string.subscription_per_month);
                discount = context.getString(R.string.subscription_economy_50);
                break;
            default:
                subtitle = context.getString(R.string.subscription_per_week);

        }

        // An empty discount marks a plan without savings; the economy view is hidden and its text
        // is not set.
        holder.getEconomyView().setVisibility(discount.equals("") ? View.GONE : View.VISIBLE);

        holder.getTitleView().setText(String.format(Locale.getDefault(), "%s", product.getLocalizedPrice()));
        holder.getSubtitleView().setText(String.format(Locale.getDefault(), " %s", subtitle));

        if (!discount.equals(""))
            holder.getEconomyView().setText(String.format(Locale.getDefault(), "%s", discount));


        holder.getPlanButton().setOnClickListener(v ->
                onItemClicked(holder, v)
        );

        // Compared with the holder's binding position, so only the row at selectedPosition shows
        // its button as selected.
        holder.getPlanButton().setSelected(selectedPosition == holder.getBindingAdapterPosition());

    }

    @Override
    @NotNull
    public PlanViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_plan, parent, false);
        return new PlanViewHolder(v);
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        private final Button button;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView economyView;

        public PlanViewHolder(@NotNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.subscription_plan_button);
            titleView = itemView.findViewById(R.id.item_subscription_title);
            subtitleView = itemView.findViewById(R.id.item_subscription_subtitle);
            economyView = itemView.findViewById(R.id.item_subscription_economy);
        }

        public Button getPlanButton() {
            return button;
        }

        public TextView getEconomyView() {
            return economyView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    public interface OnPlanClickListener {
        void onPlanClicked(int position);
    }

    /**
     * Contents are swapped in place and every row rebound; selectedPosition is not changed, so the
     * same index stays selected.
     */
    public void setProducts(List<AdaptyPaywallProduct> paywallProducts) {
        this.products.clear();
        this.products.addAll(paywallProducts);
        Log.d("setSubscriptionPlans", "count: " + paywallProducts.size());
        notifyDataSetChanged();
    }

    private void onItemClicked(PlanViewHolder holder, View view) {
        // Position is read from the holder at click time, so it follows rows that moved since
        // binding.
        selectedPosition = holder.getBindingAdapterPosition();
        if (listener != null) {
            listener.onPlanClicked(selectedPosition);
        }
        // Full rebind clears the old button's selected state and sets the new one.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Needs a non-empty list: with no products, get(0) throws IndexOutOfBoundsException.
     */
    public AdaptyPaywallProduct getSelectedProduct() {
        return products.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setOnPlanClickListener(PlanAdapter.OnPlanClickListener listener) {
        this.listener = listener;
    }
}
