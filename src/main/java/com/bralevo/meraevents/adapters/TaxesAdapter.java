/*
 * Shows the order's charge rows, such as tax, totals, quantity and discount, in a RecyclerView.
 * The discount row can be tapped to remove the applied promotion code. The adapter sends that
 * request itself and also receives the reply, registering itself as both the response and progress
 * listener on the shared NetworkUtility instance. A success reply resets the coupon label on
 * OrderSummaryActivity through that activity's static members and tells it to remove the discount.
 * Any other message is ignored.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.OrderSummaryActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.TaxesModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Utility;
import com.bralevo.meraevents.util.WordUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxesAdapter extends RecyclerView.Adapter<TaxesAdapter.TaxViewHolder> implements HomeFragmentResponse, HomeFragmentView {

    private Context mContext;
    private ArrayList<TaxesModel> mTaxesArrayList;
    private LayoutInflater mLayoutInflater;
    /**
     * The promotion code and transaction id given at construction are sent, unchanged, with every
     * removal request.
     */
    private final String mPromotionCode;
    private final String mTransId;
    private NetworkUtility mNetworkUtility;
    private boolean mIsNetAvailable;
    private final Utility mUtility;

    public TaxesAdapter(Context context, ArrayList<TaxesModel> taxesModelArrayList, String promotionCode, String transId) {
        this.mContext = context;
        this.mTaxesArrayList = taxesModelArrayList;
        mPromotionCode = promotionCode;
        mTransId = transId;
        // Connectivity is checked at construction and again by each removePromotionCodeApi call.
        mIsNetAvailable = Utility.IsNetConnected(mContext);
        mUtility = new Utility(mContext);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void removePromotionCodeApi() {
        // Connectivity is checked again on each tap, because the value from construction may be
        // stale. Without a connection the request is not sent and a no-internet alert is shown
        // instead.
        mIsNetAvailable = Utility.IsNetConnected(mContext);
        if (mIsNetAvailable) {

            mNetworkUtility = NetworkUtility.getSingleInstance(mContext);


            assert mNetworkUtility != null;
            // Registering here, before the POST, sends the reply to this adapter's onGetResponse
            // and the progress calls to its showWait and removeWait.
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);

            String url = APIConstants.getRemovePromotionCodeData();

            List<NameValuePair> postParameters = null;

            try {
                postParameters = new ArrayList<>(3);
                // The request has three fields: the current event id from shared preferences, the
                // stored promotion code and the stored transaction id.
                postParameters.add(new BasicNameValuePair("event_id", Utility.getSharedPrefStringData(mContext, "EVENT_ID")));
                postParameters.add(new BasicNameValuePair("promo_code", mPromotionCode));
                postParameters.add(new BasicNameValuePair("trans_id", mTransId));

            } catch (Exception e) {
                e.printStackTrace();
            }

            mNetworkUtility.serviceCallPost(url, postParameters);
        } else {
            mUtility.showAlertNoInternetService(mContext);
        }
    }

    @Override
    public int getItemCount() {
        return mTaxesArrayList.size();
    }

    @Override
    public void onBindViewHolder(TaxViewHolder holder, int position) {
        TaxesModel model = mTaxesArrayList.get(position);
        // Underscores become spaces before the name is passed to WordUtils.capitalize, so
        // "tickets_total" is shown from "tickets total". The value gets the rupee-sign string as a
        // prefix.
        holder.txt_tax_name.setText(WordUtils.capitalize(model.getTaxTypeName().replaceAll("_", " ")));
        holder.txt_tax_val.setText(mContext.getResources().getString(R.string.oneRupee) + " " + model.getTaxAmount());
        // Only the discount row gets the "(-) " prefix, the green colour and the tap that sends
        // the removal request.
        if (model.getTaxTypeName().equalsIgnoreCase("total_discount_amount")) {
            holder.txt_tax_name.setText("(-) " + WordUtils.capitalize(model.getTaxTypeName().replaceAll("_", " ")));
            holder.txt_tax_name.setTextColor(mContext.getResources().getColor(R.color.green_rating));
            holder.txt_tax_val.setTextColor(mContext.getResources().getColor(R.color.green_rating));
            holder.txt_tax_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePromotionCodeApi();
                }
            });

        } else {
            // A recycled holder that showed the discount row loses its colour and its tap.
            holder.txt_tax_name.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txt_tax_val.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txt_tax_name.setOnClickListener(null);
        }

        // This compares the name as displayed, after formatting, so a row whose name shows as
        // "Quantity" has its value reset to the raw amount with no currency sign. It must run
        // after the name text has been set.
        if (holder.txt_tax_name.getText().toString().equalsIgnoreCase("Quantity"))
            holder.txt_tax_val.setText(model.getTaxAmount());

        // Both branches set a font, so a recycled holder does not keep the bold font from the
        // tickets_total row.
        if (model.getTaxTypeName().equalsIgnoreCase("tickets_total")) {
            Utility.setTypefaceToTextView(mContext, holder.txt_tax_name, "fonts/PROXIMANOVA_BOLD.OTF");
            Utility.setTypefaceToTextView(mContext, holder.txt_tax_val, "fonts/PROXIMANOVA_BOLD.OTF");
        } else {

            Utility.setTypefaceToTextView(mContext, holder.txt_tax_name, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(mContext, holder.txt_tax_val, "fonts/PROXIMANOVA_REGULAR.OTF");
        }

    }


    @Override
    public TaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_taxes, parent, false);
        return new TaxViewHolder(view);
    }

    @Override
    public void showWait() {

    }

    @Override
    public void removeWait() {

    }

    @Override
    public void onFailure(String appErrorMessage) {

    }

    @Override
    public void onGetResponse(String webServiceResponse) {
        try {
            JSONObject jsonObject = new JSONObject(webServiceResponse);
            // Only a transactionData object holding a message is looked at; other reply shapes do
            // nothing.
            if (jsonObject.has("transactionData")) {
                jsonObject = jsonObject.getJSONObject("transactionData");
                if (jsonObject.has("message")) {

                    String text = jsonObject.optString("message");
                    if (text != null) {
                        // Only this exact message, ignoring case, triggers the reset. The label is
                        // restored, its background reset and its drawables cleared, the discount
                        // is removed, and then the message is shown to the user.
                        if (text.equalsIgnoreCase("Coupon removed successfully.")) {
                            OrderSummaryActivity.txt_have_coupon_code.setText(mContext.getResources().getString(R.string.have_coupon_code));
                            OrderSummaryActivity.txt_have_coupon_code.setBackgroundResource(R.color.coupon_code_bg);
                            OrderSummaryActivity.txt_have_coupon_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            OrderSummaryActivity.removeDiscount();
                            Utility.showOKOnlyDialog(mContext, text, "Information");
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class TaxViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_tax_name;
        private TextView txt_tax_val;

        TaxViewHolder(View itemView) {
            super(itemView);
            txt_tax_name = itemView.findViewById(R.id.txt_tax_name);
            txt_tax_val = itemView.findViewById(R.id.txt_tax_val);
        }
    }
}
