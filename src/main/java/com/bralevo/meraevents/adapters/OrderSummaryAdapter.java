/*
 * Shows the selected tickets on an order summary screen, one RecyclerView row per ticket. Each row
 * shows the title, start date, currency and price, quantity, and the ticket total. The holder
 * hides the info icon and greys the quantity text when it is created. Binding fills the text
 * fields and attaches a dialog to the info icon. The context kept by the constructor is used both
 * for that dialog and for the quantity colour.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.TicketsModel;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.FeedViewHolder> {
    private List<TicketsModel> mTicketsList;
    private Context context;

    /**
     * The given list is kept, not copied, so its order and size are what the RecyclerView shows.
     */
    public OrderSummaryAdapter(ArrayList<TicketsModel> mSelectedTicketsArrayList, Context context) {
        this.mTicketsList = mSelectedTicketsArrayList;
        try {
            this.context = context;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mTicketsList.size();
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, final int position) {

        // The listener is attached every bind, but the icon is hidden in the holder constructor,
        // so it only fires if something makes the icon visible again.
        holder.img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showOKOnlyDialog(context, "Information about the Event", "Information");
            }
        });

        holder.txt_title.setText(mTicketsList.get(position).getTitle());
        holder.txt_time.setText(mTicketsList.get(position).getStart_date());
        // The currency code and the amount text from Utility.amountText are joined with a space,
        // giving something like "INR 250.00".
        holder.txt_price.setText(mTicketsList.get(position).getCurrency_code() + " " + Utility.amountText(mTicketsList.get(position).getPrice()));
        holder.txt_select_qty.setText(mTicketsList.get(position).getQty());
        // Appending an empty string turns the total into text, so setText takes a string rather
        // than a resource id.
        holder.txt_ticket_total.setText(mTicketsList.get(position).getTotal_ticket_amount() + "");
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_summary_custom_design, parent, false);
        return new FeedViewHolder(view);
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title;
        private TextView txt_time;
        private TextView txt_price;
        private TextView txt_select_qty;
        private TextView txt_ticket_total;
        private ImageView img_info;

        FeedViewHolder(View itemView) {
            super(itemView);
            img_info = itemView.findViewById(R.id.img_info);
            // Hidden once, at creation; binding never changes this visibility.
            img_info.setVisibility(View.GONE);
            txt_select_qty = itemView.findViewById(R.id.txt_select_qty);
            // The quantity colour is set once per holder, not per bind.
            txt_select_qty.setTextColor(Utility.getResourceInteger(context, R.color.hash));

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_ticket_total = itemView.findViewById(R.id.txt_ticket_total);
        }
    }


}
