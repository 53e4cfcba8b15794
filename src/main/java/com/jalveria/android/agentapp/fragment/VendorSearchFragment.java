/*
 * Lets the user enter a vendor's name, phone and address, search for matching existing vendors,
 * and then pick either a found vendor or a new one built from the typed fields. A search runs when
 * the name or phone field loses focus, and when a vendor type is chosen from a popup. Before each
 * search the previous VendorSearchRequest is cancelled and replaced. The shared
 * VendorEditorModelImpl supplies the order id and the vendor types, and receives the chosen vendor
 * through onTempVendorSelected. The request still pending is cancelled in onDestroy.
 */
package com.jalveria.android.agentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.jalveria.android.agentapp.CreateVendorServiceActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.VendorResultAdapter;
import com.jalveria.android.agentapp.entity.Vendor;
import com.jalveria.android.agentapp.entity.VendorSearchResult;
import com.jalveria.android.agentapp.entity.VendorType;
import com.jalveria.android.agentapp.model.VendorEditorModelImpl;
import com.jalveria.android.agentapp.service.request.VendorSearchRequest;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VendorSearchFragment extends BaseFragment<CreateVendorServiceActivity> {
    EditText vName;
    EditText vPhone;
    EditText vAddress;
    TextView vButton;
    ListView vList;

    /**
     * The current search request, or null when none is held. It is replaced on each search and
     * cancelled on destroy.
     */
    private VendorSearchRequest findVendorRequest;

    /**
     * Created in onViewCreated. onVendorFound replaces its data with each search result.
     */
    private VendorResultAdapter adapter;

    // be used to find vendor after user select a type (the default is found vendor without filter vendor by vendor
    // type).
    private String selectedVendorTypeId;

    public VendorSearchFragment() {
    }

    /**
     * Validation stops at the first failing check, focusing that field and showing a toast. The
     * order is: empty name, then empty phone, then a phone rejected by StringUtils.isValidPhone.
     * The address may be left empty.
     */
    public void onClick(View view) {
        if (vName.length() == 0) {
            vName.requestFocus();
            Toast.makeText(getActivity(), R.string.vendor_name_is_required, Toast.LENGTH_SHORT).show();
            return;
        }

        if (vPhone.length() == 0) {
            vPhone.requestFocus();
            Toast.makeText(getActivity(), R.string.vendor_phone_is_required, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtils.isValidPhone(vPhone.getText().toString())) {
            vPhone.requestFocus();
            Toast.makeText(getActivity(), R.string.message_ERROR_PHONE_MUST_CONTAIN_10_DIGITS, Toast.LENGTH_SHORT).show();
            return;
        }

        String vendorName = vName.getText().toString();
        String phone = vPhone.getText().toString();
        // The phone is normalized before it is stored, the same way findExistVendor normalizes it
        // for searches.
        phone = StringUtils.normalizeNumberExcludePlush(phone);
        String address = vAddress.getText().toString();

        Vendor vendor = new Vendor();
        vendor.setName(vendorName);
        vendor.setPhone(phone);
        vendor.setAddress(address);

        // Only name, phone and address are set on this locally built vendor before it is handed to
        // the model as the temporary selection.
        VendorEditorModelImpl.getInstance().onTempVendorSelected(vendor);
    }

    //=============================================================================================
    // Lets the user pick a vendor type to filter the vendor search.
    //=============================================================================================
    public void onTypeClick(View anchor) {
        ListPopupWindow popupList = new ListPopupWindow(getActivity());
        List<VendorType> data = new ArrayList<>();
        // A placeholder sits at position 0, ahead of the model's types. Choosing it sets
        // selectedVendorTypeId to the placeholder's own id.
        VendorType defaultValue = new VendorType("---Select type---");
        data.add(defaultValue);
        // The popup's adapter and the click handler share this one list, so a clicked position
        // indexes the same entry, placeholder included.
        data.addAll(VendorEditorModelImpl.getInstance().getVendorTypes());
        popupList.setAdapter(new ArrayAdapter<VendorType>(getActivity(), android.R.layout.simple_dropdown_item_1line,
                data));
        popupList.setAnchorView(anchor);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set data
                VendorType selectedType = data.get(position);
                TextView tv = (TextView) view;
                tv.setText(selectedType.getName());
                selectedVendorTypeId = selectedType.getId();

                // Find vendor with the selected type id
                findExistVendor();

                // Dismiss
                popupList.dismiss();
            }
        });
        // Modal, so the popup receives all touch and key input while it is shown.
        popupList.setModal(true);
        popupList.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vendor_input_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vName = view.findViewById(R.id.dialog_vendor_name);
        vPhone = view.findViewById(R.id.dialog_vendor_phone);
        vAddress = view.findViewById(R.id.dialog_vendor_address);
        vButton = view.findViewById(R.id.dialog_vendor_button);
        vList = view.findViewById(R.id.dialog_vendor_list);

        view.findViewById(R.id.dialog_vendor_button).setOnClickListener(this::onClick);

        view.findViewById(R.id.dialog_vendor_type).setOnClickListener(this::onTypeClick);
        adapter = new VendorResultAdapter(getActivity());
        vList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One listener serves both fields. A search starts whenever the name or phone field loses
        // focus, so results follow what was just typed.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    findExistVendor();
                }
            }
        };
        vName.setOnFocusChangeListener(onFocusChangeListener);
        vPhone.setOnFocusChangeListener(onFocusChangeListener);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the vendors from the latest search passed to onVendorFound, so
                // the tapped row maps to one of those.
                VendorEditorModelImpl.getInstance().onTempVendorSelected(adapter.getItem(position));
            }
        });
    }

    /**
     * Empty fields are sent as null rather than as empty strings, so the request gets only the
     * criteria the user filled in. selectedVendorTypeId stays null until a type is picked. For
     * example, a filled name with an empty phone sends that name, a null phone and the current
     * type id.
     */
    private void findExistVendor() {
        String vendorName = vName.length() == 0 ? null : vName.getText().toString();
        String vendorPhone = vPhone.length() == 0 ? null
                : StringUtils.normalizeNumberExcludePlush(vPhone.getText().toString());

        // The previous request is cancelled and dropped before a new one is created, so this field
        // only ever holds the latest search.
        if (findVendorRequest != null) {
            findVendorRequest.cancel(true);
            findVendorRequest = null;
        }
        findVendorRequest = new VendorSearchRequest(getActivity(), VendorEditorModelImpl.getInstance().getOrderId(),
                vendorName, vendorPhone, selectedVendorTypeId) {
            @Override
            protected void onSuccess(VendorSearchResult result) {
                super.onSuccess(result);
                // A null vendor list leaves the current results unchanged. Any exception while
                // reading the result is printed and swallowed here.
                try {
                    List<Vendor> vendors = result.getVendors();
                    if (vendors != null) {
                        onVendorFound(vendors);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        findVendorRequest.executeRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search still pending is cancelled when the fragment is destroyed.
        if (findVendorRequest != null) {
            findVendorRequest.cancel(true);
            findVendorRequest = null;
        }
    }

    //=============================================================================================
    // Shows the found vendors to the user
    //=============================================================================================
    private void onVendorFound(List<Vendor> vendors) {
        // notifyDataSetChanged is needed after setData so that the ListView redraws with the new
        // vendors.
        adapter.setData(vendors);
        adapter.notifyDataSetChanged();
    }
}
