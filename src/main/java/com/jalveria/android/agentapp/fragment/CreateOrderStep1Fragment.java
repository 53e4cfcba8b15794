/*
 * Runs the first step of order creation, where the agent sets an installation address, can attach
 * a house photo, and picks an Inscom before moving to the next tab. Location fixes from
 * LocationTrackerService are reverse-geocoded into the address field while it is empty. Typed text
 * or a chosen suggestion is forward-geocoded to move the map, and map touches lift and drop the
 * pin overlay. The Next button runs doSubmitForm, which can wait for a running photo upload or a
 * pending address lookup by storing itself as a Runnable. It then confirms an auto-filled address,
 * makes sure an Inscom is chosen (from the activity's LiveData or a fresh load), and writes
 * address, photo, Inscom and map centre into the activity's shared configData. onCreateView must
 * run before onActivityCreated, because it creates the views and rotateAnim that bindFromConfig
 * and startPendingProgress use.
 */
package com.jalveria.android.agentapp.fragment;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.jalveria.android.agentapp.CreateOrderActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.adapter.PlacesAutoCompleteAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.ConfirmDialog;
import com.jalveria.android.agentapp.dialog.SelectInscomDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.dialog.YesNoDialog;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.LocationTrackerService;
import com.jalveria.android.agentapp.service.request.RequestUploadHousePhoto;
import com.jalveria.android.agentapp.service.v2.Coroutines;
import com.jalveria.android.agentapp.service.v2.ServiceProvider;
import com.jalveria.android.agentapp.service.v2.exeption.ApiException;
import com.jalveria.android.agentapp.service.v2.response.InscomsResponse;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.TouchOutsideDismissKeyDetector;

import java.util.List;
import java.util.Locale;

/**
 * Create Order step 1 component, allow user input address data by auto fill from Google place or google map
 * update address text to auto complete text input tag field, manipulate with AutoCompleteTextView to enhance user experiment
 */
public class CreateOrderStep1Fragment extends BaseFragment<CreateOrderActivity> implements View.OnClickListener {

    /**
     * Suggestion adapter for the address field; it also receives every location fix and holds the
     * country code that each Geocoder here turns into its Locale.
     */
    private PlacesAutoCompleteAdapter autoCompleteAdapter;
    /**
     * Its tag carries lookup state: null before any reverse lookup, Integer 1 while one runs, then
     * the String result (null on failure), or "" once the user confirms an auto-filled address.
     */
    private AutoCompleteTextView addressInput;
    /**
     * Built in onCreate, registered with the tracker in onStart and unregistered in onStop, so
     * fixes only arrive while the fragment is started.
     */
    private LocationListener locationListener;
    /**
     * Holds the forward-geocoding task from creation until its onPostExecute resets it to null.
     */
    private AsyncTask<String, Void, Location> moveMapToAddressTask;
    private View mapSpan;
    private View mapPinShadow;

    /**
     * The pin button toggles the camera and gallery buttons, which slide out from under it in
     * setVisibilityMediaAction.
     */
    private View mapPinCameraButton, mapPinGalleryButton, mapPinButton;

    private BaseImageView attachThumbnail;

    private View pinWrapper;
    /**
     * Created or recovered in initMap, which runs 100 ms after onActivityCreated, so it is null
     * until then.
     */
    private OrderMapFragment mapFragment;

    /**
     * The same object as the activity's createSubmitData; nextStep writes the step's results into
     * it.
     */
    private NewOrderSubmitPackageData configData;

    /**
     * Photo sent with the order; cleared when a new upload starts and set again only by that
     * upload's success or from configData.
     */
    protected UploadedFile uploadedFile;
    private ImageView penddingProgress;

    /**
     * Endless rotation of penddingProgress, built in onCreateView and stopped by
     * endPendingProgress.
     */
    private ObjectAnimator rotateAnim;

    private TakeImageHelper<CreateOrderStep1Fragment> imageHelper;
    /**
     * Non-null exactly while an upload request is running; doSubmitForm checks it to defer
     * submission.
     */
    private RequestUploadHousePhoto uploadingHousePhoto;

    /**
     * hold task waiting after house photo uploaded
     */
    private Runnable afterUploadTask;
    /**
     * hold task waiting after get current address location
     */
    private Runnable afterGetAddressTask;


    /**
     * String resource shown under the address in the confirmation dialog; being protected, a
     * subclass can replace it.
     */
    protected int addressConfirmMessage = R.string.message_Is_it_the_correct_installation_location; //edit this to change message

    /**
     * Layout inflated in onCreateView; it must contain every view id looked up there.
     */
    protected int step1Layout = R.layout.activity_new_order_step1_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created before restoring so that state written by onSaveInstanceState
        // reaches it when the fragment is recreated.
        imageHelper = new TakeImageHelper<>(this, true);
        imageHelper.onRestoreState(savedInstanceState);

        // Offers to open the location settings screen when location is off. A `which` of 1 is
        // treated as the positive choice, as in doSubmitForm.
        if (!SystemUtils.isLocationEnabled(getActivity())) {
            YesNoDialog dialog = new YesNoDialog(getActivity(), (dialogInterface, which) -> {
                if (which == 1) {
                    try {
                        // Any failure to open the settings screen is only printed, and the dialog
                        // is still dismissed below.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                dialogInterface.dismiss();
            });
            dialog.getMessage().setText(R.string.message_Please_enable_location_service_from_phone_settings);
            dialog.getYesButton().setText(R.string.string_Turn_on);
            dialog.getNoButton().setText(R.string.string_Ignore);
            dialog.show();
        }

        locationListener = location -> {
            if (getActivity() != null) {
                LocationTrackerService.onTrackerInFrontground();
            }
            // Reverse lookup only while the field is blank, and only if the fix is more precise
            // than 300 m or no lookup has started yet. Example: a first 800 m fix with a null tag
            // triggers a lookup and the tag becomes 1. Later 800 m fixes are then skipped, but a
            // 50 m fix still triggers a new lookup while the field stays empty.
            if ((location.getAccuracy() < 300 || addressInput.getTag() == null) && StringUtils.isBlank(addressInput)) {

                // The map is recentred on a fix only before the first lookup (null tag), so later
                // fixes don't pull it away from where the user panned.
                if (addressInput.getTag() == null && mapFragment != null) {
                    mapFragment.update(location);
                }

                fetchAddressFromLocation(location);
            }
            if (autoCompleteAdapter != null) {
                autoCompleteAdapter.setLocation(location);

                // The country code is resolved once; after repairCountryCode sets it, this branch
                // stops firing.
                if (autoCompleteAdapter.getCurrentCountryCode() == null) {
                    repairCountryCode(getActivity(), location);
                }
            }

            if (mapFragment != null) {
                mapFragment.onLocationChanged(location);
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocationTrackerService.start(getActivity());
        configData = ((CreateOrderActivity) (getParentActivity())).createSubmitData;
        // Posting the map setup 100 ms later leaves mapFragment null for that interval; the
        // location listener null-checks it.
        mapSpan.postDelayed(this::initMap, 100);
        // Needs both the views from onCreateView and the configData assigned just above.
        bindFromConfig();

        // accept a last known location no older than three hours
        Location location = LocationTrackerService.getLastKnowLocation(getActivity(), 10800000L);
        if (location != null) {
            repairCountryCode(getActivity(), location);
        }

        // With no saved address the spinner runs until fetchAddressFromLocation finishes.
        if (configData != null && StringUtils.isBlankOrNull(configData.getAddress())) {
            startPendingProgress();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CreateOrderActivity) (getParentActivity())).inscomData.observe(getViewLifecycleOwner(), suggestInsComData -> {
            hideWaitingDialog();
            showInscomSelectionDialog(suggestInsComData.getInscoms(), suggestInsComData.getSuggestInscoms());
        });
        ((CreateOrderActivity) (getParentActivity())).loadInscomException.observe(getViewLifecycleOwner(), throwable -> {
            hideWaitingDialog();
            handleApiError(throwable);
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets the helper keep its pending image state across recreation before the base class
        // saves.
        if (imageHelper != null) {
            imageHelper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void bindFromConfig() {
        if (configData != null) {
            // Restores the earlier photo even if null, so uploadedFile always mirrors the saved
            // data after binding.
            uploadedFile = configData.getHousePhoto();

            if (!StringUtils.isBlank(configData.getAddress())) {
                addressInput.setText(configData.getAddress());
                // The tag is set equal to the text, so isAddressAutoFill treats a restored address
                // as auto-filled and asks for confirmation on submit.
                addressInput.setTag(configData.getAddress());
                // setText on an AutoCompleteTextView starts filtering, which can open the
                // suggestion list; it is closed here.
                addressInput.dismissDropDown();
            }

            if (configData.getHousePhoto() != null) {
                // Loads the saved photo from its URL at thumbnail size.
                ImageCache.getInstance().loadImageFromHttp(attachThumbnail,
                        configData.getHousePhoto().getFileUrl(),
                        getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_width),
                        getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_height));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Quick tracking mode while visible; onStop switches back to background mode.
        LocationTrackerService.onTrackerInQuickMode();
        LocationTrackerService.registerLocationChange(locationListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationTrackerService.unregisterLocationChange(locationListener);
        LocationTrackerService.onTrackerInBackground();
    }

    @Override
    public void onDestroy() {
        // Removes the child map fragment before destruction. commitAllowingStateLoss is used
        // because state may already be saved at this point, and any failure is swallowed.
        try {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction tran = manager.beginTransaction();
            tran.remove(mapFragment);
            tran.commitAllowingStateLoss();
            manager.executePendingTransactions();
        } catch (Throwable throwable) {
            //ignore
        }
        super.onDestroy();
        // The tracker started in onActivityCreated is stopped only after the base destroy.
        LocationTrackerService.stop(getActivity());

    }

    /**
     * Reverse-geocodes a fix to a lowercase country code for the suggestion adapter, in the
     * background.
     */
    private void repairCountryCode(Context context, Location location) {
        if (location != null) {
            Log.w("Location", "**LOC Accuracy" + location.getAccuracy() + " " + location.getLatitude() + "," + location.getLongitude());
            @SuppressLint("StaticFieldLeak") AsyncTask<Location, Void, String> getCountryCodeOptionTask = new AsyncTask<Location, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    startPendingProgress();
                }

                @Override
                protected String doInBackground(Location... params) {
                    try {
                        // The Geocoder locale comes from the adapter's current code, which may
                        // still be unset on the first call.
                        Geocoder geocoder = new Geocoder(context, LocationTrackerService.getLocalBaseOnLocation(autoCompleteAdapter.getCurrentCountryCode()));
                        // An empty result list makes get(0) throw, which is caught and yields
                        // "usa".
                        Address address = geocoder.getFromLocation(params[0].getLatitude(),
                                params[0].getLongitude(), 1).get(0);
                        String countryCode = address.getCountryCode().toLowerCase(Locale.getDefault());
                        // A "vn" code is replaced by "usa"; every failure also returns "usa", so
                        // the adapter always gets a non-null code.
                        if (StringUtils.equalsIgnoreCase("vn", countryCode)) {
                            countryCode = "usa";
                        }

                        return countryCode;
                    } catch (Throwable e) {
                        //ignore
                    }
                    return "usa";
                }

                @Override
                protected void onPostExecute(String cc) {
                    // Runs on the main thread, so the adapter is only changed there.
                    autoCompleteAdapter.setCurrentCountryCode(cc);
                }
            };
            getCountryCodeOptionTask.execute(location);
        }
    }

    private void startPendingProgress() {
        penddingProgress.setImageResource(R.drawable.ico_address_refresh);
        rotateAnim.start();
    }

    /**
     * Dropping the repeat count to 0 and jumping to the end values stops the infinite rotation at
     * 360 degrees, the same as 0. The pin icon then replaces the spinner.
     */
    private void endPendingProgress() {
        rotateAnim.setRepeatCount(0);
        rotateAnim.setupEndValues();
        rotateAnim.end();
        rotateAnim.cancel();
        penddingProgress.setImageResource(R.drawable.ico_mappin_small);
    }

    /**
     * Forward-geocodes free text to its first match and hands the resulting coordinates to the
     * map.
     */
    private void updateMapFromAddress(String addressText) {
        moveMapToAddressTask = new AsyncTask<String, Void, Location>() {
            @Override
            protected Location doInBackground(String... params) {
                try {
                    Geocoder geocoder = new Geocoder(getActivity(), LocationTrackerService.getLocalBaseOnLocation(autoCompleteAdapter.getCurrentCountryCode()));
                    Address address = geocoder.getFromLocationName(params[0], 1).get(0);

                    // The joined address lines are only used for the debug log; only latitude and
                    // longitude are returned.
                    StringBuilder buf = new StringBuilder();
                    int maxAddressLine = address.getMaxAddressLineIndex();
                    for (int i = 0; i < maxAddressLine; i++) {
                        if (buf.length() > 0) {
                            buf.append(", ");
                        }
                        buf.append(address.getAddressLine(i));
                    }

                    Log.d("geo", "from #" + params[0] + " -> " + buf.toString());
                    Location loc = new Location("Geo");
                    loc.setLatitude(address.getLatitude());
                    loc.setLongitude(address.getLongitude());
                    return loc;


                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // On any failure, including no match, null is passed on to mapFragment.update.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Location location) {
                mapFragment.update(location);
                moveMapToAddressTask = null;
            }
        };

        moveMapToAddressTask.execute(addressText);
    }

    private void fetchAddressFromLocation(Location location) {
        @SuppressLint("StaticFieldLeak") AsyncTask<Location, Void, String> lookUpTask = new AsyncTask<Location, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Setting the tag to 1 before the background work marks a lookup as running. The
                // listener's null-tag checks then skip recentring the map and starting a duplicate
                // lookup from a coarse fix.
                addressInput.setTag(1);
                startPendingProgress();
            }

            @Override
            protected String doInBackground(Location... params) {
                try {
                    Geocoder geocoder = new Geocoder(getActivity(), LocationTrackerService.getLocalBaseOnLocation(autoCompleteAdapter.getCurrentCountryCode()));
                    Address address = geocoder.getFromLocation(params[0].getLatitude(),
                            params[0].getLongitude(), 1).get(0);
                    StringBuilder buf = new StringBuilder();
                    int maxAddressLine = address.getMaxAddressLineIndex();
                    // Joins address lines 0 to maxIndex inclusive: a maxIndex of -1 gives an empty
                    // string, not null.
                    for (int i = 0; i <= maxAddressLine; i++) {
                        if (buf.length() > 0) {
                            buf.append(", ");
                        }
                        buf.append(address.getAddressLine(i));
                    }

                    return buf.toString();

                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                Log.d("step1", "current address #" + s);
                // The result, or null on failure, becomes the tag. A null tag lets the next fix of
                // any accuracy retry the lookup and recentre the map.
                addressInput.setTag(s);
                // Text is filled only if the field is still empty, so anything typed during the
                // lookup is kept; the tag still records the geocoded address.
                if (addressInput.length() == 0) {
                    addressInput.setText(s);
                }

                // Resumes a doSubmitForm call that was waiting for an address.
                if (afterGetAddressTask != null) {
                    afterGetAddressTask.run();
                }

                endPendingProgress();
            }
        };

        lookUpTask.execute(location);
    }

    private void loadInscom() {
        // Asks the API for Inscoms at the map centre. Success and failure both go through the
        // activity's LiveData, which can take postValue from any thread and delivers on the main
        // thread to the observers in onViewCreated.
        showWaitingDialog();
        Coroutines coroutines = new Coroutines();
        coroutines.<InscomsResponse.InscomsData>call(continuation -> ServiceProvider.INSTANCE.createAgentApiService()
                .findSuggestInscoms(mapFragment.getCenterLatLng().latitude,
                        mapFragment.getCenterLatLng().longitude, continuation), (it, throwable) -> {
                    if (throwable != null) {
                        ((CreateOrderActivity) (getParentActivity())).loadInscomException.postValue(throwable);
                    } else {
                        ((CreateOrderActivity) (getParentActivity())).inscomData.postValue(it);
                    }
                });
    }

    @Override
    public void handleApiError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // For the Inscom-not-found error, a dialog with "!" appended to its message finishes
            // the activity when its button is pressed. The base handler runs afterwards for every
            // error.
            if (apiException.getErrorCode() == FailMessageFactory.USER_ERROR_INSCOM_NOT_FOUND) {
                String errorMessage = FailMessageFactory.getMessage(getContext(), apiException.getErrorCode());
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity()) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        getActivity().finish();
                    }
                };

                confirmDialog.getMessage().setText(errorMessage);
                confirmDialog.getMessage().append("!");

                confirmDialog.getCloseButton().setText(R.string.string_Close);
                confirmDialog.show();
            }
        }
        super.handleApiError(e);
    }

    private void initMap() {
        try {
            FragmentManager manager = getChildFragmentManager();
            Fragment fragment = manager.findFragmentByTag("ORDER_MAP_FRAGMENT");

            // A map fragment already restored under the tag is reused as it is, returning before
            // the touch listener or initial location is set.
            if (fragment != null) {
                mapFragment = (OrderMapFragment) fragment;
                return;
            }

            mapFragment = new OrderMapFragment();
            // Lifts the pin while the map is pressed and drops it on release. The two animator
            // sets are created on first use and restarted afterwards.
            mapFragment.setTouchListener(new OrderMapFragment.MapTouchListener() {

                public AnimatorSet pinDownAnim;
                public AnimatorSet pinUpAnim;

                @Override
                public void onMapTouch(MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The pin wrapper's tag holds the intro drop animation from
                            // onCreateView; the first touch cancels it and clears the tag.
                            if (pinWrapper.getTag() != null
                                    && pinWrapper.getTag() instanceof AnimatorSet) {
                                ((AnimatorSet) pinWrapper.getTag()).cancel();
                                pinWrapper.setTag(null);
                            }

                            if (pinDownAnim != null && pinDownAnim.isRunning()) {
                                pinDownAnim.cancel();
                            }

                            if (pinUpAnim == null) {
                                // pinAnimation starts the set it returns, so creating it here also
                                // plays it.
                                pinUpAnim = pinAnimation(false);
                            } else if (!pinUpAnim.isRunning()) {
                                pinUpAnim.start();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (pinUpAnim != null && pinUpAnim.isRunning()) {
                                pinUpAnim.cancel();
                            }

                            if (pinDownAnim == null) {
                                pinDownAnim = pinAnimation(true);
                            } else if (!pinDownAnim.isRunning()) {
                                pinDownAnim.start();
                            }

                            break;
                    }
                }
            });

            // An initial position is passed only when both coordinates are non-zero. A saved point
            // on the equator (latitude 0) therefore opens without one.
            if (configData != null
                    && configData.getLatitude() != 0
                    && configData.getLongitude() != 0) {
                Location location = new Location("geo");
                location.setLatitude(configData.getLatitude());
                location.setLongitude(configData.getLongitude());

                Log.d("step1", "init map location #" + location.getLatitude() + "," + location.getLongitude());
                Bundle args = new Bundle();
                args.putParcelable("initLoc", location);
                mapFragment.setArguments(args);
            }

            mapFragment.setOnTouchListener(new TouchOutsideDismissKeyDetector()
                    .setCurrentEdittext(addressInput));

            FragmentTransaction transaction = manager.beginTransaction();

            // The map goes into the map container, and executePendingTransactions attaches it
            // before this method returns.
            transaction.add(R.id.activity_new_order_step1_map_content_span, mapFragment, "ORDER_MAP_FRAGMENT");
            transaction.commit();
            manager.executePendingTransactions();
        } catch (Throwable e) {
            // On any failure the error is only printed, and mapFragment may be unset or not
            // attached.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(step1Layout, container, false);

        mapSpan = view.findViewById(R.id.activity_new_order_step1_map_content_span);
        mapPinShadow = view.findViewById(R.id.activity_new_order_step1_map_pin_shadow);
        penddingProgress = view.findViewById(R.id.activity_new_order_step1_address_pending_progress);
        // One full turn per second, restarting forever until endPendingProgress stops it.
        rotateAnim = ObjectAnimator.ofFloat(penddingProgress, View.ROTATION, 0.0f, 360.0f);
        rotateAnim.setDuration(1000L);
        rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        pinWrapper = view.findViewById(R.id.activity_new_order_step1_map_pin_wrapper);

        // Pin and shadow stay hidden until pinAnimation's start listener shows them.
        pinWrapper.setVisibility(View.INVISIBLE);
        mapPinShadow.setVisibility(View.INVISIBLE);

        // Delayed 500 ms so the pin has a measured height. The pin starts 1.5 heights above its
        // rest point and drops to half a height, with the shadow shrinking from 1.8 to 1. Example:
        // height 80 starts at -120 and lands at -40. The set is kept in the tag so a touch can
        // cancel it.
        pinWrapper.postDelayed(() -> {
            mapPinShadow.setTranslationY(-pinWrapper.getHeight() / 2);
            pinWrapper.setTranslationY(-pinWrapper.getHeight() * 3 / 2);
            pinWrapper.setAlpha(0.1f);
            mapPinShadow.setScaleX(1.8f);
            mapPinShadow.setScaleY(1.8f);

            AnimatorSet anim = pinAnimation(true);
            pinWrapper.setTag(anim);
        }, 500);

        addressInput = view.findViewById(R.id.activity_new_order_step1_address_input);
        // The suggestion adapter is built with the maps API key from shared preferences.
        autoCompleteAdapter = new PlacesAutoCompleteAdapter(getActivity(),
                R.layout.item_simple_list, SharedPrefUtil.getGmapApiKey(getActivity()));
        addressInput.setAdapter(autoCompleteAdapter);
        addressInput.clearFocus();

        // The Done key moves the map to the typed text. Returning false keeps the default Done
        // handling.
        addressInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus();
                updateMapFromAddress(v.getText().toString());
            }
            return false;
        });

        // When a suggestion is picked, the field already holds its text, and that text is
        // geocoded.
        addressInput.setOnItemClickListener((parent, itemView, position, id) -> {
            itemView.clearFocus();
            updateMapFromAddress(addressInput.getText().toString());
        });

        View clearButton = view.findViewById(R.id.activity_new_order_step1_address_clear);

        attachThumbnail = view.findViewById(R.id.activity_new_order_step1_attach_thumbnail);

        mapPinButton = view.findViewById(R.id.activity_new_order_step1_map_pin_button);
        mapPinCameraButton = view.findViewById(R.id.activity_new_order_step1_map_pin_camera);
        mapPinGalleryButton = view.findViewById(R.id.activity_new_order_step1_map_pin_gallery);

        clearButton.setOnClickListener(this);
        mapPinButton.setOnClickListener(this);
        mapPinCameraButton.setOnClickListener(this);
        mapPinGalleryButton.setOnClickListener(this);
        view.findViewById(R.id.activity_new_order_step1_next_button).setOnClickListener(this);
        view.findViewById(R.id.activity_new_order_step1_cancel_order_button).setOnClickListener(this);

        return view;
    }

    /**
     * Builds and starts the pin animation. expand=true drops the pin: alpha to 1 in 200 ms,
     * translation to -height/2 and shadow scale to 1 with a 650 ms bounce. expand=false lifts it:
     * alpha 0.5, translation -2*height/3 and shadow scale 1.5 over 300 ms. Only end values are
     * given, so each runs from the current state. Example: height 90 drops to -45 and lifts to
     * -60.
     */
    private AnimatorSet pinAnimation(boolean expand) {
        final AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator alphaPin;
        ObjectAnimator alphaShadow;
        ObjectAnimator translatePin;
        ObjectAnimator scaleXShadow;
        ObjectAnimator scaleYShadow;

        if (expand) {
            alphaPin = ObjectAnimator.ofFloat(pinWrapper, View.ALPHA, 1.0f);
            alphaShadow = ObjectAnimator.ofFloat(mapPinShadow, View.ALPHA, 1.0f);
            translatePin = ObjectAnimator.ofFloat(pinWrapper, View.TRANSLATION_Y, -pinWrapper.getHeight() / 2);
            scaleXShadow = ObjectAnimator.ofFloat(mapPinShadow, View.SCALE_X, 1.0f);
            scaleYShadow = ObjectAnimator.ofFloat(mapPinShadow, View.SCALE_Y, 1.0f);

            alphaPin.setDuration(200);
            alphaShadow.setDuration(200);
            translatePin.setDuration(650);
            scaleXShadow.setDuration(650);
            scaleYShadow.setDuration(650);

            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            alphaPin.setInterpolator(accelerateInterpolator);
            alphaShadow.setInterpolator(accelerateInterpolator);
            translatePin.setInterpolator(new BounceInterpolator());
            scaleXShadow.setInterpolator(new BounceInterpolator());
            scaleYShadow.setInterpolator(new BounceInterpolator());
        } else {
            alphaPin = ObjectAnimator.ofFloat(pinWrapper, View.ALPHA, 0.5f);
            alphaShadow = ObjectAnimator.ofFloat(mapPinShadow, View.ALPHA, 0.5f);
            translatePin = ObjectAnimator.ofFloat(pinWrapper, View.TRANSLATION_Y, -pinWrapper.getHeight() * 2 / 3);
            scaleXShadow = ObjectAnimator.ofFloat(mapPinShadow, View.SCALE_X, 1.5f);
            scaleYShadow = ObjectAnimator.ofFloat(mapPinShadow, View.SCALE_Y, 1.5f);

            alphaPin.setDuration(300);
            alphaShadow.setDuration(300);
            translatePin.setDuration(300);
            scaleXShadow.setDuration(300);
            scaleYShadow.setDuration(300);

            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            alphaPin.setInterpolator(decelerateInterpolator);
            alphaShadow.setInterpolator(decelerateInterpolator);
            translatePin.setInterpolator(decelerateInterpolator);
            scaleXShadow.setInterpolator(decelerateInterpolator);
            scaleYShadow.setInterpolator(decelerateInterpolator);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                pinWrapper.setVisibility(View.VISIBLE);
                mapPinShadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.play(alphaPin)
                .with(translatePin)
                .with(scaleXShadow)
                .with(scaleYShadow)
                .with(alphaShadow);


        animatorSet.start();
        return animatorSet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_order_step1_address_clear:
                addressInput.setText("");
                break;
            case R.id.activity_new_order_step1_next_button:
                doSubmitForm();
                break;
            case R.id.activity_new_order_step1_cancel_order_button:
                getActivity().finish();
                break;
            case R.id.activity_new_order_step1_map_pin_button:
                // Toggles the camera and gallery buttons, using the camera button's visibility as
                // the current state.
                setVisibilityMediaAction(mapPinCameraButton.getVisibility() != View.VISIBLE);
                break;
            case R.id.activity_new_order_step1_map_pin_camera:
                if (SystemUtils.checkGrantedCameraPermissionStatus(getActivity())) {
                    imageHelper.takeImageFromCamera();
                } else {
                    // Request code 12 is mapped back to the camera in onRequestPermissionsResult,
                    // and 13 to the gallery.
                    requestPermissions(SystemUtils.getRequestCameraPermission(), 12);
                }
                // The media buttons slide back whichever choice was made, even while a permission
                // request is pending.
                setVisibilityMediaAction(false);
                break;
            case R.id.activity_new_order_step1_map_pin_gallery:
                if (SystemUtils.checkGrantedCameraPermissionStatus(getActivity())) {
                    imageHelper.takeImageFromGallery();
                } else {
                    requestPermissions(SystemUtils.getRequestStorePermission(), 13);
                }
                setVisibilityMediaAction(false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission abandons the action, and so does the empty result array of an
        // interrupted request.
        if (grantResults.length == 0) {
            return;
        }
        for (int state : grantResults) {
            if (state != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // The action that asked for permission runs again once every permission in the result is
        // granted.
        switch (requestCode) {
            case 12:
                imageHelper.takeImageFromCamera();
                break;

            case 13:
                imageHelper.takeImageFromGallery();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper turns the result into a local image path; a blank path leaves the photo and
        // thumbnail unchanged.
        String imagePath = imageHelper.handleResult(null, requestCode, resultCode, data);

        if (!StringUtils.isBlank(imagePath)) {

            // The upload starts before the thumbnail is shown, so uploadingHousePhoto is already
            // set if the user presses Next right away.
            doUploadHousePhoto(imagePath);

            AnimatorUtils.startZoomVisible(300, true, attachThumbnail);
            ImageCache.getInstance().loadImageFromLocal(attachThumbnail,
                    imagePath,
                    getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_width),
                    getResources().getDimensionPixelSize(R.dimen.order_item_thumbnail_height));
        }
    }

    private void doUploadHousePhoto(String imagePath) {
        // Cleared first so the previous photo can't be submitted while the new one uploads; a
        // failed upload leaves it null.
        uploadedFile = null;
        uploadingHousePhoto = new RequestUploadHousePhoto(getActivity(), imagePath) {
            @Override
            protected void onSuccess(UploadedFile resultData) {
                super.onSuccess(resultData);
                uploadingHousePhoto = null;
                uploadedFile = resultData;

                // Runs a submission deferred by doSubmitForm once, then forgets it.
                if (afterUploadTask != null) {
                    afterUploadTask.run();
                    afterUploadTask = null;
                }
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
                uploadingHousePhoto = null;
            }
        };

        // No request dialog here; doSubmitForm shows its own uploading dialog only if the user
        // submits during the upload.
        uploadingHousePhoto.disableWaitingDialog();
        uploadingHousePhoto.executeRequest();
    }

    private void prepareInscomSelectDialog() {
        // Uses the Inscoms already cached in the activity; otherwise loads them, and the
        // inscomData observer opens the dialog.
        InscomsResponse.InscomsData inscoms = getParentActivity().inscomData.getValue();
        if (inscoms != null) {
            showInscomSelectionDialog(inscoms.getInscoms(), inscoms.getSuggestInscoms());
        } else {
            loadInscom();
        }
    }

    private void showInscomSelectionDialog(List<Inscom> inscoms, List<Inscom> suggestInscoms) {
        // An empty or missing list only shows a not-found message and stops the submission.
        if (inscoms == null || inscoms.isEmpty()) {
            new ConfirmDialog(getActivity(), getString(R.string.message_inscom_not_found)).show();
            return;
        }

        Inscom currentInscom = configData.getSelectedInscom();
        // A cloned order that already has an Inscom skips the dialog and continues submitting with
        // it.
        if (currentInscom != null && configData.isCloneOrder()) {
            selectInscom = currentInscom;
            doSubmitForm();
            return;
        }
        for (Inscom inscom : inscoms) {
            // Pre-marks the Inscom chosen earlier, matched by id.
            inscom.setSelected(currentInscom != null && currentInscom.getId().equals(inscom.getId()));
        }
        SelectInscomDialog dialog = new SelectInscomDialog(getActivity());

        dialog.setItemClickListener((rootView, itemView, position) -> {
            try {
                // The position indexes the suggestion list or the full list, depending on which
                // list view was tapped.
                Inscom newInscom = (rootView.getId() == R.id.dialog_select_suggest_inscom_list ? suggestInscoms : inscoms).get(position);
                // Switching to a different Inscom drops inventory choices made for the previous
                // one.
                if (configData != null && currentInscom != null && !StringUtils.equals(currentInscom.getId(), newInscom.getId())) {
                    configData.clearInventorySelection();
                    getParentActivity().inventoryData = null;
                }

                dialog.dismiss();
                // Set before resubmitting so didSelectAddress goes on to nextStep instead of
                // reopening this dialog.
                selectInscom = newInscom;
                doSubmitForm();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialog.setData(inscoms, suggestInscoms);
        dialog.show();
    }

    private WaitingDialog submitWaitingDialog;
    protected Inscom selectInscom;

    /**
     * Re-entrant submission gate: upload done, then address known, then auto-filled address
     * confirmed, then Inscom chosen, then nextStep. Each waiting stage stores this method as a
     * Runnable, and the finished upload, address lookup or Inscom choice calls it again.
     */
    protected void doSubmitForm() {
        if (uploadingHousePhoto != null) {
            afterUploadTask = () -> doSubmitForm();

            if (submitWaitingDialog == null) {
                submitWaitingDialog = new WaitingDialog(getActivity());
                submitWaitingDialog.setCancelable(true);
                submitWaitingDialog.getMessage().setText(R.string.string_Uploading);
                submitWaitingDialog.show();
            } else {
                if (!submitWaitingDialog.isShowing()) {
                    submitWaitingDialog.getMessage().setText(R.string.string_Uploading);
                    submitWaitingDialog.show();
                }
            }

            ToastUtils.showShortToast(getActivity(), R.string.message_Waiting_house_photo_upload);
            return;
        }

        String address = getOrderAddress();

        // With no text and no geocoded tag there is no address yet, so it waits for
        // fetchAddressFromLocation to call back.
        if (StringUtils.isBlankOrNull(address)) {
            if (submitWaitingDialog == null) {
                submitWaitingDialog = new WaitingDialog(getActivity());
                submitWaitingDialog.getMessage().setText(R.string.message_Geting_your_location);
                submitWaitingDialog.setCancelable(true);
                submitWaitingDialog.show();
            } else {
                if (!submitWaitingDialog.isShowing()) {
                    submitWaitingDialog.getMessage().setText(R.string.message_Geting_your_location);
                    submitWaitingDialog.show();
                }
            }

            afterGetAddressTask = () -> doSubmitForm();
            return;
        }

        try {
            // Closes the waiting dialog from an earlier deferred pass.
            if (submitWaitingDialog != null && submitWaitingDialog.isShowing()) {
                submitWaitingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean clearSubmitData = isAddressAutoFill();

        if (clearSubmitData) {
            // Cloned orders skip the address confirmation.
            if (configData.isCloneOrder()) {
                didSelectAddress(address);
                return;
            }

            YesNoDialog dialog = new YesNoDialog(getActivity(), (dialogInterface, which) -> {
                dialogInterface.dismiss();
                if (which == 1) {
                    // Clearing the tag makes isAddressAutoFill false, so the pass through the
                    // Inscom dialog doesn't ask again. getOrderAddress still reads the text.
                    addressInput.setTag("");
                    didSelectAddress(address);
                } else {
                    // On No, the whole address is selected and the keyboard opened for editing.
                    addressInput.requestFocus();
                    addressInput.setSelection(0, addressInput.length());
                    SystemUtils.showKeyboard(addressInput);
                }
            });

            // Message: the address in grey, a blank line, then the confirmation prompt at 85% of
            // the message text size.
            dialog.getMessage().setText(StringUtils.
                    setTextStyle(addressInput.getText().toString(), Color.parseColor("#757377"), Typeface.NORMAL));
            dialog.getMessage().append("\n\n");
            dialog.getMessage().append(StringUtils.setTextStyle(getString(addressConfirmMessage),
                    Typeface.NORMAL, (int) (dialog.getMessage().getTextSize() * 0.85f)));

            dialog.getYesButton().setText(R.string.string_Yes);
            dialog.getNoButton().setText(R.string.string_No);
            dialog.show();
        } else {
            didSelectAddress(address);
        }

    }

    private void didSelectAddress(String address) {
        if (selectInscom == null) {
            prepareInscomSelectDialog();
            return;
        }
        nextStep(address);
    }

    private void nextStep(String address) {
        // A changed address (ignoring case) invalidates inventory and package choices carried over
        // from an earlier order.
        if (!StringUtils.equalsIgnoreCase(configData.getAddress(), address)) {
            //clear current selection of inventory and package if any init from order detail
            configData.clearInventorySelection();
            getParentActivity().inventoryData = null;
        }
        configData.setAddress(address);
        configData.setHousePhoto(uploadedFile);
        configData.setSelectedInscom(selectInscom);

        // Map coordinates are stored only when the map reports a centre; otherwise the earlier
        // values stay.
        LatLng centerLocation = mapFragment.getCenterLatLng();
        if (centerLocation != null) {
            configData.setLatitude(centerLocation.latitude);
            configData.setLongitude(centerLocation.longitude);
        }
        // Moves the parent activity to the next step's tab.
        getParentActivity().showTap(1);
    }

    /**
     * Returns the typed text if not blank, otherwise the geocoded String tag. A null tag or the
     * Integer 1 of a running lookup gives null. Example: blank field with tag "12 Main St" returns
     * "12 Main St".
     */
    private String getOrderAddress() {
        String address;

        if (StringUtils.isBlank(addressInput)) {
            if (addressInput.getTag() != null && addressInput.getTag() instanceof String) {
                address = (String) addressInput.getTag();
            } else {
                address = null;
            }
        } else {
            address = addressInput.getText().toString();
        }
        return address;
    }

    private boolean isAddressAutoFill() {
        if (addressInput.length() == 0
                || addressInput.getTag() == null
                || !(addressInput.getTag() instanceof String)) {
            return false;
        }

        // True only when the text exactly matches the geocoded tag, so any edit by the user turns
        // this false.
        return StringUtils.equals((String) addressInput.getTag(), addressInput.getText().toString());
    }

    /**
     * Slides the camera and gallery buttons between the pin button's position and their own.
     * Example: pin left 600 and camera left 400 give a start offset of +200 that animates to 0
     * when showing, and the reverse when hiding.
     */
    protected void setVisibilityMediaAction(final boolean visibility) {
        AnimatorSet aniSet = new AnimatorSet();

        BaseInterpolator interlopator;

        if (visibility) {
            interlopator = new OvershootInterpolator();
            ObjectAnimator camera = ObjectAnimator.ofFloat(mapPinCameraButton, "translationX",
                    mapPinButton.getLeft() - mapPinCameraButton.getLeft(), 0);
            ObjectAnimator gallery = ObjectAnimator.ofFloat(mapPinGalleryButton, "translationX",
                    mapPinButton.getLeft() - mapPinGalleryButton.getLeft(), 0);

            aniSet.play(camera).with(gallery);
        } else {
            interlopator = new AnticipateInterpolator();
            ObjectAnimator camera = ObjectAnimator.ofFloat(mapPinCameraButton,
                    "translationX", 0, mapPinButton.getLeft() - mapPinCameraButton.getLeft());
            ObjectAnimator gallery = ObjectAnimator.ofFloat(mapPinGalleryButton,
                    "translationX", 0, mapPinButton.getLeft() - mapPinGalleryButton.getLeft());
            aniSet.play(camera).with(gallery);
        }

        // Both child animators share one 300 ms duration and the interpolator chosen above:
        // overshoot when showing, anticipate when hiding.
        for (Animator anim : aniSet.getChildAnimations()) {
            anim.setDuration(300);
            anim.setInterpolator(interlopator);
        }

        aniSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Buttons become visible as the show animation starts, but are hidden only after
                // the hide animation ends, so they stay visible while sliding back.
                if (visibility) {
                    mapPinCameraButton.setVisibility(View.VISIBLE);
                    mapPinGalleryButton.setVisibility(View.VISIBLE);
                    mapPinButton.setBackgroundResource(R.drawable.ico_mappin_close);
                } else {
                    mapPinButton.setBackgroundResource(R.drawable.ico_mappin_photo);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visibility) {
                    mapPinCameraButton.setVisibility(View.INVISIBLE);
                    mapPinGalleryButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        aniSet.start();
    }


}
