/*
 * The second signup screen collects the agent's name, address, country, BRE number and an avatar,
 * then posts them and moves on to step 3. Setup wires the views, fills the fields from the cached
 * user info and from any social avatar passed in the launching intent, and loads a background
 * image. The address autocomplete adapter gets the selected country code from the spinner and the
 * current location from the location tracker. On submit the form is checked, a state is taken from
 * a picked suggestion or chosen in a dialog, and the request is sent with the avatar file name
 * returned by an earlier upload, if there was one.
 */
package com.jalveria.android.agentapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import com.jalveria.android.agentapp.adapter.PlacesAutoCompleteAdapter;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.StateSelectionDialog;
import com.jalveria.android.agentapp.entity.SuggestAddress;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.entity.UserInfo;
import com.jalveria.android.agentapp.service.LocationTrackerService;
import com.jalveria.android.agentapp.service.request.RequestPostChangeUserInfo;
import com.jalveria.android.agentapp.service.request.RequestUploadAvatar;
import com.jalveria.android.agentapp.utils.AddressUtils;
import com.jalveria.android.agentapp.utils.AnimatorUtils;
import com.jalveria.android.agentapp.utils.AppBackgroundManager;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.utils.ToastUtils;
import com.jalveria.android.agentapp.utils.cache.ImageCache;
import com.jalveria.android.agentapp.view.BaseImageView;
import com.jalveria.android.agentapp.view.TouchOutsideDismissKeyDetector;

import java.util.ArrayList;
import java.util.List;

public class SignupStep2Activity extends BaseActivity implements View.OnClickListener{

	private BaseImageView avatarButton;
	private EditText firstName;
	private EditText lastName;
	private Spinner countrySelect;
    private AutoCompleteTextView address;
	private EditText breNumber;

	private TakeImageHelper<BaseActivity> imageHelper;
	private PlacesAutoCompleteAdapter addressAdapter;
    /**
     * Codes parallel to array_country_name: the spinner position indexes both arrays, so the two
     * resources must keep the same order and length.
     */
    private String[] countryCode;
    private View cameraButton;
    private View galleryButton;
    protected boolean uploading;
    /**
     * Last fix passed to updateLocation; it is sent with the form and stays null if no location
     * has arrived yet.
     */
    protected Location currentLoc;
    /**
     * Server file name from the last successful avatar upload, or null while no upload has
     * succeeded.
     */
    protected String uploadedAvatar;
    /**
     * Avatar URL from the "socialAvatar" intent extra, forwarded unchanged in the submit request.
     */
    private String socialAvatar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The codes are loaded before any view is wired, because the spinner listener and every
        // submit path index into this array.
        countryCode =getResources().getStringArray(R.array.array_country_code);
		setContentView(R.layout.activity_sign_up_step2_layout);
        // The background view is returned so it can be filled after bindFromAction has populated
        // the form.
        BaseImageView background=onCreateView(savedInstanceState);
		bindFromAction();
        loadBackground(background);		
	}

    private BaseImageView onCreateView(Bundle savedInstanceState) {
        imageHelper= new TakeImageHelper<BaseActivity>(this, true);
		imageHelper.onRestoreState(savedInstanceState);
		BaseImageView background=findViewById(R.id.activity_signup_2_background);
		avatarButton=findViewById(R.id.activity_signup_2_avatar_button);
		firstName=findViewById(R.id.activity_signup_2_first_name);
		lastName=findViewById(R.id.activity_signup_2_last_name);
		address=findViewById(R.id.activity_signup_2_address_name);
		breNumber=findViewById(R.id.activity_signup_2_bre);
		countrySelect=findViewById(R.id.activity_signup_2_country);
		// The listener dereferences addressAdapter, which is assigned further down in this method,
		// so it relies on the selection callback arriving after onCreateView returns.
		countrySelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                addressAdapter.setCurrentCountryCode(countryCode[position]);
                
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
		
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, R.layout.item_country,getResources().getStringArray(R.array.array_country_name));
		countrySelect.setAdapter(adapter);
		findViewById(R.id.root_view_id).setOnTouchListener(new TouchOutsideDismissKeyDetector().setCurrentEdittext(firstName, lastName,address,breNumber));

		addressAdapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_spinner_dropdown_item,SharedPrefUtil.getGmapApiKey(this));
        address.setAdapter(addressAdapter);
        // The chosen suggestion's description is kept in the view tag; getSelectedState compares
        // it with the current text to tell whether the address was edited after picking.
        address.setOnItemClickListener((parent, view, position, id) -> {
            SuggestAddress selectAddress = addressAdapter.getItem(position);
            address.setTag(selectAddress.description);
        });

        cameraButton = findViewById(R.id.activity_signup_2_avatar_from_camera);
        galleryButton = findViewById(R.id.activity_signup_2_avatar_from_gallery);
        
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        avatarButton.setOnClickListener(this);
        findViewById(R.id.activity_signup_2_action_back).setOnClickListener(this);
        findViewById(R.id.activity_signup_2_continue_button).setOnClickListener(this);
        return background;
    }

    private void loadBackground(BaseImageView background) {
        // A non-blank cached URL is loaded with the blurred drawable as fallback; with no URL the
        // blurred drawable is shown directly.
        String url = SharedPrefUtil.getString(this, "agent_app_photo_login_page");
        if(!StringUtils.isBlankOrNull(url)){
                AppBackgroundManager.loadAndCacheImageBackground(background, url, R.drawable.bg_signup_blur);
                SharedPrefUtil.saveString(this, "agent_app_photo_login_page", url);						            
        }else{
            background.setImageResource(R.drawable.bg_signup_blur);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(imageHelper!=null){
        	imageHelper.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }
    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// The helper state is restored here as well as in onCreateView, so it is applied twice
    	// when a saved bundle exists.
    	imageHelper.onRestoreState(savedInstanceState);
    	super.onRestoreInstanceState(savedInstanceState);
    }

	private void bindFromAction() {
		try {
			Intent intent = getIntent();
			if(intent==null) return;
			// The action is cleared on the intent object so it is matched only once, and the focus
			// request is posted so it runs after the view has been laid out.
			if(StringUtils.equalsIgnoreCase(intent.getAction(), "EDIT_ADDRESS")){
				intent.setAction("");
				address.post(() -> address.requestFocus());		
			}
            UserInfo cache = SharedPrefUtil.getUserInfo(this);
            if(cache != null){
                if(!StringUtils.isBlankOrNull(cache.getAvatar())){
                     // Avatar size is 120 scaled pixels, for example 240 px at a scaledDensity of
                     // 2.0.
                     int avatarSize=(int) (120f*avatarButton.getResources().getDisplayMetrics().scaledDensity);
                    ImageCache.getInstance().loadImageFromHttp(avatarButton, cache.getAvatar(), avatarSize,avatarSize);
                }
                firstName.setText(cache.getFirstName());
                lastName.setText(cache.getLastName());
                if(!StringUtils.isBlankOrNull(cache.getBreNumber())){
                    breNumber.setText(cache.getBreNumber());
                }
                else breNumber.setText("");
                
            }
			// This runs after the cached avatar is requested, so a social avatar is requested last
			// for the same view.
			if(intent.hasExtra("socialAvatar")){
				this.socialAvatar = intent.getStringExtra("socialAvatar");
				int avatarSize=(int) (120f*avatarButton.getResources().getDisplayMetrics().scaledDensity);
                ImageCache.getInstance().loadImageFromHttp(avatarButton, socialAvatar, avatarSize,avatarSize);

			}

		}catch (Throwable throwable){
			// Any failure while filling the form is only logged, so the screen can open with some
			// fields left empty.
			throwable.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
        // Leaving this screen with back signs the user out before the default back handling.
        SignInActivity.signout(this);
		super.onBackPressed();
	}
	
    @Override
     protected void onResume() {
         super.onResume();
         // The last known location is accepted if it is at most 3600000 ms (one hour) old.
         // Otherwise the tracker is started in quick mode and the listener delivers the next fix.
         Location loc = LocationTrackerService.getLastKnowLocation(this,3600000L);
         if(loc!=null){
             updateLocation(loc);
         }
         else{
             LocationTrackerService.start(this);
             LocationTrackerService.onTrackerInQuickMode();
             LocationTrackerService.registerLocationChange(location-> {
                     updateLocation(location);
              });
         }
     }
 
     /**
      * Hands the fix to the address adapter and stops the tracker, so tracking ends after the
      * first location is received.
      */
     private void updateLocation(Location loc) {
         if(addressAdapter!=null){
             addressAdapter.setLocation(loc);
         }
         this.currentLoc=loc;
         LocationTrackerService.stop(this);
    }

     @Override
     protected void onDestroy() {
         // The tracker is also stopped here in case no location arrived while the screen was open.
         LocationTrackerService.stop(this);
         super.onDestroy();
     }

     /**
      * Slides the camera and gallery buttons out from the avatar or back into it. The offset is
      * avatar left minus button left: with avatar left 100 and camera left 300, showing animates
      * translationX from -200 to 0, so the button starts over the avatar.
      */
     private void setVisibilityMediaAction(final boolean visibility) {
        AnimatorSet set=new AnimatorSet();
        BaseInterpolator ti;
        if(visibility){
            ti= new OvershootInterpolator();
            set.play(ObjectAnimator.ofFloat(cameraButton, "translationX",avatarButton.getLeft()-cameraButton.getLeft(), 0)).with(
                            ObjectAnimator.ofFloat(galleryButton, "translationX", avatarButton.getLeft()-galleryButton.getLeft(), 0));
        }
        else {
            ti= new AnticipateInterpolator();
            set.play(ObjectAnimator.ofFloat(cameraButton, "translationX",0, avatarButton.getLeft()-cameraButton.getLeft())).with(
                            ObjectAnimator.ofFloat(galleryButton, "translationX", 0, avatarButton.getLeft()-galleryButton.getLeft()));
        }
        // Each child animation gets the same 300 ms duration and the chosen interpolator:
        // overshoot when showing, anticipate when hiding.
        for(Animator a:set.getChildAnimations()){
            a.setDuration(300);
            a.setInterpolator(ti);
        }
        set.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                // Buttons become visible before a show animation starts and turn invisible only
                // after a hide animation ends, so both slides can be seen.
                if(visibility){
                    cameraButton.setVisibility(View.VISIBLE);
                    galleryButton.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if(!visibility){
                    cameraButton.setVisibility(View.INVISIBLE);
                    galleryButton.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                
            }
        });
        set.start();        
    }
     
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_signup_2_action_back:
             SignInActivity.signout(this);
             finish();
            break;
        case R.id.activity_signup_2_avatar_button:
            // The menu toggles on the camera button's visibility, which is VISIBLE only after a
            // show animation has started.
            setVisibilityMediaAction(cameraButton.getVisibility()!=View.VISIBLE);
            break;
        case R.id.activity_signup_2_continue_button:
            if(validateForm()){
                doSubmitForm(null);                
            }
            break;
        case R.id.activity_signup_2_avatar_from_camera:
            // Both the camera and the gallery paths check the camera permission. Request code 12
            // or 13 tells onRequestPermissionsResult which action to retry, and the media buttons
            // are hidden in either case.
            if(SystemUtils.checkGrantedCameraPermissionStatus(this))
            imageHelper.takeImageFromCamera();
            else ActivityCompat.requestPermissions(this, SystemUtils.getRequestCameraPermission(), 12);
            setVisibilityMediaAction(false);
            break;
        case R.id.activity_signup_2_avatar_from_gallery:
            if(SystemUtils.checkGrantedCameraPermissionStatus(this))
            imageHelper.takeImageFromGallery();
            else ActivityCompat.requestPermissions(this, SystemUtils.getRequestCameraPermission(), 13);
            setVisibilityMediaAction(false);
            break;
        default:
            break;
        }
		
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result other than PERMISSION_GRANTED aborts, so the image action is retried only
        // when every requested permission was granted.
        boolean granted=true;
        for(int i:grantResults) if(i!=PackageManager.PERMISSION_GRANTED){
            granted=false;
            break;
        }
        if(!granted) return;
        switch (requestCode) {
        case 12:
            imageHelper.takeImageFromCamera();
            break;
        case 13:
            imageHelper.takeImageFromGallery();
        default:
            break;
        }
        
    }

    /**
     * Returns the state parsed from the address text only when that text still equals the picked
     * suggestion, ignoring case. An edited address, a missing tag or an exception gives null.
     */
    private String getSelectedState(){
        try{
            if(address.getTag()!=null && address.getTag() instanceof String){
                String temp= (String) address.getTag();
                String edit=address.getText().toString();
                if(StringUtils.equalsIgnoreCase(temp, edit)){
                    return AddressUtils.getStateFromAddress(edit, countryCode[countrySelect.getSelectedItemPosition()]);
                }
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
        return null;
    }
    
   
    /**
     * Builds the state list with states from the current suggestions first and the remaining
     * states of the selected country after them. A repeated state is removed and added again, so
     * suggestions giving CA, NY, CA become NY, CA.
     */
    private void showStateSelection() {
        String code=countryCode[countrySelect.getSelectedItemPosition()];
        List<String> stateList = new ArrayList<String>();
        int size=addressAdapter.getCount();
        for(int i=0;i<size;i++){
            SuggestAddress suggestAddress = addressAdapter.getItem(i);
            String state=AddressUtils.getStateFromAddress(suggestAddress.description, code);
            if(!StringUtils.isBlank(state)){
                stateList.remove(state);
                stateList.add(state);
            }
        }
        List<String> all = AddressUtils.getStateList(code);
        if(all!=null){
            all.removeAll(stateList);
            stateList.addAll(all);
        }
        StateSelectionDialog dialog = new StateSelectionDialog(this, stateList) {
            
            @Override
            protected void onStateSelected(String selectedState) {
                // Passing the chosen, non-null state makes doSubmitForm skip the lookup and send
                // at once.
                doSubmitForm(selectedState);
            }
        };
        // Only the "usa" and "can" codes get a state or province header; other countries keep the
        // dialog's default header.
        if(StringUtils.equalsIgnoreCase(code, "usa")){
            dialog.getHeader().setText(R.string.message_Select_your_State);
        }
        else if(StringUtils.equalsIgnoreCase(code, "can")){
            dialog.getHeader().setText(R.string.message_Select_your_Province);
        }
        dialog.show();
        
    }

    /**
     * A null state means it must be derived first; if that gives a blank value, the dialog is
     * shown and submission resumes from its callback.
     */
    private void doSubmitForm(String state) {
        if(state==null)
        {
            state=getSelectedState();
            if(StringUtils.isBlank(state)){
                showStateSelection();
                return;
            }
        }
        String code=countryCode[countrySelect.getSelectedItemPosition()];
        // uploadedAvatar is still null if the upload has not finished or has failed, so the
        // request is then built without an uploaded file name.
        new RequestPostChangeUserInfo(this, firstName.getText().toString(), lastName.getText().toString(), uploadedAvatar, address.getText().toString(), breNumber.getText().toString(),currentLoc,state,code, socialAvatar,null,null){
        	@Override
        	protected void onSuccess(UserInfo data) {
        		super.onSuccess(data);
				// On success the screen opens step 3 and finishes, so back from step 3 does not
				// return here.
				Intent goToStep3 = new Intent(SignupStep2Activity.this, SignupStep3Activity.class);
				startActivity(goToStep3);
				finish();
        	}

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                super.onFail(httpResponseCode, errorCode);
            }
            
        }.executeRequest();
       
    }

    /**
     * Fields are checked in screen order; only the first blank one is shaken with its toast, and
     * the method returns false there.
     */
    private boolean validateForm() {
		if(StringUtils.isBlank(firstName)){
			AnimatorUtils.shake(firstName);
			ToastUtils.showShortToast(SignupStep2Activity.this, getString(R.string.message_Enter_First_name));
			return false;
		}
		else if(StringUtils.isBlank(lastName)){
			AnimatorUtils.shake(lastName);
			ToastUtils.showShortToast(SignupStep2Activity.this, getString(R.string.message_Enter_Last_name));
			return false;
		}
		else if(StringUtils.isBlank(address)){
			AnimatorUtils.shake(address);
			ToastUtils.showShortToast(SignupStep2Activity.this, getString(R.string.message_Please_enter_address));
			return false;
		}
		
		else if(StringUtils.isBlank(breNumber)){
			AnimatorUtils.shake(breNumber);
			ToastUtils.showShortToast(SignupStep2Activity.this, getString(R.string.message_Please_enter_BRE_number));
			return false;
		}
		
		return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleResult yields the picked image's local URI, or a blank value when the result does
        // not hold an image.
        String uri=imageHelper.handleResult(null, requestCode, resultCode, data);
        if(!StringUtils.isBlank(uri)){
            // The local image is shown at the avatar's current size right away, while the upload
            // runs in the background.
            ImageCache.getInstance().loadImageFromLocal(avatarButton, uri, avatarButton.getWidth(), avatarButton.getHeight());
            avatarButton.setTag(uri); 
            doUploadAvatar(uri);
         }
    }

     
    private void doUploadAvatar(String path) {
        // The previous file name is cleared first, so a submit during this upload does not send
        // the older avatar.
        this.uploadedAvatar=null;
        new RequestUploadAvatar(this, path) {
                 protected void onPostExecute(String result) {
                         uploading=true;
                 }
                 
                 protected void onSuccess(UploadedFile data) {
                     super.onSuccess(data);
                     uploading=false;
                     // The server's file name is stored for the next submit.
                     uploadedAvatar=data.getFileName();
                 }
                 
                 @Override
                 protected void onFail(int httpResponseCode, int errorCode) {
                     super.onFail(httpResponseCode, errorCode);
                     uploading=false;
                 }
                 
                 @Override
                 protected void onProgressUpdate(Long[] values) {
                         // Only the first progress value is logged.
                         Log.d("upload", "upload progress "+values[0]);
                 }
                 
         }.executeRequest();
     }
}
