/*
 * Runs the sign-in screen: a splash animation, an account field that is checked against the server
 * as the user types, and email/password, phone/temporary-password, Google and Facebook sign-in
 * paths. currentLoginMode is the shared state. The text watcher and the verify callbacks set it,
 * bindView turns it into button and field visibility, and validateInput and doSignin choose their
 * checks and request from it. Verification is debounced through a Runnable posted on the input
 * view, runs in lifecycleScope, and returns through the validUserName LiveData, which onCreate
 * observes. Google sign-in uses a GoogleApiClient whose connect, failure and activity-result
 * callbacks hand off to each other until fetchToken has a token.
 */
package com.jalveria.android.agentapp

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.plus.Plus
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.jalveria.android.agentapp.db.AppTradeInfo
import com.jalveria.android.agentapp.db.DBController
import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.dialog.ConfirmDialog
import com.jalveria.android.agentapp.dialog.TermsConditionsDialog
import com.jalveria.android.agentapp.dialog.WaitingDialog
import com.jalveria.android.agentapp.dialog.YesNoDialog
import com.jalveria.android.agentapp.service.request.RequestPostLogout
import com.jalveria.android.agentapp.service.v2.ServiceProvider
import com.jalveria.android.agentapp.service.v2.response.VerifyUserIsValidResult
import com.jalveria.android.agentapp.utils.AnimatorUtils
import com.jalveria.android.agentapp.utils.AppBackgroundManager
import com.jalveria.android.agentapp.utils.StringUtils
import com.jalveria.android.agentapp.utils.SystemUtils
import com.jalveria.android.agentapp.utils.ToastUtils
import com.jalveria.android.agentapp.view.BaseFacebookButton
import com.jalveria.android.agentapp.view.BaseImageView
import com.jalveria.android.agentapp.view.PhoneFormattingTextWatcher

import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener itself, so every button wired in onCreateView routes through the
 * single onClick dispatcher by view id.
 */
class SignInActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Request code for Google resolution and recovery intents. onActivityResult uses it to
         * tell Google results apart from everything it forwards to the Facebook CallbackManager.
         */
        private const val RC_SIGN_IN = 10000

        /**
         * Login modes held in currentLoginMode. Any other value, such as the initial -100 or the 0
         * set by the text watcher, falls into bindView's else branch and the validateInput checks
         * are skipped.
         */
        private const val LOGIN_MODE_EMAIL = 1
        private const val LOGIN_MODE_PHONE = 2
        private const val LOGIN_MODE_VERIFYING = 3
        private const val LOGIN_MODE_UNVERIFY = 4

        /**
         * Sends the logout request and clears the saved user info. It opens a new SignInActivity
         * with the SIGN_OUT action unless BaseActivity.getCurrentActivity() already returns a
         * SignInActivity, so a second sign-in screen is not stacked on the first.
         */
        @JvmStatic
        fun signout(context: Context) {
            RequestPostLogout(context).executeRequest()
            SharedPrefUtil.saveUserInfo(context, null)
            if(BaseActivity.getCurrentActivity() !is SignInActivity) {
                context.startActivity(Intent(context, SignInActivity::class.java).setAction("SIGN_OUT"))
            }
        }
    }

    /**
     * Duration in milliseconds of the splash pop-in and of the logo move in showLoginControl; the
     * content fade uses half of it (200 ms).
     */
    private val animDuration = 400

    private var betaLable:View? = null
    internal var splashLogo: View? = null
    private var logo: View? = null
    internal var backgroundView: BaseImageView? = null
    private var contentWrapper: View? = null

    private var verifyLabel: TextView? = null
    private var verifyProgress: View? = null

    private var supportButton: View? = null
    private var termsButton: View? = null
    private var privacyButton: View? = null

    internal var emailOrPhoneInput: EditText? = null
    private var forgetPasswordButton: View? = null
    private var signInButton: View? = null
    private var signupButton: View? = null

    private var sendComfirmationCodeButton: View? = null
    private var passwordSpan: View? = null
    private var passwordInput: EditText? = null

    private var googleButton: View? = null
    private var callbackManager: CallbackManager? = null
    private val facebookSignInCallback = FacebookLoginCallback(this)

    /**
     * settingLoading is set true by loadSetting. While it is true, the sign-up button stores its
     * work in afterSettingTask and shows settingWaitingDialog instead of acting at once.
     */
    internal var settingLoading = false
    internal var settingWaitingDialog: WaitingDialog? = null
    internal var afterSettingTask: Runnable? = null

    /**
     * Starts at -100, which matches no mode, so the first bindView call hides the password area
     * and sign-in button.
     */
    private var currentLoginMode = -100
    /**
     * Carries a verify result from performVerifyAccount to handleUserNameVerifyResult: the account
     * string when the server accepts it, null otherwise. postValue lets the coroutine publish it
     * for the observer.
     */
    private val validUserName = MutableLiveData<String>()

    /**
     * When loginCaptchaUrl or resendCaptchaUrl is non-blank, doSignin or doResendTempPassword
     * shows a captcha dialog before sending its request.
     */
    internal var loginCaptchaUrl: String? = null
    internal var loginCaptchaMessage: String? = null
    internal var resendCaptchaUrl: String? = null
    internal var resendCaptchaMessage: String? = null

    /**
     * Intent action this activity was started with; "SIGN_OUT" skips the splash animation in
     * onCreate.
     */
    private var signAction:String? = null
    /**
     * Cached terms dialog; when it is set, the terms button shows it again instead of issuing a
     * new TermsConditionRequest.
     */
    internal var termsConditionsDialog:TermsConditionsDialog? = null

    /**
     * Order matters here: onCreateView must run first, because every later step dereferences the
     * views it looks up with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FacebookSdk.sdkInitialize(applicationContext)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor("#32000000")
        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        onCreateView()
        registerFcmToken()

        if("://agentportal.example/portal/app/".contains("test")){ betaLable!!.visibility = View.VISIBLE }
        else{ betaLable!!.visibility = View.GONE }

        // Loads the background and starts fetching settings before the splash runs, so
        // settingLoading is already true if the user taps sign-up early.
        loadBackground(backgroundView!!)
        loadSetting()
        if(intent != null){
            signAction = intent.action
        }
        // The client is built but not connected here; authGoogleAccount or onActivityResult
        // connects it.
        mGoogleApiClient = buildGoogleClient()

        // The password area and sign-in button start hidden until a login mode is known.
        passwordSpan!!.visibility = View.INVISIBLE
        signInButton!!.visibility = View.INVISIBLE
        // Restores the saved account and picks the mode from its format alone, with no server
        // check. The text listener is attached only after this setText, so restoring the text does
        // not start a verify request.
        val savedAccount = SharedPrefUtil.getString(this, "KEY_SAVE_USER_AUTHEN_ACC")
        if(!StringUtils.isBlank(savedAccount)){
            emailOrPhoneInput!!.setText(savedAccount)

            // A saved value that is neither a valid email nor a valid phone is still shown, but
            // the mode stays at -100 and the password area stays hidden.
            if(StringUtils.isValidEmail(savedAccount)){
                currentLoginMode = LOGIN_MODE_EMAIL
                bindView()
            }else if(StringUtils.isValidPhone(savedAccount)){
                currentLoginMode = LOGIN_MODE_PHONE
                bindView()
            }
        }

        // Every edit decides the mode. A valid phone of exactly 12 characters or a valid email of
        // at least 5 characters starts a debounced verify. Any other text sets mode 0 and hides
        // the password controls at once.
        emailOrPhoneInput!!.addTextChangedListener(object: PhoneFormattingTextWatcher('-'){
            // Set before this listener truncates the text itself. The nested afterTextChanged that
            // s.delete triggers then returns early instead of verifying a second time.
            var selfChange = false
            override fun afterTextChanged(s: Editable) {
                if(selfChange){
                    selfChange = false
                    return
                }

                if(StringUtils.isValidPhone(s)){
                    // Only the exact length of 12 starts a verify. A longer value is cut back to
                    // 12 characters, and that cut does not verify by itself. validateInput later
                    // requires exactly 10 digits once the number is normalized.
                    if(s.length == 12){
                        currentLoginMode = LOGIN_MODE_VERIFYING
                        requestVerifyAccount(s.toString(), true)
                    }else if(s.length > 12){
                        selfChange = true
                        s.delete(12, s.length)
                    }
                    // The phone formatting in the superclass runs only for text that passed
                    // isValidPhone; emails are left unformatted.
                    super.afterTextChanged(s)
                }else if(s.length >= 5 && StringUtils.isValidEmail(s)){
                    currentLoginMode = LOGIN_MODE_VERIFYING
                    requestVerifyAccount(s.toString(), false)
                }else{
                    currentLoginMode = 0
                    bindView()
                }
            }
        })

        // The keyboard's Go action signs in the same way as the sign-in button. It returns false
        // when validation fails, so the editor's default handling still runs.
        passwordInput!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO){
                if(!validateInput()){
                    return@OnEditorActionListener false
                }

                val acc = emailOrPhoneInput!!.text.toString()
                doSignin(acc, passwordInput!!.text.toString(), null)
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        splashLogo!!.visibility = View.INVISIBLE
        // On the SIGN_OUT action the form appears at once and local user data is cleared.
        // Otherwise the splash pops in after 500 ms, and SplashAnimationListener continues from
        // there.
        if(StringUtils.equals(signAction, "SIGN_OUT")){
            contentWrapper!!.visibility = View.VISIBLE
            DBController.clearUserInfo(this)
            doClearCache()
        }else{
            // The splash pops in after a 500 ms delay. Alpha goes from 0 to 1 while both scales
            // grow from 0.2 to 1, all together.
            splashLogo!!.postDelayed({
                AnimatorSet().apply {
                    play(ObjectAnimator.ofFloat(splashLogo, View.ALPHA, 0f, 1f)).apply {
                        with(ObjectAnimator.ofFloat(splashLogo, View.SCALE_X, 0.2f, 1f))
                        with(ObjectAnimator.ofFloat(splashLogo, View.SCALE_Y, 0.2f, 1f))
                    }

                    // All three children are ObjectAnimators created just above, so the cast
                    // holds. Each gets the 400 ms duration and a shared overshoot interpolator.
                    val interpolator = OvershootInterpolator()
                    childAnimations.forEach {
                        (it as ObjectAnimator).apply {
                            duration = animDuration.toLong()
                            setInterpolator(interpolator)
                        }
                    }

                    addListener(SplashAnimationListener(this@SignInActivity))
                    start()
                }
            }, 500)
        }

        // Asks for calendar permission on every launch while it is not granted, using request code
        // 100.
        if(!SystemUtils.checkGrantedCalendarPermissionStatus(this)){
           val permissions = SystemUtils.getRequestCalandarPermission()
           ActivityCompat.requestPermissions(this, permissions, 100)
        }
        // Observing with this activity as owner delivers verify results only while the activity is
        // at least started, and removes the observer when it is destroyed.
        validUserName.observe(this, Observer { verifyAcc: String? -> handleUserNameVerifyResult(verifyAcc) })
    }

    /**
     * verifyAction is the latest debounced work; pendingVerify is its posted wrapper, kept so the
     * next keystroke can cancel it.
     */
    private var verifyAction: (() -> Unit)? = null
    private var pendingVerify: Runnable? = null
    private fun requestVerifyAccount(acc: String, phonLogin: Boolean){
        // drop the verify that is still waiting for its delay
        pendingVerify?.let {
            emailOrPhoneInput!!.removeCallbacks(it)
        }

        // When the delay ends, bindView shows the verifying state for the mode set by the watcher,
        // and then the request runs in lifecycleScope.
        verifyAction = {
            bindView()
            lifecycleScope.launch {
                performVerifyAccount(phonLogin, acc)
            }
        }

        // The lambda is captured into a local so the posted Runnable calls the action from this
        // call even if verifyAction is replaced later.
        val action = verifyAction
        pendingVerify = Runnable { action?.invoke() }
        emailOrPhoneInput!!.postDelayed(pendingVerify, 500)
    }

    /**
     * Sends the account as either email or phone, never both, and always ends by posting to
     * validUserName. It posts the account when the server flags it valid and null on rejection or
     * on any exception.
     */
    internal suspend fun performVerifyAccount(phonLogin: Boolean, acc: String?){
        val email = if(phonLogin) null else acc
        val phoneNumber = if(phonLogin) acc else null

        try{
            val service = ServiceProvider.createAgentApiService()
            val result = service.postVerifyUsernameIsValid(email, phoneNumber)

            // Any other result subtype fails this cast with a ClassCastException, which the catch
            // below turns into a null result.
            result as VerifyUserIsValidResult.VerifyResult
            if(result.validateEmail || result.validatePhone){
                // Posts the same string the user typed, so handleUserNameVerifyResult can compare
                // it with the current input.
                validUserName.postValue(if(phonLogin) phoneNumber else email)
            }else{
                validUserName.postValue(null)
            }
        }catch (e:Exception){
            validUserName.postValue(null)
        }
    }

    /**
     * A null result marks the account unverified whatever the input now holds. An accepted account
     * changes the mode only if it still equals the input, ignoring case; a reply for text the user
     * has since edited is ignored, and bindView only redraws the current mode.
     */
    private fun handleUserNameVerifyResult(verifyAcc: String?){
        if(verifyAcc == null){
            currentLoginMode = LOGIN_MODE_UNVERIFY
        }else{
            // The mode is chosen from the verified string's format: a valid phone gives PHONE,
            // anything else gives EMAIL.
            if(StringUtils.equalsIgnoreCase(verifyAcc, emailOrPhoneInput!!.text.toString())){
                currentLoginMode =
                    if(StringUtils.isValidPhone(verifyAcc)) LOGIN_MODE_PHONE
                    else LOGIN_MODE_EMAIL
            }
        }
        bindView()
    }

    /**
     * Bumps the load counter, sets settingLoading, and fires the settings request without its own
     * waiting dialog. The sign-up button shows a waiting dialog only if it is tapped while
     * loading.
     */
    private fun loadSetting(){
        AppTradeInfo.increaseLoadNumber(this)
        settingLoading = true

        SettingRequest(this).apply {
            disableWaitingDialog()
            executeRequest()
        }
    }

    /**
     * A stored background image URL is loaded and cached with bg_signin as fallback; with no URL,
     * bg_signin is set directly.
     */
    internal fun loadBackground(background:BaseImageView?){
        val url = SharedPrefUtil.getString(this, "agent_app_photo_login_page")
        if(!StringUtils.isBlankOrNull(url)) {
            AppBackgroundManager.loadAndCacheImageBackground(background, url, R.drawable.bg_signin)
            SharedPrefUtil.saveString(this, "agent_app_photo_login_page", url)
        }else{
            background!!.setImageResource(R.drawable.bg_signin)
        }
    }

    /**
     * Builds the Plus client with login and email scopes. A successful connect goes straight to
     * fetchToken. A failure records the ConnectionResult so authGoogleAccount can start its
     * resolution.
     */
    private fun buildGoogleClient(): GoogleApiClient {
        return GoogleApiClient.Builder(this)
            .addConnectionCallbacks(object: GoogleApiClient.ConnectionCallbacks {
                override fun onConnectionSuspended(cause: Int) {
                    Log.d("google", "onConnectionSuspended $cause")
                }

                override fun onConnected(connectionHint: Bundle?) {
                    Log.d("google", "onConnected $connectionHint")
                    fetchToken()
                }

            })
            .addOnConnectionFailedListener(object: GoogleApiClient.OnConnectionFailedListener {
                // googleButton.isSelected marks a connect the user started. Only then does a
                // failure immediately re-enter authGoogleAccount, which finds connectionResult set
                // and the client idle, and launches the resolution.
                override fun onConnectionFailed(result: ConnectionResult) {
                    Log.d("google", "onConnectionFailed $result")

                    connectionResult = result
                    if (googleButton!!.isSelected) {
                        authGoogleAccount()
                    }
                }
            })
            .addApi(Plus.API)
            .addScope(Plus.SCOPE_PLUS_LOGIN)
            .addScope(Scope("https://www.googleapis.com/auth/userinfo.email"))
            .build()
    }

    private var mGoogleApiClient: GoogleApiClient? = null
    private var connectionResult: ConnectionResult? = null
    /**
     * RC_SIGN_IN results come from Google resolution or recovery intents. The button is deselected
     * and the client reconnected, so a now-authorised account reaches onConnected and fetchToken.
     * All other request codes go to the Facebook CallbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            googleButton!!.isSelected = false
            Log.d("google", "authen $data")
            // Disconnecting first forces a fresh connect even when the client is already
            // connected, so onConnected and fetchToken fire again.
            if (mGoogleApiClient!!.isConnected) {
                mGoogleApiClient!!.disconnect()
            }
            mGoogleApiClient!!.connect()
        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Drops the Google connection whenever the activity stops; the next Google attempt reconnects
     * through authGoogleAccount.
     */
    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient!!.isConnected) {
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Clears the DB cache in a coroutine tied to this activity. Any Throwable is printed and
     * swallowed, so a failed clear does not stop the sign-out or sign-in flow.
     */
    internal fun doClearCache(){
        lifecycleScope.launch {
            try {
                DBController.clearCache(this@SignInActivity)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps currentLoginMode to the visibility of the password area, forgot-password, resend-code,
     * sign-in button, verify label and spinner, and to the bottom button slide.
     */
    private fun bindView() {
        // Every mode change wipes the password field, so a password typed for one account is never
        // carried over to another account or mode.
        passwordInput!!.setText("")
        when (currentLoginMode) {
            LOGIN_MODE_EMAIL ->{
                passwordInput!!.setHint(R.string.message_hint_Enter_your_Password)
                passwordSpan!!.visibility = View.VISIBLE
                forgetPasswordButton!!.visibility = View.VISIBLE
                sendComfirmationCodeButton!!.visibility = View.GONE
                signInButton!!.visibility = View.VISIBLE

                verifyLabel!!.visibility = View.GONE
                verifyProgress!!.visibility = View.GONE
                setVisibilitySignUpButton(false)
            };
            LOGIN_MODE_PHONE ->{
                passwordInput!!.setHint(R.string.message_hint_Confirmation_Code)
                sendComfirmationCodeButton!!.visibility = View.VISIBLE
                passwordSpan!!.visibility = View.VISIBLE
                signInButton!!.visibility = View.VISIBLE
                forgetPasswordButton!!.visibility = View.GONE

                verifyLabel!!.visibility = View.GONE
                verifyProgress!!.visibility = View.GONE
                setVisibilitySignUpButton(false)
            };
            // In VERIFYING the bottom buttons keep their current position, because
            // setVisibilitySignUpButton is not called.
            LOGIN_MODE_VERIFYING ->{
                forgetPasswordButton!!.visibility = View.GONE
                sendComfirmationCodeButton!!.visibility = View.GONE
                signInButton!!.visibility = View.INVISIBLE
                passwordSpan!!.visibility = View.INVISIBLE

                verifyLabel!!.setText(R.string.string_Verifying)
                verifyLabel!!.visibility = View.VISIBLE
                verifyProgress!!.visibility = View.VISIBLE
            };
            // The label text is chosen by the input's current format. If the text is neither a
            // valid phone nor a valid email, the label keeps whatever text it last had.
            LOGIN_MODE_UNVERIFY ->{
                val acc = emailOrPhoneInput!!.text

                if(StringUtils.isValidPhone(acc)){
                    verifyLabel!!.setText(R.string.message_Phone_number_not_found_please_request_new_account)
                }else if(StringUtils.isValidEmail(acc)){
                    verifyLabel!!.setText(R.string.message_Email_not_found_try_again_or_try_your_phone)
                }

                verifyLabel!!.visibility = View.VISIBLE
                verifyProgress!!.visibility = View.GONE
                forgetPasswordButton!!.visibility = View.GONE
                sendComfirmationCodeButton!!.visibility = View.GONE
                signInButton!!.visibility = View.INVISIBLE
                passwordSpan!!.visibility = View.INVISIBLE
                setVisibilitySignUpButton(true)
            };
            else ->{
                forgetPasswordButton!!.visibility = View.GONE
                sendComfirmationCodeButton!!.visibility = View.GONE
                signInButton!!.visibility = View.INVISIBLE
                passwordSpan!!.visibility = View.INVISIBLE
                verifyLabel!!.visibility = View.GONE
                verifyProgress!!.visibility = View.GONE
                setVisibilitySignUpButton(false)
            }
        }
    }

    /**
     * buttonHeight is the button's height. Hiding slides the four bottom buttons down by that
     * much, and showing returns them to 0. The translationY check skips restarting an animation
     * that is already at its target.
     */
    private fun setVisibilitySignUpButton(show: Boolean){
        val buttonHeight = this.resources.getDimensionPixelSize(R.dimen.general_button_size).toFloat()
        if(!show){
            // Only signupButton's translation is checked, and it stands for all four buttons,
            // which this method always moves together.
            if(signupButton!!.translationY != buttonHeight){
                signupButton!!.animate().cancel()
                signupButton!!.animate().translationY(buttonHeight)
                    .setInterpolator(AccelerateInterpolator()).setDuration(150).start()

                supportButton!!.animate().cancel()
                supportButton!!.animate().translationY(buttonHeight)
                    .setInterpolator(AccelerateInterpolator()).setDuration(150).start()

                termsButton!!.animate().cancel()
                termsButton!!.animate().translationY(buttonHeight)
                    .setInterpolator(AccelerateInterpolator()).setDuration(150).start()

                privacyButton!!.animate().cancel()
                privacyButton!!.animate().translationY(buttonHeight)
                    .setInterpolator(AccelerateInterpolator()).setDuration(150).start()
            }
        }else{
            if(signupButton!!.translationY != 0.0f){
                signupButton!!.animate().cancel()
                signupButton!!.animate().translationY(0.0f)
                    .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(400).start()

                supportButton!!.animate().cancel()
                supportButton!!.animate().translationY(0.0f)
                    .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(400).start()

                termsButton!!.animate().cancel()
                termsButton!!.animate().translationY(0.0f)
                    .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(400).start()

                privacyButton!!.animate().cancel()
                privacyButton!!.animate().translationY(0.0f)
                    .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(400).start()
            }
        }
    }

    /**
     * Routes after startup. With a session id: user info with a blank state opens sign-up step 2
     * (through the activation page when activation is required). An unconnected office or a
     * pending connection rechecks and stops here. Anything else, including missing user info, goes
     * to HomeActivity. With no session, local data is cleared and the login form is animated in.
     */
    internal fun validateAuthenStatus(){
        if(!StringUtils.isBlank(SharedPrefUtil.getApiSessionId(this))) {
            SharedPrefUtil.getUserInfo(this@SignInActivity)?.let {
                // A blank state is read as unfinished registration. finish() runs on both
                // branches, so this screen never stays under the sign-up flow.
                if(StringUtils.isBlankOrNull(it.state)){
                    if (it.isActivateRequire) {
                        AccountActivationActivity.showActivationPage(this@SignInActivity, it.phone, SignupStep2Activity::class.java, 0)
                        finishAffinityCombat()
                    }else{
                        startActivity(Intent(this@SignInActivity, SignupStep2Activity::class.java))
                    }
                    finish()
                    return
                }

                // && binds tighter than ||. For example, isOfficeConnected = true, workType = 0
                // and inscomConnectState = 2 rechecks, while workType = 1 with the same values
                // goes on to HomeActivity.
                if(!it.isOfficeConnected || it.workType == 0 && it.inscomConnectState != 1){
                    doClearCache()
                    recheckConnectedInfo()
                    return@validateAuthenStatus
                }
            }
            startActivity(Intent(this@SignInActivity, HomeActivity::class.java))
            finishAffinityCombat()
        }else{
            doClearCache()
            DBController.clearUserInfo(this)
            showLoginControl()
        }
    }

    /**
     * Issues the connected-info recheck; its outcome is handled by RecheckConnectedInfoRequest,
     * not here.
     */
    private fun recheckConnectedInfo(){
        RecheckConnectedInfoRequest(this).executeRequest()
    }

    /**
     * Moves the splash logo onto the form's logo and then fades the form in. The offset is the
     * difference of the two global centre Y values. For example, a splash centre at 900 px and a
     * logo centre at 300 px give translationY −600.
     */
    private fun showLoginControl(){
        val rect = Rect()
        splashLogo!!.getGlobalVisibleRect(rect)
        val logoAniY = rect.centerY()

        logo!!.getGlobalVisibleRect(rect)
        val logoY = rect.centerY()

        val set = AnimatorSet()
        val fadeAni = ObjectAnimator.ofFloat(contentWrapper, View.ALPHA,0f,1f)
        // A single float value animates TRANSLATION_Y from its current value, 0 after the splash
        // pop-in, to the offset.
        val moveAni = ObjectAnimator.ofFloat(splashLogo, View.TRANSLATION_Y,(logoY - logoAniY).toFloat())
        moveAni.interpolator = AccelerateDecelerateInterpolator()
        fadeAni.interpolator = AccelerateDecelerateInterpolator()

        moveAni.duration = animDuration.toLong()
        fadeAni.duration = (animDuration/2).toLong()

        // The 200 ms fade starts only after the 400 ms move, so the form appears once the logo has
        // reached its place.
        set.play(fadeAni).after(moveAni)
        set.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                splashLogo!!.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // This fires when the set starts, during the move. Forcing alpha to 0 while making the
            // wrapper visible keeps it from flashing at full opacity before the fade.
            override fun onAnimationStart(animation: Animator) {
                contentWrapper!!.visibility = View.VISIBLE
                contentWrapper!!.alpha = 0f
            }
        })
        set.start()
    }

    /**
     * Inflates the layout, caches every view the class dereferences later, and wires click and
     * touch handlers. It ends with the content wrapper and splash logo invisible, for the splash
     * or the SIGN_OUT branch to reveal.
     */
    private fun onCreateView() {
        setContentView(R.layout.activity_sign_in_main_page_layout)

        betaLable = findViewById(R.id.activity_signin_beta_lable)
        splashLogo = findViewById(R.id.activity_signin_email_or_number_splashLogo)
        logo = findViewById(R.id.activity_signin_email_or_number_Logo)
        backgroundView = findViewById(R.id.activity_signin_email_or_number_background)
        backgroundView!!.setTransitionAnimation(300)
        // Touching the background hides the keyboard for whichever input has focus.
        backgroundView!!.setOnTouchListener{v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    when{
                        emailOrPhoneInput!!.isFocused -> SystemUtils.hideKeyboard(emailOrPhoneInput!!)
                        passwordInput!!.isFocused -> SystemUtils.hideKeyboard(passwordInput!!)
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the background view still gets
            // normal handling.
            return@setOnTouchListener false
        }

        contentWrapper = findViewById(R.id.activity_signin_email_or_number_wrapper)

        verifyLabel = findViewById(R.id.activity_signin_verifying)
        verifyProgress = findViewById(R.id.activity_signin_verifying_loading)

        supportButton = findViewById(R.id.activity_signin_support)
        supportButton!!.setOnClickListener(this)

        termsButton = findViewById(R.id.activity_signin_termAndConditions)
        termsButton!!.setOnClickListener(this)

        privacyButton = findViewById<View>(R.id.activity_signin_privacyPolicy)
        privacyButton!!.setOnClickListener(this)

        emailOrPhoneInput = findViewById(R.id.activity_signin_email_or_number_input)
        passwordSpan = findViewById(R.id.activity_signin_password_span)
        passwordInput = findViewById(R.id.activity_signin_password_input)
        forgetPasswordButton = findViewById<View>(R.id.activity_signin_password_forget_button)
        sendComfirmationCodeButton = findViewById<View>(R.id.activity_signin_by_email_or_phone_confirmation_code_resend)
        signInButton = findViewById<View>(R.id.activity_signin_button)

        sendComfirmationCodeButton!!.setOnClickListener(this)
        signInButton!!.setOnClickListener(this)
        forgetPasswordButton!!.setOnClickListener(this)

        signupButton = findViewById<View>(R.id.activity_signin_new_account_button)
        signupButton!!.setOnClickListener(this)

        val facebookButton = findViewById<BaseFacebookButton>(R.id.activity_signin_with_facebook_button)
        // Asks Facebook only for the email permission and blanks the button's label text.
        facebookButton.setReadPermissions(listOf("email"))
        facebookButton.setText("")
        callbackManager = CallbackManager.Factory.create()
        // The LoginManager singleton delivers results through callbackManager, which
        // onActivityResult feeds for every request code other than RC_SIGN_IN.
        LoginManager.getInstance().registerCallback(callbackManager, facebookSignInCallback)

        googleButton = findViewById<View>(R.id.activity_signin_with_google_button)
        googleButton!!.setOnClickListener(this)

        // Both start hidden. The SIGN_OUT path or showLoginControl shows the wrapper, and the
        // splash pop-in shows the logo.
        contentWrapper!!.visibility = View.INVISIBLE
        splashLogo!!.visibility = View.INVISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.activity_signin_button ->{
                if (validateInput()) {
                    val acc = emailOrPhoneInput!!.text.toString()
                    doSignin(acc, passwordInput!!.text.toString(), null)
                }
            }
            R.id.activity_signin_by_email_or_phone_confirmation_code_resend ->{
                // The number is normalized before the dialog is built. The dialog formats it back
                // for display and hands it to doResendTempPassword, which normalizes it again.
                val numb = StringUtils.normalizeNumberExcludePlush(emailOrPhoneInput!!.text.toString())
                sendTempPasswordConfirmDialog(numb!!)
            }
            R.id.activity_signin_new_account_button -> {
                // Sign-up needs the restriction flag from settings. While settings are still
                // loading, the check is stored in afterSettingTask and a waiting dialog is shown.
                // The runnable is only stored here; this class does not invoke it.
                if (settingLoading) {
                    afterSettingTask = Runnable {
                        if (settingWaitingDialog != null) {
                            settingWaitingDialog!!.dismiss()
                            settingWaitingDialog = null
                        }

                        // A true RESTRICTED_LOGIN flag blocks sign-up and shows an explanatory
                        // dialog instead of opening SignupStep1Activity.
                        if (!SharedPrefUtil.getBoolean(this, "RESTRICTED_LOGIN")) {
                            val intent = Intent(this, SignupStep1Activity::class.java)
                            startActivity(intent)
                        } else {
                            showRetrictedDialog(getString(R.string.message_You_cant_register_a_new_account_right_now_Please_click_Ok_for_info))
                        }
                    }
                    settingWaitingDialog = WaitingDialog(this)
                    settingWaitingDialog!!.show()
                } else {
                    if (!SharedPrefUtil.getBoolean(this, "RESTRICTED_LOGIN")) {
                        val intent = Intent(this, SignupStep1Activity::class.java)
                        startActivity(intent)
                    } else {
                        showRetrictedDialog(getString(R.string.message_You_cant_register_a_new_account_right_now_Please_click_Ok_for_info))
                    }
                }
            }
            R.id.activity_signin_password_forget_button -> {
                // Forgot-password requires a non-blank, valid email. A phone number in the field
                // gets the invalid-email toast.
                if (StringUtils.isBlank(emailOrPhoneInput)) {
                    ToastUtils.showShortToast(this, R.string.message_Enter_email)
                } else if (!StringUtils.isValidEmail(emailOrPhoneInput!!.text.toString())) {
                    ToastUtils.showShortToast(this, R.string.message_email_format_invalid)
                } else {
                    val emailStr = emailOrPhoneInput!!.text.toString()
                    CheckPhoneFromEmailRequest(this, emailStr).executeRequest()
                }
            }
            R.id.activity_signin_support ->{
                WebViewActivity.showSupportSite(this)
            }
            R.id.activity_signin_termAndConditions -> {
                // The terms dialog is reused once cached; otherwise a request fetches the terms.
                if(termsConditionsDialog != null){
                    termsConditionsDialog!!.show()
                }else{
                    TermsConditionRequest(this).executeRequest()
                }
            }
            R.id.activity_signin_privacyPolicy -> {
                // The privacy dialog is built fresh on each tap. Its decline button is hidden, so
                // the only action is acknowledging it.
                TermsConditionsDialog(this, null).apply {
                    this.acceptButton.setText(R.string.message_I_ve_read_and_accepted)
                    this.declineButton.visibility = View.GONE
                }.show()
            }
            R.id.activity_signin_with_google_button -> {
                authGoogleAccount()
            }
        }
    }

    /**
     * Three cases. A connected client fetches a token at once. An idle client with a recorded
     * failure starts that failure's resolution (if it has one) and deselects the button. Otherwise
     * the button is selected and a connect is started, so a failure can re-enter here.
     */
    private fun authGoogleAccount(){
        if (mGoogleApiClient!!.isConnected) {
            fetchToken()
        } else if (!mGoogleApiClient!!.isConnecting && connectionResult != null) {
            if (connectionResult!!.hasResolution()) {
                try {
                    connectionResult!!.startResolutionForResult(this, RC_SIGN_IN)
                } catch (e: IntentSender.SendIntentException) {
                    mGoogleApiClient!!.connect()
                }

            }
            // Deselecting here stops onConnectionFailed from calling back into this method for the
            // attempt the resolution now owns.
            googleButton!!.isSelected = false
        } else {
            googleButton!!.isSelected = true
            mGoogleApiClient!!.connect()
        }
    }

    /**
     * Collects every problem for the current mode into one toast and shakes each offending view.
     * Email mode needs a valid email and at least 3 password characters. Phone mode needs 10
     * digits after normalizing and at least 5 characters of temporary password.
     */
    private fun validateInput(): Boolean {
        var isValid = true

        val errorViews = mutableListOf<View?>()
        val msg = StringBuilder()
        // Modes other than EMAIL and PHONE match no branch, so isValid stays true and no toast is
        // shown.
        when (currentLoginMode) {
            LOGIN_MODE_EMAIL -> {
                if (StringUtils.isBlank(emailOrPhoneInput)) {
                    msg.append(getString(R.string.message_Enter_email))
                    errorViews.add(emailOrPhoneInput)
                    isValid = false
                } else {
                    isValid = StringUtils.isValidEmail(emailOrPhoneInput!!.text.toString())
                    if (!isValid) {
                        msg.append("\n").append(getString(R.string.message_email_format_invalid))
                        errorViews.add(emailOrPhoneInput)
                    }
                }

                // This check runs even when the email check failed, so both fields can be shaken
                // together.
                if(passwordInput!!.length() < 3){
                    msg.append("\n").append(getString(R.string.message_Password_length_minimun_3_digits))
                    errorViews.add(passwordInput)
                    isValid = false
                }
            }

            LOGIN_MODE_PHONE -> {
                if (StringUtils.isBlank(emailOrPhoneInput)) {
                    msg.append(getString(R.string.message_missing_phone))
                    errorViews.add(emailOrPhoneInput)
                    isValid = false
                } else {
                    // Checks the digit count after normalizing, not the formatted text. For
                    // example, "555-123-4567" normalizes to 10 digits and passes.
                    isValid = StringUtils.normalizeNumberExcludePlush(emailOrPhoneInput!!.text.toString()).length == 10
                    if (!isValid) {
                        msg.append("\n").append(getString(R.string.message_phone_must_contain_10_digits))
                        errorViews.add(emailOrPhoneInput)
                    }
                }

                if(passwordInput!!.length() < 5){
                    msg.append("\n").append("Temp Password length minimum 5 digits.")
                    errorViews.add(passwordInput)
                    isValid = false
                }
            }
        }

        if (!isValid) {
            // The trim removes the leading "\n" that follows an empty message buffer.
            ToastUtils.showShortToast(this, msg.toString().trim { it <= ' ' })
            AnimatorUtils.shake(*errorViews.toTypedArray())
        }

        return isValid
    }

    /**
     * A null captcha while a login captcha URL is set opens the captcha dialog with the
     * credentials instead of signing in; a non-null captcha goes straight to the request. The
     * request type follows currentLoginMode, and in any other mode nothing is sent.
     */
    internal fun doSignin(username: String, password: String, captcha: IntArray?) {
        if (!StringUtils.isBlankOrNull(loginCaptchaUrl) && captcha == null) {
            SigninCaptchaDialog(this, username, password, loginCaptchaUrl, loginCaptchaMessage).show()
        } else{
            if(currentLoginMode == LOGIN_MODE_EMAIL) {
                SigninByEmailRequest(this, username, password, captcha).executeRequest()
            }else if(currentLoginMode == LOGIN_MODE_PHONE) {
                SigninByPhoneRequest(this, username, password, captcha).executeRequest()
            }
        }
    }

    /**
     * Shows the message in a one-button ConfirmDialog whose close button reads OK.
     */
    internal fun showRetrictedDialog(message: String) {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.message.text = message
        confirmDialog.closeButton.setText(R.string.string_OK)
        confirmDialog.show()
    }

    internal fun showTermsConditionDialog(){
        GetTermsConditionRequest(this).executeRequest()
    }

    /**
     * Asks before texting a temporary password. Only which == 1 sends it, and the dialog is
     * dismissed for every choice.
     */
    private fun sendTempPasswordConfirmDialog(number: String){
        YesNoDialog(this, DialogInterface.OnClickListener { dialog, which ->
            if (which == 1) {
                doResendTempPassword(number, null)
            }
            dialog.dismiss()
        }).apply {
            this.message.text = getString(R.string.message_temp_password_will_be_texted_to_your_phone_format, StringUtils.getSimplePhoneNumberFormat(number))
            this.yesButton.setText(R.string.string_Send)
            this.noButton.setText(R.string.string_Cancel)
        }.show()
    }

    /**
     * Follows the same captcha rule as doSignin, with the resend captcha URL. The request gets
     * both the number as passed and its normalized digits.
     */
    internal fun doResendTempPassword(numberFormat: String, capcha: IntArray?){
        if(!StringUtils.isBlankOrNull(resendCaptchaUrl) && capcha == null){
            ResendTempPasswordCaptchaDialog(this, numberFormat, resendCaptchaUrl, resendCaptchaMessage).show()
        }else{
            val phone = StringUtils.normalizeNumberExcludePlush(numberFormat)
            ResendTempPasswordRequest(this, capcha, numberFormat, phone).executeRequest()
        }
    }

    /**
     * Gets the account name and an OAuth token off the main thread, then hands the token, possibly
     * null, to signinByToken on the main thread.
     */
    private fun fetchToken() {
        object : AsyncTask<Void, Void, String?>() {
            override fun doInBackground(vararg params: Void?): String? {
                try {
                    val email = Plus.AccountApi.getAccountName(mGoogleApiClient)
                    Log.d("google", "google account #$email")

                    val token = GoogleAuthUtil.getToken(
                        applicationContext, email,
                        "oauth2:https://www.googleapis.com/auth/plus.login email")
                    // The token is removed from GoogleAuthUtil's local cache right after it is
                    // read, so the next getToken call does not return this same cached token.
                    GoogleAuthUtil.clearToken(applicationContext, token)
                    return token
                } catch (e: UserRecoverableAuthException) {
                    val recover = e.intent
                    startActivityForResult(recover, RC_SIGN_IN)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return null
            }

            /**
             * Runs even after a failure, so the server request is sent with a null token in that
             * case.
             */
            override fun onPostExecute(token: String?) {
                signinByToken(token, "google")
            }
        }.execute()
    }

    /**
     * Passes the social token and provider name to SigninByTokenRequest, which handles the
     * response.
     */
    private fun signinByToken(token: String?, type: String) {
        Log.d("social", type)
        SigninByTokenRequest(this, token, type).executeRequest()
    }

    /**
     * Acts only when the type is "google" (ignoring case) and the client is connected. It then
     * revokes access and clears the token on a background thread, and reconnects the client
     * afterwards.
     */
    internal fun revokeSocialToken(token: String?, type: String){
        if(!StringUtils.equalsIgnoreCase(type, "facebook") && StringUtils.equalsIgnoreCase(type, "google")){
            if(mGoogleApiClient != null){
                if(mGoogleApiClient!!.isConnected){
                    object : AsyncTask<String, Void, Void?>() {
                        override fun doInBackground(vararg params: String?): Void? {
                            try {
                                Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                                GoogleAuthUtil.clearToken(applicationContext, params[0])
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            return null
                        }

                        override fun onPostExecute(result: Void?) {
                            try {
                                mGoogleApiClient!!.connect()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }.execute(token)
                }
            }
        }
    }

    /**
     * Initializes Firebase and fetches an FCM token only while no "pushKey" is stored. A
     * successful fetch saves it under that key, so later launches skip the fetch.
     */
    private fun registerFcmToken() {
        val TAG = "SignInActivity"
        FirebaseApp.initializeApp(this)

        if (StringUtils.isBlank(SharedPrefUtil.getString(this, "pushKey"))) {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    val token = task.result

                    SharedPrefUtil.saveString(this, "pushKey", token)
                })
        }
    }
}
