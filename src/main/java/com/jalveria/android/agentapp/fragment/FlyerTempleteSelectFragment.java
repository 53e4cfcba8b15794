/*
 * Lets the user start a flyer either from a server template or from one of their recent flyers,
 * shown in two horizontal lists that page in more items as the user scrolls. Tapping an item opens
 * a preview activity. When the preview returns OK, a template is first fetched and saved as a new
 * flyer, while a recent flyer is used as it is. Both paths end in showTemplatePriceOptions, which
 * settles the price and then either finishes the host activity with a result or hands the flyer
 * detail to the host's input form. The two page fields hold the loaded data, and loadTemplate and
 * loadRecent replace or extend them.
 */
package com.jalveria.android.agentapp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.android.agentapp.FlyerEditActivity;
import com.jalveria.android.agentapp.FlyerPreviewActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.AbsBaseAdapter;
import com.jalveria.android.agentapp.adapter.FlyerItemAdapter;
import com.jalveria.android.agentapp.adapter.FlyerTemplateAdapter;
import com.jalveria.android.agentapp.adapter.PriceOptionAdapter;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.ListSelectionDialog;
import com.jalveria.android.agentapp.entity.FlyerEditDetail;
import com.jalveria.android.agentapp.entity.FlyerItem;
import com.jalveria.android.agentapp.entity.FlyerPage;
import com.jalveria.android.agentapp.entity.FlyerTemplateItem;
import com.jalveria.android.agentapp.entity.FlyerTemplatePage;
import com.jalveria.android.agentapp.entity.PriceOption;
import com.jalveria.android.agentapp.entity.SaveFlyerResult;
import com.jalveria.android.agentapp.service.request.RequestGetFlyerDetail;
import com.jalveria.android.agentapp.service.request.RequestGetFlyerListItem;
import com.jalveria.android.agentapp.service.request.RequestGetFlyerTemplateList;
import com.jalveria.android.agentapp.service.request.RequestGetTemplateDetail;
import com.jalveria.android.agentapp.service.request.RequestPutEditFlyer;
import com.jalveria.android.agentapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class FlyerTempleteSelectFragment extends BaseFragment<FlyerEditActivity> {

    private FlyerItemAdapter recentAdapter;
    private FlyerTemplateAdapter templateAdapter;
    /**
     * Loaded template pages. This is null until the first response arrives, and later pages are
     * appended into this same object. It is kept on the fragment rather than the view, so
     * onActivityCreated skips the first load when it is already set.
     */
    public FlyerTemplatePage templagePage;
    /**
     * Loaded recent flyer pages. It follows the same null, replace and append rules as
     * templagePage.
     */
    public FlyerPage flyerPage;
    private RecyclerView recentTemplate, fullTemplate;
    /**
     * Distinct request codes that let onActivityResult tell a previewed template from a previewed
     * recent flyer.
     */
    private static final int REQUEST_PREVIEW_TEMPLATE=1233,REQUEST_PREVIEW_FLYER=1234;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_flyer_templete_select_layout,container,false);
        recentTemplate=view.findViewById(R.id.fragment_flyer_template_select_recent_list);
        fullTemplate=view.findViewById(R.id.fragment_flyer_template_select_full);
        // Both lists scroll horizontally, each with its own layout manager, because a RecyclerView
        // cannot share one.
        recentTemplate.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        fullTemplate.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));

        view.findViewById(R.id.fragment_flyer_template_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the host activity without setting any result in this fragment.
                getActivity().finish();
            }
        });

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        (templateAdapter=new FlyerTemplateAdapter(getActivity()){
            // The adapter asks for more with the offset to fetch next. The request is ignored
            // until a first page exists and once the page reports nothing more to load.
            @Override
            public void requestLoadMore(int offset) {
                if(templagePage!=null){
                    if(templagePage.canLoadMore()){
                        loadTemplate(offset);
                    }
                }
            }
        }).setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<FlyerTemplateItem>() {
            @Override
            public void onItemClick(View view, int position, FlyerTemplateItem data) {
                Intent intent=new Intent(getActivity(), FlyerPreviewActivity.class);
                // The preview shows the template's background image. The item itself goes along
                // under "data" because onActivityResult reads it back from the returned intent.
                intent.putExtra("previewUrl",data.getBackground());
                intent.putExtra("data",data);
                startActivityForResult(intent,REQUEST_PREVIEW_TEMPLATE);
            }
        });
        (recentAdapter=new FlyerItemAdapter(getActivity()){

            @Override
            public void requestLoadMore(int offset) {
                if(flyerPage!=null){
                    if(flyerPage.canLoadMore()){
                        loadRecent(offset);
                    }
                }
            }
        }).setItemClickListener(new AbsBaseAdapter.onRecycleItemClickListener<FlyerItem>() {
            @Override
            public void onItemClick(View view, int position, FlyerItem data) {
                Intent intent=new Intent(getActivity(), FlyerPreviewActivity.class);
                // Recent flyers preview their rendered preview image rather than a template
                // background.
                intent.putExtra("previewUrl",data.getPreview());
                intent.putExtra("data",data);
                startActivityForResult(intent,REQUEST_PREVIEW_FLYER);
            }
        });
        fullTemplate.setAdapter(templateAdapter);
        recentTemplate.setAdapter(recentAdapter);

        // First pages are only fetched when none are held, for example when the view is recreated
        // after loading. bindView then refills the new adapters from the kept pages.
        if(templagePage ==null){
            loadTemplate(0);
        }
        if(flyerPage ==null){
            loadRecent(0);
        }
        bindView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled preview does nothing. A successful one must return the same item as a
        // serializable "data" extra, or the cast below fails.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_PREVIEW_TEMPLATE:
                    FlyerTemplateItem item= (FlyerTemplateItem) data.getSerializableExtra("data");
                    // A template needs a real flyer first: fetch the template's detail, then save
                    // it as a new flyer tied to the host's insurance company and order ids before
                    // offering prices.
                    new RequestGetTemplateDetail(getActivity(),item.getId()){

                        @Override
                        protected void onSuccess(FlyerEditDetail flyerDetail) {
                            super.onSuccess(flyerDetail);
                            // The name is the localized prefix, a space, and the current local
                            // time as yyyy-MM-dd hh:mm:ss, where hh is the 12-hour hour with no
                            // AM/PM marker.
                            flyerDetail.setFlyerName(getString(R.string.message_Flyer_from_App)+" "+ DateFormat.format("yyyy-MM-dd hh:mm:ss",new Date()));
                            RequestPutEditFlyer putEditFlyer=new RequestPutEditFlyer(getActivity(),flyerDetail,getParentActivity().getInscomId(),getParentActivity().getOrderId()){
                                @Override
                                protected void onSuccess(SaveFlyerResult saveFlyerResult) {
                                    super.onSuccess(saveFlyerResult);
                                    if(saveFlyerResult!=null){
                                        try {
                                            // The flyer id, price options and price come from the
                                            // save result. The detail passed along is the one
                                            // fetched above, carrying its new name.
                                            showTemplatePriceOptions(flyerDetail,saveFlyerResult.getPriceOptions(),saveFlyerResult.getId(),saveFlyerResult.getPrice());
                                        } catch (Exception e){

                                        }
                                    }
                                }
                            };
                            putEditFlyer.executeRequest();
                        }
                    }.executeRequest();
                    break;
                case REQUEST_PREVIEW_FLYER:
                    final FlyerItem flyerItem= (FlyerItem) data.getSerializableExtra("data");
                    // A recent flyer already exists, so null is passed for its detail and it is
                    // fetched later only if the input form needs it. The price of 0 is used only
                    // when the flyer has no price options.
                    showTemplatePriceOptions(null,flyerItem.getPriceOptions(),flyerItem.getId(),0);
                    break;
            }
        }
    }
    /**
     * Pushes whichever pages are loaded into their adapters. A null page leaves its list as it is.
     */
    private void bindView(){
        if(flyerPage !=null){
            recentAdapter.setData(flyerPage.getData());
            recentAdapter.notifyDataSetChanged();
        }
        if(templagePage !=null){
            templateAdapter.setData(templagePage.getData());
            templateAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Offset 0 replaces the held page and any other offset appends to it. For example, a load-more
     * at offset 20 adds its items to the existing page and rebinds both lists. If no page is held
     * yet, even a nonzero offset stores the response as the page.
     */
    private void loadTemplate(final int offset){
        RequestGetFlyerTemplateList flyerTemplate=new RequestGetFlyerTemplateList(getActivity(),getParentActivity().getInscomId(),offset){
            @Override
            protected void onSuccess(FlyerTemplatePage flyerTemplatePage) {
                super.onSuccess(flyerTemplatePage);
                if(flyerTemplatePage!=null){
                    if(offset!=0&& FlyerTempleteSelectFragment.this.templagePage !=null){
                        FlyerTempleteSelectFragment.this.templagePage.add(flyerTemplatePage.getData());
                    } else {
                        FlyerTempleteSelectFragment.this.templagePage =flyerTemplatePage;
                    }
                    bindView();
                }
            }
        };
        if(offset!=0){
            // Only the first page shows the waiting dialog; follow-up pages load quietly while the
            // user scrolls.
            flyerTemplate.disableWaitingDialog();
        }
        flyerTemplate.setCancelable(false);
        flyerTemplate.executeRequest();
    }
    /**
     * Same replace-or-append rule as loadTemplate, applied to the recent flyer list and flyerPage.
     */
    private void loadRecent(final int offset){
        RequestGetFlyerListItem flyerListItem=new RequestGetFlyerListItem(getActivity(),getParentActivity().getInscomId(),offset){
            @Override
            protected void onSuccess(FlyerPage flyerPage) {
                super.onSuccess(flyerPage);
                if(flyerPage!=null){
                    if(offset!=0&& FlyerTempleteSelectFragment.this.flyerPage !=null){
                        FlyerTempleteSelectFragment.this.flyerPage.add(flyerPage.getData());
                    } else {
                        FlyerTempleteSelectFragment.this.flyerPage =flyerPage;
                    }
                    bindView();
                }
            }
        };
        if(offset!=0){
            flyerListItem.disableWaitingDialog();
        }
        flyerListItem.setCancelable(false);
        flyerListItem.executeRequest();
    }

    /**
     * Settles the price and who fills in the content. With price options, a dialog lists them and
     * the chosen option's id and price are used. Without options, the given price is used with no
     * option id. Sponsor-edited flyers go to performSponsorInputFlyer. Otherwise the host's input
     * form is shown, and the flyer detail is fetched first when flyerDetail is null.
     */
    private void showTemplatePriceOptions(final FlyerEditDetail flyerDetail, final ArrayList<PriceOption> priceOptions, final String flyerId, final double price){
        if(priceOptions!=null){
            final ListSelectionDialog popup=new ListSelectionDialog(getActivity());
            PriceOptionAdapter adapter=new PriceOptionAdapter(getActivity());
            adapter.setData(priceOptions);
            popup.setAdapter(adapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    PriceOption option= priceOptions.get(position);
                    // The host's flag decides the path. When the sponsor edits the content, only
                    // the id, price and option id are returned and no form is shown.
                    if(getParentActivity().flyerContentEditBySponsor){
                        performSponsorInputFlyer(flyerId,option.getPrice(),option.getId());
                    } else {
                        if(flyerDetail==null){
                            //Need get flyer detail
                            RequestGetFlyerDetail getFlyerDetail=new RequestGetFlyerDetail(getActivity(),flyerId){
                                @Override
                                protected void onSuccess(FlyerEditDetail data) {
                                    super.onSuccess(data);
                                    // The fetched detail replaces the missing one, with the chosen
                                    // option's id and price.
                                    getParentActivity().showFlyerInputForm(data,flyerId,option.getId(),option.getPrice());
                                }
                            };
                            getFlyerDetail.executeRequest();
                        } else {
                            getParentActivity().showFlyerInputForm(flyerDetail,flyerId,option.getId(),option.getPrice());
                        }
                    }
                }
            });
            popup.setCancelable(false);
            popup.show();
        } else {
            if(getParentActivity().flyerContentEditBySponsor){
                // A null option id means performSponsorInputFlyer adds no priceOption extra.
                performSponsorInputFlyer(flyerId,price,null);
            } else {
                if(flyerDetail==null){
                    //Need get flyer detail
                    RequestGetFlyerDetail getFlyerDetail=new RequestGetFlyerDetail(getActivity(),flyerId){
                        @Override
                        protected void onSuccess(FlyerEditDetail data) {
                            super.onSuccess(data);
                            getParentActivity().showFlyerInputForm(data,flyerId,null,price);
                        }
                    };
                    getFlyerDetail.executeRequest();
                } else {
                    getParentActivity().showFlyerInputForm(flyerDetail,flyerId,null,price);
                }
            }
        }
    }
    /**
     * Shows a notice that the marketer will update the content. Closing it ends the host activity
     * with RESULT_OK carrying flyerId, price and, when not blank, priceOption.
     */
    private void performSponsorInputFlyer(final String flyerId, final double flyerPrice,final String priceOptionId){
        final ConfirmDialog dialog=new ConfirmDialog(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The result is built in the dismiss listener, so it is set however the dialog
                // closes, just before the activity finishes.
                Intent intent=new Intent();
                intent.putExtra("flyerId",flyerId);
                intent.putExtra("price",flyerPrice);
                if(!StringUtils.isBlankOrNull(priceOptionId)){
                    intent.putExtra("priceOption",priceOptionId);
                }
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        });
        dialog.getMessage().setText(R.string.message_marketer_will_update_content_for_this_tool);
        dialog.getCloseButton().setText(R.string.string_OK);
        dialog.setCancelable(false);
        dialog.show();
    }

}
