/*
 * Sets up a chip-style recipient field that suggests mobile numbers from contacts and keeps the
 * message's recipient fields in step with its text. build prefills the field with the stored
 * recipient name. On every edit, a text watcher cleans the typed numbers and looks up a contact
 * name for each comma-separated number. It then writes both lists back to the message.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.mitetra.android.smsforwarder.activity.Function;

import java.util.StringTokenizer;

public class BuilderContact extends Builder {
    Context context ;
    @Override
    protected RecipientEditTextView getView() {
        return (RecipientEditTextView)view;
    }

    public BuilderContact(Context co){
        context=co;
    }



    @Override
    public RecipientEditTextView build() {

        this.getView().setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
            @Override
            public void chipNotCreated(String token) {
                // The toast text ties this callback to the 20-chip limit set below.
                Toast.makeText(context, "You set the max number of chips to 20. "
                        + "Chip not created for: " + token, Toast.LENGTH_SHORT).show();
            }
        });

        this.getView()
                .setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        BaseRecipientAdapter adapter = new BaseRecipientAdapter(
                BaseRecipientAdapter.QUERY_TYPE_PHONE, context);
        adapter.setShowMobileOnly(true);
        this.getView().setAdapter(adapter);
        this.getView().dismissDropDownOnItemSelected(true);
        this.getView().setDuplicateParentStateEnabled(false);
        this.getView().setMaxChips(20);



        this.getView().setText(sms.getRecipientName());
        this.getView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Brackets, hyphens and spaces are stripped but commas are kept, so "(555)
                // 123-4567, 777" becomes "5551234567,777" and splits into two numbers.
                String numbers = getView().getText().toString();
                String names = "";
                numbers = numbers.replaceAll("[\\[\\](){}]","");
                numbers = numbers.replaceAll("-","");
                numbers = numbers.replaceAll(" ","");
                // The recipient fields are left alone while the view is inserting a selected
                // suggestion.
                if (!getView().isPerformingCompletion()) {
                    StringTokenizer st = new StringTokenizer(numbers,",");
                    while (st.hasMoreTokens()){
                        String number = st.nextToken();
                        String name = Function.getContactbyPhoneNumber(context,number);
                        names += name + ", ";
                    }
                    // Each name is followed by ", ", so the last two characters are cut: names A
                    // and B give "A, B, " and then "A, B". With no tokens the string stays empty.
                    if(names.length() >= 3) {
                        names = names.substring(0, names.length() - 2);
                    }
                    sms.setRecipientName(names);
                    // The stored number list is the cleaned, comma-separated string, not the raw
                    // text of the field.
                    sms.setRecipientNumber(numbers);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        return getView() ;
    }
}
