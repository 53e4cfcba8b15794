/*
 * Shows the user's credit cards in a RecyclerView and, while acceptAddButton is true, one extra
 * trailing item that opens the add-card dialog. The adapter registers itself as each card holder's
 * click listener, so taps go through onItemClick. onItemClick keeps at most one card selected,
 * forwards the tap to the outer listener and refreshes every row. The selection flag lives on the
 * CreditCard objects themselves, and getCardSelected reads it back from there. A card added
 * through the dialog is appended, becomes the only selected card and is reported to the outer
 * listener like a tap.
 */
package com.jalveria.android.agentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.holder.BaseHolder;
import com.jalveria.android.agentapp.adapter.holder.CreditCardItemHolder;
import com.jalveria.android.agentapp.dialog.AddCreditCardDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.view.BaseImageView;

/**
 * Adapter use to display CreditCard on recyclerView with
 * ability to add new card
 */
public class CreditCardAdapter extends AbsBaseAdapter<CreditCard, BaseHolder<CreditCard>> implements AbsBaseAdapter.onRecycleItemClickListener<CreditCard> {

	/**
	 * getItemCount, getItemViewType and getItem all read this flag, so flipping it shifts the item
	 * count by one and moves the button position.
	 */
	private boolean acceptAddButton = true;
	/**
	 * Outer listener told after each selection change; may be null.
	 */
	onRecycleItemClickListener<CreditCard> itemClickListener;
	public CreditCardAdapter(Context context) {
		super(context);
	}

	public void setAcceptAddButton(boolean acceptAddButton) {
		this.acceptAddButton = acceptAddButton;
	}

	public void setItemClickListener(
			onRecycleItemClickListener<CreditCard> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Tapping an unselected card clears every other card first, then selects it, and tapping the
	 * selected card leaves none selected. The outer listener runs after the flags change, so it
	 * sees the new state. The full refresh redraws the other cards that may have lost their
	 * selection.
	 */
	@Override
	public void onItemClick(View v, int position, CreditCard value) {
		
		if(!value.isCardSelected()){
			clearCardSelected();
			value.setCardSelected(true);
		}else
			value.setCardSelected(false);
		
		if(itemClickListener!=null)
			itemClickListener.onItemClick(v, position, value);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first selected card, or null when data is null or nothing is selected.
	 */
	public CreditCard getCardSelected(){
		if (data != null) {
			for (CreditCard card : data) {
				if(card.isCardSelected())
					return card;
			}
		}
		return null;
	}
	
	public void clearCardSelected(){
		if (data != null) {
			for (CreditCard card : data) {
				card.setCardSelected(false);
			}
		}
	}
	

	/**
	 * For example, 3 cards with the button shown give 4 items, with the button at position 3.
	 */
	@Override
	public int getItemCount() {
		return super.getItemCount() + (acceptAddButton ? 1 : 0);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the last position is type 1, and only while the button is shown; every card is type
		// 0.
		return (acceptAddButton && position == getItemCount() - 1) ? 1 : 0;
	}
	
	@Override
	public CreditCard getItem(int position) {
		// Returns null at the button position, so callers walking all positions must expect a null
		// item.
		if(acceptAddButton && position  == getItemCount() - 1)
			return null;
		return super.getItem(position);
	}
	
	@Override
	public void onBindViewHolder(BaseHolder<CreditCard> holder, int position) {
		// The button row has no card behind it, so its holder is bound with null.
		if(getItemViewType(position) == 1){
			holder.bindHolder(null, position);
		}else
			super.onBindViewHolder(holder, position);
	}

	@Override
	public BaseHolder<CreditCard> onCreateViewHolder(ViewGroup container,
			int viewType) {
		// The button view is built in code, with no layout inflated. Card holders get this adapter
		// as listener, so selection handling in onItemClick runs before the outer listener.
		if(viewType == 1){
			//add-card button
			BaseImageView view = new BaseImageView(getContext());
			view.setImageResource(R.drawable.img_new_card_small);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.setBackgroundResource(R.drawable.selector_credit_card);
			return new InternalHolder(view);
		}else{
			CreditCardItemHolder holder = new CreditCardItemHolder(inflater.inflate(R.layout.item_purchase_card_layout, container,false));
			holder.setItemClickListener(this);
			return holder;
		}
	}
	
	protected void requestAddCard(){
		AddCreditCardDialog dialog = new AddCreditCardDialog(getContext(), getContext().getString(R.string.string_Save_and_Pay), 
				getContext().getString(R.string.string_Close)){

					@Override
					protected void onCardAdded(CreditCard newCard) {
						//there is new card added
						addData(newCard);
						clearCardSelected();
						newCard.setCardSelected(true);
						if(itemClickListener!=null)
							itemClickListener.onItemClick(null, getItemCount()-2, newCard);
						notifyDataSetChanged();
						dismiss();
					}
			
		};
		dialog.getTitle().setVisibility(View.VISIBLE);
		dialog.getTitle().setText(R.string.string_Add_Credit_Card);
		
		dialog.show();
		
	}
	
	/**
	 * Holder for the add-card row: it ignores the bound data and makes a click open the dialog.
	 */
	private class InternalHolder extends BaseHolder<CreditCard>{

		public InternalHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void bindHolder(CreditCard data) {
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestAddCard();
				}
			});
		}
		
	}

	/**
	 * Clears every card's flag like clearCardSelected; it does not call notifyDataSetChanged
	 * itself.
	 */
	public void clearSelection() {
		if(data!=null)
		for(CreditCard card:data)
			card.setCardSelected(false);
	}
}
