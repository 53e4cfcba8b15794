/*
 * Shows the sign accessories for the model's provider in a paged vertical list, lets the user pick
 * a quantity for each, and keeps a running total. Page data comes from the "data" argument or from
 * server requests, and later pages are appended as the adapter asks for them. Tapping an
 * unselected accessory opens a quantity dialog, and tapping a selected one clears it; each change
 * refreshes the list and the total. The submit button hands the selected accessories to the parent
 * activity's SignEditorModel.
 */
package com.jalveria.android.agentapp.feature.signorder.v1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.AccessoryPriceOptions;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.entity.SignAccessoriesPage;
import com.jalveria.android.agentapp.entity.SignAccessory;
import com.jalveria.android.agentapp.feature.signorder.v1.adapter.SignAccessoryAdapter;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.model.SignEditorModel;
import com.jalveria.android.agentapp.service.request.RequestGetSignAccessoriesList;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;

public class SignAccessorySelectionFragment extends BaseFragment<CreateSignActivity>
{
	private RecyclerView list;
	private SignAccessoryAdapter accessoriesAdapter;
	
	private TextView totalValue;
	private SignAccessoriesPage pageData;
	
	/**
	 * Reads the model from the parent CreateSignActivity on each call and returns null when no
	 * activity is attached.
	 */
	public SignEditorModel getModel()
	{
		CreateSignActivity activity = getParentActivity();
		if( activity != null )
		{
			return activity.getModel();
		}
		return null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter requests further pages itself; a request goes out only once a first page is
		// held and that page reports more to load.
		accessoriesAdapter =new SignAccessoryAdapter(getActivity())
		{
			@Override
			public void requestLoadMore(int page) 
			{
				if( pageData != null && pageData.canLoadMore() )
				{
					loadAccessories(page);
				}
			}
		};
		accessoriesAdapter.setListener(new AbsBaseAdapter.onRecycleItemClickListener<SignAccessory>() 
		{
			// Created on the first tap and reused afterwards, so later taps only reset the price
			// and highlight on its existing AccessoryPriceOptions adapter.
			public ListSelectionDialog dialog;

			@Override
			public void onItemClick(View view, int position, final SignAccessory accessory) 
			{
				if( !accessory.isSelected() )
				{
					if( dialog == null )
					{
						AccessoryPriceOptions options = new AccessoryPriceOptions(getActivity());
						options.setHighlightItem(getNumberOfSign() - 1);
						options.setItemPrice(accessory.getPrice());
						dialog = new ListSelectionDialog(getActivity());
						dialog.setAdapter(options);
						dialog.getButton().setText(R.string.string_Cancel);
					}
					else
					{
						AccessoryPriceOptions options = (AccessoryPriceOptions) dialog.getAdapter();
						options.setItemPrice(accessory.getPrice());
						options.setHighlightItem(getNumberOfSign() - 1);
						options.notifyDataSetChanged();
					}
					// The item listener is replaced on every tap so it acts on the accessory just
					// tapped. Option positions map to quantities in steps of five: position 0
					// gives 5 and position 2 gives 15.
					dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) 
						{
							dialog.dismiss();
							accessory.setSelectedNumber((position + 1) * 5);
							accessory.setSelected(true);
							accessoriesAdapter.notifyDataSetChanged();
							bindTotal();
						}
					});
					dialog.show();
				}
				else
				{
					// Deselecting resets the quantity to zero as well as clearing the flag.
					accessory.setSelectedNumber(0);
					accessory.setSelected(false);
					accessoriesAdapter.notifyDataSetChanged();
					bindTotal();
				}
			}
		});
		list.setAdapter(accessoriesAdapter);
		// Arguments are read only while no page is held, so a retained pageData takes precedence
		// over them; with neither, page 0 is requested.
		if( pageData == null && getArguments() != null )
		{
			pageData = (SignAccessoriesPage) getArguments().getSerializable("data");
		}
		if( pageData == null )
		{
			loadAccessories(0);				
		}
		else
		{
			bindView();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.fragment_sign_accessories_list_layout, container, false);
		totalValue = (TextView) root.findViewById(R.id.fragment_sign_accessories_total);
		list = (RecyclerView) root.findViewById(R.id.fragment_sign_accessories_list);
		list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		
		root.findViewById(R.id.fragment_sign_accessories_button).setOnClickListener((view) -> 
		{
			// Selected accessories are collected in list order; with no adapter data the click
			// does nothing.
			if( accessoriesAdapter != null && accessoriesAdapter.getData() != null )
			{
				ArrayList<SignAccessory> selectedAccessories = new ArrayList<>();
				for( SignAccessory accessory : accessoriesAdapter.getData() )
				{
					if( accessory.isSelected() )
					{
						selectedAccessories.add( accessory );
					}
				}
				
				getModel().onAccessoriesSelected(selectedAccessories);
			}
		});
		return root;
	}
	
	/**
	 * Page 0, or any page that arrives before a first one is held, replaces pageData; other pages
	 * append their items. Only page 0 shows the waiting dialog.
	 */
	private void loadAccessories( final int page )
	{
		RequestGetSignAccessoriesList request = new RequestGetSignAccessoriesList(getActivity(),
				getModel().getProviderId(), page)
		{
			protected void onSuccess(SignAccessoriesPage value) 
			{
				super.onSuccess(value);
				if( value != null )
				{
					if( page == 0 || pageData == null )
					{
						pageData = value;
					}
					else
						pageData.add( value.getData() );
					bindView();
				}
			};
		};
		if( page != 0 )
			request.disableWaitingDialog();
		request.setCancelable(false);
		request.executeRequest();
	}
	
	private void bindTotal()
	{
		// Sums price times quantity over the selected items; for example, price 2.50 with quantity
		// 15 adds 37.50. The label is rebuilt as the Total string, a space, and then the
		// money-formatted amount.
		double total = 0;
		if( accessoriesAdapter != null && accessoriesAdapter.getData() != null )
		{
			for( SignAccessory accessory : accessoriesAdapter.getData() )
			{
				if( accessory.isSelected() )
					total += accessory.getPrice() * accessory.getSelectedNumber();
			}
		}
		totalValue.setText(R.string.string_Total);
		totalValue.append(" ");
		totalValue.append(StringUtils.getMoneyFormat(total) );
	}
	
	/**
	 * Requires pageData to be set; it pushes all of its items to the adapter and then recomputes
	 * the total.
	 */
	private void bindView()
	{
		accessoriesAdapter.setData(pageData.getData());
		accessoriesAdapter.notifyDataSetChanged();

		bindTotal();
	}
	
	private int getNumberOfSign()
	{
		return 0;
	}

}
