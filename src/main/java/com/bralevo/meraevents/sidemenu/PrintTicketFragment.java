/*
 * Lets the user fetch a printable ticket by entering an email and a booking ID. On submit the
 * fields are checked, the connection is tested, and both values are posted through a
 * NetworkUtility instance that the fragment registered itself with in onCreateView. That utility
 * reports back through showWait and removeWait, which drive the progress dialog, and through
 * onGetResponse, which parses the reply. A reply with error 0 and a "pdf_link" in its first detail
 * opens PdfViewActivity on that link, a nonzero error shows the server's message, and other
 * replies show a "no data" alert.
 */
package com.bralevo.meraevents.sidemenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.PdfViewActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PrintTicketFragment extends Fragment implements View.OnClickListener, HomeFragmentResponse, HomeFragmentView {
    public static final String TAG = "PrintTicketFragment";
    /**
     * Read and trimmed at each submit; nothing is kept between submits.
     */
    private EditText edt_bookingid, edt_email;
    private View mRootView;
    private Utility mUtility;
    /**
     * Set in onCreateView and set again at each submit.
     */
    private boolean mIsNetAvailable;
    private ProgressDialog mProgressDialog;
    private NetworkUtility mNetworkUtility;

    /**
     * Needs mRootView, so it can run only after inflation in onCreateView.
     */
    private void setUI() {
        edt_bookingid = mRootView.findViewById(R.id.edt_ticketid);
        edt_email = mRootView.findViewById(R.id.edt_email);

        Button btnSubmit = mRootView.findViewById(R.id.btn_get_tickets);
        btnSubmit.setOnClickListener(this);
        TextView txtTitle = mRootView.findViewById(R.id.txt_title);
        txtTitle.setText(Utility.getResourcesString(getActivity(), R.string.print_tickets));

        mRootView.findViewById(R.id.img_back).setOnClickListener(this);

        Utility.setTypefaceToTextView(getActivity(), edt_bookingid, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_email, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), btnSubmit, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), txtTitle, "fonts/PROXIMANOVA_REGULAR.OTF");
    }

    private void showTicketDetails() {
        String email, ticketId;
        email = edt_email.getText().toString().trim();
        ticketId = edt_bookingid.getText().toString().trim();

        // A field holding only spaces counts as empty, since both were trimmed.
        if (email.length() > 0 && ticketId.length() > 0) {
            if (mUtility.validEmail(email)) {
                // Read again at each submit, so a connection gained after the screen opened is
                // seen.
                mIsNetAvailable = Utility.IsNetConnected(getActivity());
                if (mIsNetAvailable) {
                    String requestUrl = APIConstants.getPrintTicketDataURL();
                    try {
                        // The server reads the form fields "email" and "booking_id".
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("email", email));
                        nameValuePairs.add(new BasicNameValuePair("booking_id", ticketId));

                        // The dialog is made non-cancelable so the user cannot close it while the
                        // request runs; showWait and removeWait show and hide it.
                        mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        // The reply arrives later in onGetResponse, not as a return value.
                        mNetworkUtility.serviceCallPost(requestUrl, nameValuePairs);
                        Utility.showLogMessage(getActivity(), "requestUrl", requestUrl);
                        Utility.showLogMessage(getActivity(), "nameValuePairs", nameValuePairs.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mUtility.showAlertNoInternetService(getActivity());
                }
            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.please_enter_your_valid_email_address),
                        Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } else {
            Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.all_fields_are_mandatory),
                    Utility.getResourcesString(getActivity(), R.string.alert_title));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_tickets:
                showTicketDetails();
                break;
            case R.id.img_back:
                ((HomeActivity) getActivity()).openSlideMenu();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            mRootView = inflater.inflate(R.layout.fragment_print_ticket, container, false);
            mUtility = new Utility(getActivity());
            // Reads the connection state at creation; showTicketDetails reads it again before
            // sending.
            mIsNetAvailable = Utility.IsNetConnected(getActivity());

            mProgressDialog = new ProgressDialog(getActivity());
            // The fragment registers itself on this instance for both replies and progress, so
            // showWait, removeWait and onGetResponse are called from it.
            mNetworkUtility = NetworkUtility.getSingleInstance(getActivity());
            assert mNetworkUtility != null;
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            setUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onFailure(String errorMessage) {

    }

    @Override
    public void onGetResponse(String response) {
        try {
            // A null or empty reply goes to the "no data" alert instead of the parser.
            if (response != null && response.length() != 0 && !TextUtils.isEmpty(response)) {

                // Text that is not a JSON object throws JSONException into the catch.
                JSONObject responseObject = new JSONObject(response);
                // A missing "response" object makes responseObject null, and the next line then
                // throws into the catch, which tells the user.
                responseObject = responseObject.optJSONObject("response");

                Utility.showLogMessage(getActivity(), "Resp", responseObject.toString());

                // Hides the keyboard left open from typing the fields.
                Utility.hideKeyboard(getActivity());

                // A reply without an "error" key shows nothing.
                if (responseObject.has("error")) {
                    // optInt also turns the string "0" into 0, so both forms count as success.
                    if (responseObject.optInt("error") == 0) {
                        if (responseObject.has("details")) {
                            // Only the first element of "details" is read, and a value that is no
                            // array, or an empty one, throws into the catch.
                            JSONObject detailsObject = responseObject.optJSONArray("details").optJSONObject(0);
                            // A first detail without "pdf_link" ends with nothing shown.
                            if (detailsObject.has("pdf_link")) {

                                Intent pdfViewIntent = new Intent(getActivity(), PdfViewActivity.class);
                                // PdfViewActivity receives the link under "pdfURL" and the caller
                                // name "PrintTicket" under "activity".
                                pdfViewIntent.putExtra("pdfURL", detailsObject.optString("pdf_link"));
                                pdfViewIntent.putExtra("activity", "PrintTicket");
                                getActivity().startActivity(pdfViewIntent);
                            }
                        } else {
                            Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.no_data_from_server),
                                    Utility.getResourcesString(getActivity(), R.string.alert_title));
                        }
                    } else {
                        // Any nonzero error shows the server's "message" under the information
                        // title.
                        Utility.showOKOnlyDialog(getActivity(), responseObject.optString("message"),
                                Utility.getResourcesString(getActivity(), R.string.information));
                    }
                }
            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.no_data_from_server),
                        Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply without a "response" object or a "details" array is told as an empty one.
            if (isAdded()) {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.no_data_from_server),
                        Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Utility.ScreenName(getActivity(), TAG);
        Utility.customDimensions(getActivity(), TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void removeWait() {
        // Dismisses only a dialog that is showing, so an extra call does nothing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showWait() {
        mProgressDialog.show();
    }
}
