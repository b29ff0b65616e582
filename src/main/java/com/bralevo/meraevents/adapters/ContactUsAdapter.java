/*
 * Renders ContactUSModels entries as rows with address, phone, fax and email text views. Each
 * field is hidden with GONE when empty and shown with its text otherwise. Visibility is set in
 * both branches because a recycled holder keeps the previous row's state. Address, phone and email
 * are judged after HTML parsing, while fax is compared as the raw string and gets a " (Fax)"
 * suffix.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.ContactUSModels;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactUsAdapterViewHolder> {

    private final Context mContext;
    private final ArrayList<ContactUSModels> mContactArrayList;
    private final LayoutInflater mLayoutInflater;

    public ContactUsAdapter(Context context, ArrayList<ContactUSModels> contactUsArrayList) {

        mContext =context;
        mContactArrayList = contactUsArrayList;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // No null check, so the list passed to the constructor must be non-null.
        return mContactArrayList.size();
    }

    @Override
    public void onBindViewHolder(ContactUsAdapterViewHolder holder, int position) {

        ContactUSModels contact;
        contact = mContactArrayList.get(position);
        // Compared on the parsed text, not the raw string, so a value whose HTML yields no text
        // counts as empty and its row is hidden.
        if (Html.fromHtml(contact.getcontactaddress()).toString().equalsIgnoreCase("")) {

           holder.txt_contact_address.setVisibility(View.GONE);

        }

        else {

            holder.txt_contact_address.setVisibility(View.VISIBLE);
            holder.txt_contact_address.setText(Html.fromHtml(contact.getcontactaddress()));

        }


        if (Html.fromHtml(contact.getcontactphone()).toString().equalsIgnoreCase("")) {

            holder.txt_contact_phone.setVisibility(View.GONE);

        }

        else {

            holder.txt_contact_phone.setVisibility(View.VISIBLE);
            holder.txt_contact_phone.setText(Html.fromHtml(contact.getcontactphone()));

        }

        // Unlike the other fields, the raw fax string is checked, so any markup counts as content
        // here.
        if (contact.getFaxNumber().equalsIgnoreCase("")) {

            holder.txt_fax_number.setVisibility(View.GONE);

        }

        else {
            holder.txt_fax_number.setVisibility(View.VISIBLE);
            // Concatenating the parsed HTML with " (Fax)" yields plain text, so "12345" shows as
            // "12345 (Fax)" with any styling dropped.
            holder.txt_fax_number.setText(Html.fromHtml(contact.getFaxNumber()) + " (Fax)");

        }


        // Email uses the same parsed-text emptiness rule as address and phone.
        if (Html.fromHtml(contact.getcontactemail()).toString().equalsIgnoreCase("")) {

            holder.txt_contact_email.setVisibility(View.GONE);

        }

        else {

            holder.txt_contact_email.setVisibility(View.VISIBLE);
            holder.txt_contact_email.setText(Html.fromHtml(contact.getcontactemail()));

        }


    }

    @Override
    public ContactUsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.contact_details_layout, parent, false);
        return new ContactUsAdapterViewHolder(view);
    }


    class ContactUsAdapterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Held per row so binding avoids repeated view lookups.
         */
        private TextView txt_contact_address,txt_contact_phone,txt_fax_number,txt_contact_email;



        ContactUsAdapterViewHolder(final View view) {
            super(view);

            txt_contact_address = view.findViewById(R.id.txt_contact_address);
            txt_contact_phone = view.findViewById(R.id.txt_contact_phone);
            txt_fax_number = view.findViewById(R.id.txt_fax_number);
            txt_contact_email = view.findViewById(R.id.txt_contact_email);


            setTypeface();

        }

        /**
         * Applied once per holder, so recycled rows keep these fonts without resetting them on
         * bind; the email view keeps its layout font.
         */
        private void setTypeface() {

            Utility.setTypefaceToTextView(mContext, txt_contact_address, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(mContext, txt_contact_phone, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(mContext, txt_fax_number, "fonts/PROXIMANOVA_REGULAR.OTF");
        }
    }
}
