/*
 * Collects the subscriber number for the institution in its arguments, plus a second value when
 * that institution defines one, and then opens the bill selection screen. Input rows are inflated
 * at runtime into one container. setUI must run before getArgumentsFromBundle, because addField
 * appends to mLLFields and the editor listener clicks mBtnContinue. Typed text is copied into
 * fields only on continue, and onResume writes it back, so returning from the next screen shows
 * the values that were sent. The Go key on the last field acts as the continue button.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;

public class BillSearchFragment extends BaseBillPaymentFragment implements View.OnClickListener {

    private static final String BUNDLE_INSTITUTION = "BUNDLE_INSTITUTION";

    private EditText mEtSubscriberNo;
    /**
     * Null when the institution has no additional input field. Every use checks for that.
     */
    private EditText mEtSecondField;
    private LinearLayout mLLFields;
    private Button mBtnContinue;
    private InstitutionListModel mInstitution;
    /**
     * Text last sent to the next screen. It stays empty until the first continue, and onResume
     * restores it.
     */
    private String mSubscriberNoText = "";
    private String mSecondFieldText = "";

    /**
     * The institution is stored as Serializable. getArgumentsFromBundle dereferences it, so it
     * must be non-null.
     */
    public static BillSearchFragment newInstance(InstitutionListModel institution) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_INSTITUTION, institution);

        BillSearchFragment fragment = new BillSearchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setUI();
        getArgumentsFromBundle();

        return fragmentContent;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView has rebuilt the rows, so the saved text lands in the new fields.
        // For example, "12345" puts the cursor at position 5.
        mEtSubscriberNo.setText(mSubscriberNoText);

        if (mEtSecondField != null) {
            mEtSecondField.setText(mSecondFieldText);
        }

        mEtSubscriberNo.setSelection(mSubscriberNoText.length());
    }

    @Override
    public void onPause() {
        // Hides the keyboard that getArgumentsFromBundle opened when the fragment leaves the
        // screen.
        KeyBoardUtils.hide(activity);
        super.onPause();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_bill_search;
    }

    private void setUI() {
        // Shows the back icon instead of the menu icon while this screen is active.
        activity.setLeftMenuActive(false);
        findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        mLLFields = (LinearLayout) findViewById(R.id.ll_bill_search_fields);
        mBtnContinue = (Button) findViewById(R.id.btn_bill_search_continue);
        mBtnContinue.setOnClickListener(this);
    }

    private void getArgumentsFromBundle() {
        mInstitution = (InstitutionListModel) getArguments().getSerializable(BUNDLE_INSTITUTION);

        ((TextView) fragmentContent.findViewById(R.id.tv_label)).setText(getWord("faturaodeme_btn_kurumadi"));
        ((TextView) fragmentContent.findViewById(R.id.tv_value)).setText(mInstitution.InstitutionShortName);

        // Language "0" uses HelpText, and any other language uses HelpTextInEnglish. An empty help
        // text becomes null, which hides the info icon. The label is always SubscriberNoLabel.
        if ("0".equals(WalletApp.getAppData().appLanguage)) {
            if (TextUtils.isEmpty(mInstitution.HelpText)) {
                mEtSubscriberNo = addField(mInstitution.SubscriberNoLabel, EditorInfo.IME_ACTION_GO, null);
            } else {
                mEtSubscriberNo = addField(mInstitution.SubscriberNoLabel, EditorInfo.IME_ACTION_GO, mInstitution.HelpText);
            }
        } else {
            if (TextUtils.isEmpty(mInstitution.HelpTextInEnglish)) {
                mEtSubscriberNo = addField(mInstitution.SubscriberNoLabel, EditorInfo.IME_ACTION_GO, null);
            } else {
                mEtSubscriberNo = addField(mInstitution.SubscriberNoLabel, EditorInfo.IME_ACTION_GO, mInstitution.HelpTextInEnglish);
            }
        }
        mEtSubscriberNo.setOnEditorActionListener(onEditorActionListener);
        mEtSubscriberNo.requestFocus();
        KeyBoardUtils.showKeyboard(activity, mEtSubscriberNo);

        // With a second field, the subscriber field's action becomes Next, so Go appears only on
        // the last field. The listener leaves Next to default handling.
        if (!TextUtils.isEmpty(mInstitution.AdditionalInfoInputField)) {
            mEtSubscriberNo.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            mEtSecondField = addField(mInstitution.AdditionalInfoInputField, EditorInfo.IME_ACTION_GO, null);
            mEtSecondField.setOnEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Inflates a row against mLLFields without attaching it, then appends it, so rows appear in
     * call order. Returns the row's edit text. A non-null infoText shows an icon that opens an
     * alert with that text.
     */
    private EditText addField(String title, int imeOption, final String infoText)
    {
        View fieldRow = activity.getLayoutInflater().inflate(R.layout.bill_field_row, mLLFields, false);

        ImageView iv_bill_info_field = (ImageView) fieldRow.findViewById(R.id.bill_info_field);

        if (infoText != null) {
            iv_bill_info_field.setVisibility(View.VISIBLE);
            iv_bill_info_field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = InstantAlerts.showErrorAlert(getSherlockActivity(), infoText);
                    dialog.show();
                }
            });
        } else {
            iv_bill_info_field.setVisibility(View.GONE);
        }

        ((TextView) fieldRow.findViewById(R.id.tv_bill_field_row_title)).setText(title);

        EditText etNo = (EditText) fieldRow.findViewById(R.id.et_bill_field_row_desc);
        etNo.setImeOptions(imeOption);

        mLLFields.addView(fieldRow);

        return etNo;
    }

    @Override
    public void onResponseReceived(int type, Object responseObj) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bill_search_continue:
                // Only the subscriber number is required. The second field is sent as typed, even
                // when empty, and null is passed when the institution has no second field.
                if (TextUtils.isEmpty(mEtSubscriberNo.getText())) {
                    InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("utilitybill_payment_warning_aboneno"), new String[]{"Tamam"}, null).show();
                } else {
                    mSubscriberNoText = mEtSubscriberNo.getText().toString();

                    if (mEtSecondField != null) {
                        mSecondFieldText = mEtSecondField.getText().toString();
                        activity.goToFragment(BillSelectionFragment.newInstance(mInstitution, mSubscriberNoText, mSecondFieldText, false));
                    } else {
                        activity.goToFragment(BillSelectionFragment.newInstance(mInstitution, mSubscriberNoText, null, false));
                    }
                }
                break;
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other actions return false, so the default handling applies, such as moving focus on
            // Next.
            boolean consume = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                mBtnContinue.performClick();
                consume = true;
            }
            return consume;
        }
    };
}
