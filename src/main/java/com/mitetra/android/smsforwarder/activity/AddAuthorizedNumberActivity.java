/*
 * Lets the user type numbers or pick contacts into a chip-based recipient field, then saves each
 * entry as an AuthorizedNumber in AuthorizedNumberDatabase. Suggestions come from an adapter that
 * queries phone contacts and shows mobile numbers only. Saving splits the field on commas, adds
 * each piece, clears the field, returns RESULT_OK to the caller and closes. The ad presenter and
 * banner are built again on every resume.
 */
package com.mitetra.android.smsforwarder.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.ex.chips.RecipientEditTextView;
import com.google.android.gms.ads.AdView;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Bannerads;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.Arrays;
import java.util.List;

import database.AuthorizedNumberDatabase;
import model.AuthorizedNumber;
import presenter.ReplyForwardPresenter;

/**
 * Add authorized number activity. Defines actions and UI components access/manipulation code for this activity
 */
public class AddAuthorizedNumberActivity extends BaseActivity {
    RecipientEditTextView recipientEditor;
    ImageView contactPickerButton;
    Button saveButton;

    private AuthorizedNumberDatabase authorizedNumberDb;
    private Toolbar toolbar;
    private AdView adView;
    private ReplyForwardPresenter replyForwardPresenter;
    /**
     * Request code sent with the READ_CONTACTS permission request.
     */
    private int permissionRequestCode = 121;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_authorized_number;
    }

    /**
     * Called from onResume, so every resume creates a new presenter and a new Bannerads for the ad
     * view found there.
     */
    private void initAds() {
        replyForwardPresenter = new ReplyForwardPresenter(this, this);

        new Bannerads(adView);
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.add_number_menu_item);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        recipientEditor = findViewById(R.id.to_edittext);
        contactPickerButton = findViewById(R.id.picker_button);
        saveButton = findViewById(R.id.save_button);

        // Caps the field at 20 recipient chips.
        recipientEditor.setMaxChips(20);

        recipientEditor
                .setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
                    public void chipNotCreated(String recipientString) {
                        Toast.makeText(
                                AddAuthorizedNumberActivity.this,
                                getString(R.string.error_creating_recipient_chip)
                                        + recipientString,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // The comma tokenizer separates entries with commas, which is the same separator the save
        // handler splits on.
        recipientEditor
                .setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // The adapter queries phone-type contacts, and setShowMobileOnly narrows the suggestions
        // to mobile numbers.
        com.android.ex.chips.BaseRecipientAdapter recipientAdapter = new com.android.ex.chips.BaseRecipientAdapter(
                com.android.ex.chips.BaseRecipientAdapter.QUERY_TYPE_PHONE, this);
        recipientAdapter.setShowMobileOnly(true);
        recipientEditor.setAdapter(recipientAdapter);
        recipientEditor.dismissDropDownOnItemSelected(true);
        recipientEditor.setDuplicateParentStateEnabled(true);
	}

    @Override
    protected void prepareView() {
        // The save handler uses this database, so it must be created before any save click.
        authorizedNumberDb = new AuthorizedNumberDatabase(this);
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.finishFromLeftToRight(AddAuthorizedNumberActivity.this);
            }
        });

        contactPickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The runtime permission request is made only on API 23 and above. The contact
                // list is opened right away, without waiting for the user to answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestContactsPermission();
                }
                recipientEditor.showAllContacts();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With an empty field, the click does nothing: nothing is stored and the screen
                // stays open.
                if (!recipientEditor.getText().toString().isEmpty()) {

                    // The regex splits on commas and swallows the spaces around them, and
                    // String.split drops trailing empty pieces. For example, "a , b, " becomes
                    // ["a", "b"].
                    List<String> numbers = Arrays
                            .asList(recipientEditor.getText().toString()
                                    .split("\\s*,\\s*"));

                    // Each piece is stored through its own add call, in the order it appeared.
                    for (int i = 0; i < numbers.size(); i++) {
                        AuthorizedNumber authorizedNumber = new AuthorizedNumber(
                                numbers.get(i));
                        authorizedNumberDb.add(authorizedNumber);
                    }
                    recipientEditor.getText().clear();

                    // The empty intent carries no data. RESULT_OK only tells the caller that at
                    // least one entry was saved.
                    Intent result = new Intent();
                    setResult(Activity.RESULT_OK, result);
                    Utils.finishFromLeftToRight(AddAuthorizedNumberActivity.this);
                    finish();
                }
            }
        });

    }


    public void requestContactsPermission() {

        // A request is made only when the permission is not already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    permissionRequestCode);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utils.finishFromLeftToRight(this);
    }

    /**
     * The ad view is looked up again on each resume before initAds uses it.
     */
    protected void onResume() {
        super.onResume();
        adView = findViewById(R.id.ad_view);
        initAds();
    }
}
