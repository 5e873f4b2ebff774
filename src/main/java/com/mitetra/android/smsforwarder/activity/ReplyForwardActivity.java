/*
 * Shows the phone numbers kept in AuthorizedNumberDatabase as a list for reply mode, and lets the
 * user add numbers (through AddAuthorizedNumberActivity or a chip-entry dialog) and delete them
 * after a confirmation. Every change follows the same path: re-read all rows into
 * authorizedNumbers, build a new AuthorizedNumberAdapter over them, and switch between the
 * RecyclerView and the empty-state TextView. The toolbar icons come from a custom view inflated in
 * prepareView, and the ad banner is set up again on each resume.
 */
package com.mitetra.android.smsforwarder.activity;

import database.AuthorizedNumberDatabase;
import model.AuthorizedNumber;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ex.chips.RecipientEditTextView;
import com.google.android.gms.ads.AdView;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Bannerads;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import presenter.ReplyForwardPresenter;

public class ReplyForwardActivity extends BaseActivity {

    /**
     * Each reload replaces this adapter with a new instance instead of notifying the existing one.
     */
    private RecyclerView.Adapter adapter;
    private AuthorizedNumberDatabase authorizedNumberDb;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RecyclerView.LayoutManager layoutManager;
    private android.widget.ImageView addButton;
    private android.widget.ImageView backButton;
    private Toolbar toolbar;
    private AdView adView;
    private ReplyForwardPresenter presenter;
    /**
     * Tags the READ_CONTACTS runtime request so a permission callback could tell it apart from
     * other requests.
     */
    private int readContactsRequestCode = 121;

    @Override
    protected int setLayout() {
        return R.layout.activity_authorized_numbers;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar in prepareView returns this toolbar only after it has been
        // registered here.
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);
        emptyView = findViewById(R.id.emptyView);
        authorizedNumberDb = new AuthorizedNumberDatabase(this);
        authorizedNumbers = authorizedNumberDb.getAll();

        // When the list is empty the adapter stays unset and only the empty-state text is shown.
        if (authorizedNumbers.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_authorized_number));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new AuthorizedNumberAdapter(authorizedNumbers);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void prepareView() {
        ActionBar actionBar = getSupportActionBar();
        // Lets the inflated custom layout replace the action bar's default title area.
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_toolbar_layout, null);
        actionBar.setCustomView(v);
        android.widget.TextView titleTextView = (android.widget.TextView) v.findViewById(R.id.toolbar_title);
        titleTextView.setText(getString(R.string.reply_mode_numbers));
        // The plus and back icons live inside the custom toolbar view, so these fields stay null
        // until this method has run.
        addButton = (android.widget.ImageView) v.findViewById(R.id.toolbar_plus_icon);
        backButton = (android.widget.ImageView) v.findViewById(R.id.toolbar_back_icon);
    }

    @Override
    protected void setActionListener() {
        // backButton and addButton are assigned in prepareView, so that must run before this.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Runs after finish() so the closing slide animation replaces the default
                // transition.
                Utils.finishFromLeftToRight(ReplyForwardActivity.this);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReplyForwardActivity.this, AddAuthorizedNumberActivity.class);
                // The result returns to onActivityResult under addNumberRequestCode, where
                // RESULT_OK triggers a reload of the list.
                startActivityForResult(i, addNumberRequestCode);
                Utils.startFromRightToLeft(ReplyForwardActivity.this);
            }
        });
    }


    public void requestContactsPermission() {
        // Asks only when the permission is missing; the request is asynchronous and returns before
        // the user answers.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, readContactsRequestCode);
        }
    }

    /**
     * Builds a one-off dialog with a chip field; Save splits the typed text on commas, stores each
     * piece as its own row, reloads the list and closes the dialog.
     */
    public void addAuthorizedNumber(View view) {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);

        View promptView = getLayoutInflater().inflate(R.layout.add_authorized_number_layout, null);
        final RecipientEditTextView recipientEditTextView = (RecipientEditTextView) promptView.findViewById(R.id.recipient_text_view);
        ImageView contactPicker = (ImageView) promptView.findViewById(R.id.contact_picker_image);
        Button saveButton = (Button) promptView.findViewById(R.id.save_button);
        // Caps the field at 20 chips; an entry that cannot become a chip shows a toast with the
        // invalid-number text followed by that entry.
        recipientEditTextView.setMaxChips(20);
        recipientEditTextView.setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
            @Override
            public void chipNotCreated(String number) {
                Toast.makeText(ReplyForwardActivity.this, getString(R.string.invalid_number) + number, Toast.LENGTH_SHORT).show();
            }
        });

        // Comma tokens match the comma split done when Save is pressed.
        recipientEditTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        com.android.ex.chips.BaseRecipientAdapter recipientAdapter = new com.android.ex.chips.BaseRecipientAdapter(
                com.android.ex.chips.BaseRecipientAdapter.QUERY_TYPE_PHONE, ReplyForwardActivity.this);
        // Limits suggestions to mobile numbers from the phone query.
        recipientAdapter.setShowMobileOnly(true);
        recipientEditTextView.setAdapter(recipientAdapter);
        recipientEditTextView.dismissDropDownOnItemSelected(true);
        recipientEditTextView.setDuplicateParentStateEnabled(false);

        alertDialog.setView(promptView);
        final AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(true);

        contactPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission requests exist only from API 23; on older versions the
                // permission is granted at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestContactsPermission();
                }
                recipientEditTextView.showAllContacts();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text nothing is stored, but the dialog is still dismissed below.
                if (!recipientEditTextView.getText().toString().isEmpty()) {
                    // Whitespace around each comma is dropped, and a trailing empty piece is
                    // discarded by split, e.g. "111 , 222, " gives ["111", "222"].
                    List<String> numbers = Arrays.asList(recipientEditTextView.getText().toString().split("\\s*,\\s*"));
                    for (int i = 0; i < numbers.size(); i++) {
                        AuthorizedNumber authorizedNumber = new AuthorizedNumber(numbers.get(i));
                        authorizedNumberDb.add(authorizedNumber);
                    }
                    recipientEditTextView.getText().clear();

                    // Re-reads from the database rather than appending, so the list shows exactly
                    // what is stored.
                    authorizedNumbers = authorizedNumberDb.getAll();
                    if (authorizedNumbers.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter = new AuthorizedNumberAdapter(authorizedNumbers);
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.no_authorized_number_available));
                    }

                }
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Shared by initComponents, the Save handler, onActivityResult and the delete handler; each
     * one reassigns it from the database.
     */
    List<AuthorizedNumber> authorizedNumbers = new ArrayList<>();
    /**
     * Links the launch in addButton's listener to the check in onActivityResult.
     */
    int addNumberRequestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the current list untouched.
        if (requestCode == addNumberRequestCode && resultCode == RESULT_OK) {
            authorizedNumbers = authorizedNumberDb.getAll();
            if (authorizedNumbers.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new AuthorizedNumberAdapter(authorizedNumbers);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.no_authorized_number_available));
            }
        }
    }

    /**
     * An inner class, so its handlers can reach the activity's database, RecyclerView, empty view
     * and authorizedNumbers.
     */
    public class AuthorizedNumberAdapter extends RecyclerView.Adapter {

        private List<AuthorizedNumber> numbers;

        public class AuthorizedNumberViewHolder extends RecyclerView.ViewHolder {
            public TextView numberView;
            public ImageView deleteButton;
            public CardView cardView;

            public AuthorizedNumberViewHolder(View view) {
                super(view);
                numberView = view.findViewById(R.id.number_view);
                cardView = view.findViewById(R.id.card_view);
                deleteButton = view.findViewById(R.id.delete_button);

            }
        }

        public AuthorizedNumberAdapter(List<AuthorizedNumber> numbers) {
            // Keeps the list it is given; the activity's authorizedNumbers points at the same list
            // object until the next reload.
            this.numbers = numbers;
        }

        // Returns the contact's display name for the number, or an empty string if none is found
        // or contacts may not be read yet
        public String lookupContactName(String phNumber, Context context) {
            String name = "";
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return name;
            }
            // PhoneLookup's filter URI takes the encoded number and lets the contacts provider
            // match it against stored phone numbers.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phNumber));
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME};

            Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 0 is DISPLAY_NAME, the only projected column; when several contacts
                    // match, the first row wins.
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            return name;
        }

        @Override
        public AuthorizedNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.one_authorized_number_layout, parent, false);
            AuthorizedNumberViewHolder vh = new AuthorizedNumberViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of an exception.
            return numbers == null ? 0 : numbers.size();
        }

        public void bindNumber(final AuthorizedNumberViewHolder holder, final int position) {
            // Shows the contact name when one is found, otherwise the raw number, e.g. a number
            // with no matching contact is displayed as its digits.
            if (lookupContactName(numbers.get(position).getNumber(), ReplyForwardActivity.this).isEmpty()) {
                holder.numberView.setText(numbers.get(position).getNumber());
            } else {
                holder.numberView.setText(lookupContactName(numbers.get(position).getNumber(), ReplyForwardActivity.this));
            }
            // The listener is set again on every bind because holders are recycled between rows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View vv) {
                    try {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ReplyForwardActivity.this, 2132017155);
                        builder.setTitle("Delete Number")
                                .setMessage(R.string.sure_delete)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes by the row id at the position captured when this
                                        // row was bound.
                                        authorizedNumberDb.delete(numbers.get(position).getId());
                                        // This clears the list object the current adapter is
                                        // holding before the field is pointed at a fresh result
                                        // from the database.
                                        authorizedNumbers.clear();
                                        authorizedNumbers = authorizedNumberDb.getAll();

                                        // The empty-state text here matches the one in
                                        // initComponents, while the add paths use the
                                        // no-number-available string.
                                        if (authorizedNumbers.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            emptyView.setVisibility(View.GONE);
                                            adapter = new AuthorizedNumberAdapter(authorizedNumbers);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            emptyView.setText(getString(R.string.no_authorized_number));
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only returns AuthorizedNumberViewHolder.
            AuthorizedNumberViewHolder vh = (AuthorizedNumberViewHolder) holder;
            bindNumber(vh, position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same left-to-right exit animation as the toolbar back icon.
        Utils.finishFromLeftToRight(ReplyForwardActivity.this);
    }

    private void initAds() {
        // Runs on every resume, so a new presenter and Bannerads are created each time the screen
        // returns to the foreground.
        presenter = new ReplyForwardPresenter(this, this);
        new Bannerads(adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is looked up here rather than in initComponents, so adView is null until the
        // first resume.
        adView = findViewById(R.id.ads);
        initAds();
    }
}
