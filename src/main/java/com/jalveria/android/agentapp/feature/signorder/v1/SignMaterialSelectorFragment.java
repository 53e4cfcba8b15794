/*
 * Lists the current template's sign materials in a two-column grid and, on a tap, shows that
 * material's price options in a dialog. The chosen option is stored on the model together with the
 * material, the grid is refreshed, and the model is told a material was selected before the dialog
 * closes. The adapter is built in onCreateView but gets its data and is attached only in
 * onActivityCreated, once the model can be read from the parent activity.
 */
package com.jalveria.android.agentapp.feature.signorder.v1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.MateritalAdapter;
import com.jalveria.android.agentapp.adapter.SignPriceOptionsAdapter;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.model.SignEditorModel;
import com.jalveria.android.agentapp.view.sign.SignMaterial;

public class SignMaterialSelectorFragment extends BaseFragment<CreateSignActivity>
{
	private RecyclerView vList;
	private MateritalAdapter adapter;
	private SignEditorModel signModel;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.activity_sign_material_selection_layout, container, false);
		vList = (RecyclerView) rootView.findViewById(R.id.activity_sign_material_list);
		vList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		
		adapter = new MateritalAdapter(getActivity() );
		adapter.setListener((view, position, material) -> {
			
			showPriceOption(material );
		});
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Cached for the dialog callbacks; without a template detail the grid is still attached,
		// but this method gives it no data.
		signModel = getParentActivity().getModel();
		if( signModel.getCurrentTemplateDetail() != null )
		{
			adapter.setData( signModel.getCurrentTemplateDetail().getSignMaterials() );
		}
		vList.setAdapter(adapter);
		
	}

	private void showPriceOption( final SignMaterial material )
	{
		final ListSelectionDialog dialog = new ListSelectionDialog(getActivity());
		dialog.setAdapter(new SignPriceOptionsAdapter(getActivity(), material.getPriceOptions()) );
		dialog.setOnItemClickListener((parent,view, position, id) ->{
			// The option is read from the dialog's own adapter at the tapped position, so it
			// matches the list built from material.getPriceOptions().
			PriceOption option = (PriceOption) parent.getAdapter().getItem(position);
			signModel.setMaterial(material, option);
			adapter.notifyDataSetChanged();
			signModel.onMaterialSelected();
			dialog.dismiss();;
		});
		dialog.show();
	}

}
