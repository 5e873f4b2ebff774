package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ex.chips.RecipientEditTextView;
import com.mitetra.android.smsforwarder.activity.AddAuthorizedNumberActivity;
import com.mitetra.android.smsforwarder.activity.HowToUseActivity;
import com.mitetra.android.smsforwarder.activity.ReplyForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import database.AuthorizedNumberDatabase;
import model.AuthorizedNumber;

@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {

    private static List<String> rows(RecyclerView list, int textId) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void howToUseListsSevenNumberedSteps() {
        HowToUseActivity activity = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        List<String> indexes = rows(list, R.id.item_index);
        assertEquals(7, indexes.size());
        assertEquals("1)", indexes.get(0));
        assertEquals("7)", indexes.get(6));
        assertEquals(activity.getString(R.string.step1), rows(list, R.id.item_description).get(0));
        assertEquals(activity.getString(R.string.step7), rows(list, R.id.item_description).get(6));
    }

    @Test
    public void numbersAddedThroughAddScreenShowAndDeleteRemovesOne() {
        ReplyForwardActivity screen = Robolectric.buildActivity(ReplyForwardActivity.class).setup().get();
        TextView empty = screen.findViewById(R.id.emptyView);
        assertEquals(screen.getString(R.string.no_authorized_number), empty.getText().toString());

        screen.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_plus_icon).performClick();
        Intent addIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddAuthorizedNumberActivity.class.getName(), addIntent.getComponent().getClassName());

        AddAuthorizedNumberActivity add = Robolectric.buildActivity(AddAuthorizedNumberActivity.class, addIntent)
                .setup().get();
        RecipientEditTextView editor = add.findViewById(R.id.to_edittext);
        editor.setText("+15551230001, +15551230002");
        add.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> shown = rows(list, R.id.number_view);
        assertEquals(2, shown.size());
        assertEquals("+15551230001", shown.get(0));
        assertEquals("+15551230002", shown.get(1));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AuthorizedNumberDatabase db = new AuthorizedNumberDatabase(RuntimeEnvironment.getApplication());
        List<AuthorizedNumber> left = db.getAll();
        db.close();
        assertEquals(1, left.size());
        assertEquals("+15551230002", left.get(0).getNumber());
        assertEquals(1, rows(list, R.id.number_view).size());
    }
}
