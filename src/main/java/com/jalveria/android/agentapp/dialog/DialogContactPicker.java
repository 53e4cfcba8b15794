/*
 * Shows device contacts, either by phone or by email, loaded off the main thread through
 * ContactFetcher, and returns the chosen entries to an OnContactSelected callback. In TYPE_BOTH
 * mode, tabs switch between the two lists. A list that has finished loading is kept in phoneList
 * or emailList, so switching back to that tab reuses it instead of fetching again. In
 * single-select mode a tap returns that entry and closes the dialog. In multi-select mode taps
 * toggle each entry's selected flag, and the done button returns the selection. The exclusion
 * array is given to the adapter every time data is shown.
 */
package com.jalveria.android.agentapp.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ex.chips.ContactFetcher;
import com.android.ex.chips.RecipientEntry;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.ContactAdapter;

import java.util.List;

public class DialogContactPicker extends BaseDialog implements View.OnClickListener {

    private final View contactTabView;
    private final View phoneTab;
    private final View emailTab;
    /**
     * Phone entries from the last finished phone fetch; while this is null, selecting the phone
     * tab starts a load.
     */
    public List<RecipientEntry> phoneList;
    public List<RecipientEntry> emailList;
    private final ContactAdapter adapter;
    /**
     * The list being shown; after the constructor it is only TYPE_PHONE or TYPE_EMAIL, because
     * TYPE_BOTH is mapped to email there.
     */
    private TYPE currentViewMode;
    /**
     * Stays null until setExcludeItem is called, and is reapplied with every data set.
     */
    private String[] excludeItem;

    public DialogContactPicker(final Activity backgroundWindowContext, final OnContactSelected selectionCallback, final TYPE viewMode, final boolean multiselect) {
        super(backgroundWindowContext);
        setContentView(R.layout.dialog_contact_picker_layout);

        contactTabView = findViewById(R.id.dialog_contact_tabs);
        // The tabs appear only in TYPE_BOTH; the other modes show one list with no way to switch.
        contactTabView.setVisibility(viewMode == TYPE.TYPE_BOTH ? View.VISIBLE : View.GONE);

        phoneTab = findViewById(R.id.dialog_contact_tab_phone);
        emailTab = findViewById(R.id.dialog_contact_tab_email);

        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);

        findViewById(R.id.dialog_contact_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. A null selection from the
                // adapter means no callback; a non-null empty selection calls it with zero
                // entries.
                dismiss();
                if (selectionCallback != null) {
                    List<RecipientEntry> selectedContact = adapter.getSelectedContact();
                    if (selectedContact != null) {
                        selectionCallback.onContactSelected(selectedContact.toArray(new RecipientEntry[selectedContact.size()]));
                    }
                }
            }
        });

        RecyclerView list = findViewById(R.id.dialog_contact_picker_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ContactAdapter(getContext());

        adapter.setMultiSelect(multiselect);
        adapter.setListener(new AbsBaseAdapter.onRecycleItemClickListener<RecipientEntry>() {
            @Override
            public void onItemClick(View v, int position, RecipientEntry entity) {
                // Multi-select toggles the flag and redraws only that row. Single-select returns
                // the entry and dismisses, but only when a callback was given; otherwise the tap
                // does nothing.
                if (multiselect) {
                    entity.setIsSelected(!entity.isSelected());
                    adapter.notifyItemChanged(position);
                } else {
                    if (selectionCallback != null) {
                        selectionCallback.onContactSelected(entity);
                        dismiss();
                    }
                }
            }

        });
        list.setAdapter(adapter);

        currentViewMode = viewMode;
        // TYPE_BOTH opens on the email tab: currentViewMode becomes TYPE_EMAIL, the email tab is
        // marked selected, and loadContact fetches emails.
        switch (currentViewMode) {
            case TYPE_BOTH:
            case TYPE_EMAIL:
                currentViewMode = TYPE.TYPE_EMAIL;
                emailTab.setSelected(true);
                break;

            case TYPE_PHONE:
                phoneTab.setSelected(true);
                break;
        }
        loadContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_contact_tab_phone:
                currentViewMode = TYPE.TYPE_PHONE;
                v.setSelected(true);
                emailTab.setSelected(false);
                // The cache is filled only in onPostExecute, so tapping the tab again before the
                // first fetch finishes starts another fetch.
                if (phoneList == null) {
                    loadContact();
                } else {
                    adapter.setData(phoneList);
                    adapter.setExludeItem(excludeItem);
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.dialog_contact_tab_email:
                v.setSelected(true);
                phoneTab.setSelected(false);
                currentViewMode = TYPE.TYPE_EMAIL;
                if (emailList == null) {
                    loadContact();
                } else {
                    adapter.setData(emailList);
                    adapter.setExludeItem(excludeItem);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void loadContact() {
        // The mode is captured when the task starts, so a later tab switch changes neither which
        // fetch runs nor where its result is stored.
        final TYPE mode = currentViewMode;
        new AsyncTask<Void, Void, List<RecipientEntry>>() {

            @Override
            protected List<RecipientEntry> doInBackground(Void... voids) {
                // TYPE_BOTH never reaches here, because currentViewMode is mapped away from it in
                // the constructor.
                switch (mode) {
                    case TYPE_PHONE:
                        return ContactFetcher.fetchPhone(getContext());

                    case TYPE_EMAIL:
                        return ContactFetcher.fetchEmail(getContext());
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<RecipientEntry> list) {
                super.onPostExecute(list);
                // The result is filed under the mode the task was started for, and is shown only
                // if that tab is still the current one.
                switch (mode) {
                    case TYPE_PHONE:
                        phoneList = list;
                        break;
                    case TYPE_EMAIL:
                        emailList = list;
                        break;
                }
                if (mode != currentViewMode) {
                    return;
                }
                adapter.setData(list);
                adapter.setExludeItem(excludeItem);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * May be called before or after loading; the array is kept for later data sets and also
     * applied to the list shown now.
     */
    public void setExcludeItem(String[] excludeItem) {
        this.excludeItem = excludeItem;
        if (adapter != null) {
            adapter.setExludeItem(excludeItem);
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnContactSelected {
        /**
         * Single-select passes one entry; the done button passes every selected entry.
         */
        void onContactSelected(RecipientEntry... emailItem);
    }

    public enum TYPE {
        TYPE_PHONE,
        TYPE_EMAIL,
        TYPE_BOTH
    }
}
