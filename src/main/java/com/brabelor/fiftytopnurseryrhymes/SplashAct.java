/*
 * Runs the app's launch screen. It registers the device for push messages, loads a remote
 * version/campaign JSON that sets ad and campaign values in AppConstants, may prompt for Google
 * sign-in, shows a privacy policy dialog when needed, and then opens SelectActivity after a delay.
 * Control passes through a chain of callbacks: onCreate, directly or through the permission
 * result, calls processToken, which calls parseVersion. The parser's completion calls signIn, and
 * every branch from there reaches launchHomeScreen, which shows the policy dialog or calls
 * LaunchActivity. Preferences carry state across launches: token registration time, sign-in done
 * and privacy accepted.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.brabelor.fiftytopnurseryrhymes.activity.SelectActivity;
import com.brabelor.fiftytopnurseryrhymes.privacypolicy.OnAcceptClick;
import com.brabelor.fiftytopnurseryrhymes.privacypolicy.PrivacyPolicyDialog;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.ParsingProcessStories;
import com.brabelor.helper.Utility;
import com.brabelor.parser.JsonParser;
import com.brabelor.template.AdCls;
import com.brabelor.template.CampaignModelClass;
import com.brabelor.template.CustomAdModelClass;
import com.brabelor.template.HabitsParent;
import com.brabelor.template.StoriesCls;
import com.brabelor.template.VersionAdsContainer;
import com.brabelor.template.VideoCls;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SplashAct extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,OnAcceptClick {

    boolean _active = true;
    /**
     * _splashTime is the delay in milliseconds that LaunchActivity waits before opening
     * SelectActivity, so 2000 gives a two-second splash.
     */
    int _splashTime = 2000,pass =1;
    Handler handler=new Handler();
    Context context;
    String language = "";
    GoogleApiClient mGoogleApiClient;
    GoogleSignInOptions gso;
    /**
     * Request code for the Google sign-in intent; onActivityResult sends every other request code,
     * including the resolution request 1 from onConnectionFailed, straight to launchHomeScreen.
     */
    private static final int RC_SIGN_IN = 0;
    private static final String TAG = "SplashAct";
    Utility utility;
    /**
     * Static copy of the package name. It is set before the task-root check, so it is filled in
     * even by an instance that finishes at once.
     */
    public static String PACKAGE_NAME;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.xsplash_act);

        PACKAGE_NAME = getApplicationContext().getPackageName();
        context = this;
        AppController.getInstance().setmCurrentActivity(SplashAct.this);

        // When this activity is not the root of its task, it closes before any setup runs. The
        // splash flow therefore only runs when this activity starts a task.
        if(!isTaskRoot())
        {
            finish();
            return;
        }

        // Sign-in options ask for profile, Plus login and email, which handleSignInResult later
        // reads from the account and the Plus person.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .requestProfile()
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and routes unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();

        // Logs a signing-certificate hash only; nothing else in the flow depends on it.
        GetKeyHash();
        utility=new Utility(SplashAct.this);

        // Below API 23, permissions are granted at install time, so the flow goes straight on.
        // From API 23, only the storage permission is checked, but the phone-state permission is
        // requested along with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which continues the flow
                // whether or not the user granted anything.
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE }, 101);
            } else {
                processToken();
            }
        }  else {
            processToken();
        }
        // These two calls run whether or not processToken has finished. setAppConstant writes the
        // resource ad unit IDs, which setCampaignData also writes.
        trackCampaignAnalytics();
        setAppConstant();
    }

    /**
     * Default ad unit IDs come from string resources; setCampaignData replaces them when the
     * remote campaign supplies its own.
     */
    private void setAppConstant() {
        AppConstants.ADMOB_BANNER_AD_UNIT_ID = getResources().getString(R.string.admob_banner);
        AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID = getResources().getString(R.string.admob_interstitials);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 101 continues the launch chain; any other code stops here without
        // navigating.
        switch (requestCode) {
            case 101:
                processToken();
                break;
        }
    }

    /**
     * Token registration is skipped while offline or within a day of the last success, but
     * parseVersion always runs afterwards so the launch chain continues.
     */
    private void processToken()
    {
        if(utility.isOnline())
        {
            try
            {
                // The default of 0 makes the difference huge on first launch, so the first online
                // launch always registers.
                long lastRegistrationTime=utility.getFromPreferences("TOKEN_REGISTRATION_TIME", (long) 0);
                long time=System.currentTimeMillis();
                long diff=time - lastRegistrationTime;
                // Re-register the push token at most once a day
                if( diff > (24*60*60*1000))
                {
                    registerToken(SplashAct.this);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        parseVersion();
    }
    /**
     * Gets a push registration ID, builds a query URL of device, app and account details, and
     * sends it on a background thread. Any failure returns quietly, and no registration time is
     * saved, so the next launch tries again.
     */
    private void registerToken(Context context)
    {

        try
        {
            String strToken="";
            final Utility utility=new Utility(context);

            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            strToken = GCMRegistrar.getRegistrationId(context);
            String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

            // An empty ID means the device is not yet registered, so a registration is started.
            // The ID is read again below, and may still be empty, which ends this attempt.
            if (strToken.equals("")) {
                try
                {
                    GCMRegistrar.register(context, PROJECT_NUMBER);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            try
            {
                strToken = GCMRegistrar.getRegistrationId(context);
                Log.d(TAG,"strToken="+strToken);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // With no usable ID there is nothing to send, so the method returns before building
            // the URL.
            if(null==strToken)
            {
                return;
            }
            else if(strToken.equals(""))
            {
                return;
            }
            String deviceId = getUniqueDeviceId();

            // Stays null when no account name is an email address. The URL then carries the text
            // "null", as it does for uName and city below.
            String semail = null;
            try
            {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(context).getAccounts();
                // When several accounts match, the last one in the list wins; its name is
                // URL-encoded because it goes straight into the query string.
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches()) {
                        semail = URLEncoder.encode(account.name, "UTF-8");
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;

            final String WC_WC_API_GALAXYONE = context.getString(R.string.app_product_code);
            final String WINE_TAGS_ALL = context.getString(R.string.wine_tags_all);

            // Z formats the offset as five characters such as +0530, so the output ends in three
            // millisecond digits plus the offset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            String date = sdf.format(new Date());
            // Removing the last eight characters drops the milliseconds and offset; for example,
            // "12:34:56.789+0530" becomes "12:34:56." and then "12:34:56.000Z". The clock time
            // stays local.
            date = date.substring(0,date.length()-8);
            date = date+"000Z";

            String appVersion="";
            String appVersionName="";
            try
            {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                appVersion = String.valueOf(pInfo.versionCode);
                appVersionName = pInfo.versionName;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                appVersionName="";
            }

            final String uName=null;
            final String city=null;
            final String strTokenUrl = "http://push-registry.example:82/api/Wine/SetTokenUserData?Platform=Android&ProductCode="+WC_WC_API_GALAXYONE+"&tokenCode="+strToken+"&bIsDevelopment=false" +
                    "&DeviseDetails=" + Build.VERSION.RELEASE + "&DeviceId="+deviceId+"&OSVersion=" + Build.VERSION.RELEASE + "&UserName=" + uName + "&email="+semail+"&city="+city+"&LastUsedwithin="+date+"&Model="+ URLEncoder.encode(Build.MODEL, "UTF-8") + "&AppVersionCode="
                    + appVersion + "&Manufacturer=" + Build.MANUFACTURER + "&Brand=" + Build.BRAND + "&AppVersion=" +appVersionName + "&ScreenWidth="+deviceWidth+"&ScreenHeight="+ deviceHeight
                    + "&Tags=" + WINE_TAGS_ALL;
            // Only spaces are escaped here; apart from Model and email, the parameters are put
            // into the URL without encoding.
            final String strUrl = strTokenUrl.replaceAll(" ", "%20");
            // The token is saved before the request is sent, while the registration time is saved
            // only after the server reply contains "success".
            utility.saveInPreferences("USER_TOKEN", strToken);
            Thread updateTokenThread = new Thread(new Runnable() {
                public void run() {

                    String strData = null;
                    try {

                        URL url = new URL(strUrl);
                        URLConnection connection = url.openConnection();
                        System.setProperty("http.keepAlive", "false");
                        connection.connect();
                        InputStream is = connection.getInputStream();

                        DownloadHelper downloadHelper = new DownloadHelper(context);
                        strData = downloadHelper.convertStreamToString(is);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null body means the request threw. A body without "success" leaves
                    // TOKEN_REGISTRATION_TIME unchanged, so registration is retried on the next
                    // online launch.
                    if (strData != null) {
                        if (strData.contains("success"))
                        {
                            utility.saveInPreferences("TOKEN_REGISTRATION_TIME", System.currentTimeMillis());
                        }
                    }
                }
            });
            updateTokenThread.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the telephony device ID. It falls back to "1234" when the service is missing or a
     * SecurityException is thrown, and returns null if getDeviceId itself returns null.
     */
    public String getUniqueDeviceId()
    {
        String uniqueId ="1234";
        try
        {
            TelephonyManager teleMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if(teleMgr!=null)
                uniqueId=teleMgr.getDeviceId();
            Log.e(TAG, "unique device id = "+uniqueId);

        }
        catch(SecurityException e)
        {
            e.printStackTrace();
        }
        return uniqueId;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resets the start-ad flag on every onStart and records a screen-view event, so returning
        // to this activity counts as another open.
        AppConstants.bStartAdShown = false;
        EasyTracker.getInstance(this).activityStart(this);
        GoogleAnalytics.getInstance(this).getTracker(context.getResources().getString(R.string.google_analytics_id));

        TrackEvent("Splash Screen", "Screen Viewed", "Screen Opened - App Start", null);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    /**
     * Connection callbacks do nothing; the client is used only through the sign-in intent and the
     * Plus people load.
     */
    public void onConnected(Bundle bundle) {

    }

    public void onConnectionSuspended(int i) {

    }

    /**
     * Errors with a resolution start that resolution with request code 1. Its result reaches
     * onActivityResult and continues to the home screen. Errors without one show the Play Services
     * error dialog when one exists.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
            }
        } else
        {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0);
            if (errorDialog != null) errorDialog.show();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The registrar is cleaned up only when a registration exists.
        if (GCMRegistrar.isRegistered(SplashAct.this)) {
            GCMRegistrar.onDestroy(SplashAct.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful or failed sign-in both pass through handleSignInResult, which always ends
        // by calling launchHomeScreen.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else
        {
            launchHomeScreen();
        }
    }

    /**
     * Expects a "year-month-day" string such as the Plus birthday. It computes whole years to
     * today, tracks the result and stores it in AppConstants.strAge. A null string, or one with
     * fewer than three parts or non-numeric parts, throws inside the outer try, so nothing is
     * tracked or stored.
     */
    public void getAge(String birthdate)
    {
        try
        {
            String strYear = "";
            String strMonth = "";
            String strDate = "";
            String[] strSplitBirthDate = birthdate.split("-");
            strYear=strSplitBirthDate[0];
            strMonth=strSplitBirthDate[1];
            strDate=strSplitBirthDate[2];
            int birthYear = Integer.parseInt(strYear);
            // Calendar months are zero-based
            int birthMonth = Integer.parseInt(strMonth) - 1;
            int birthDay = Integer.parseInt(strDate);
            GregorianCalendar now = new GregorianCalendar();
            int year_now = now.get(Calendar.YEAR);
            int month_now = now.get(Calendar.MONTH);
            int day_now = now.get(Calendar.DAY_OF_MONTH);
            GregorianCalendar birthdateTemp = new GregorianCalendar();
            birthdateTemp.set(birthYear, birthMonth, birthDay);
            int yeartemp = birthdateTemp.get(Calendar.YEAR);
            // deltaYears starts as the plain year difference and is reduced by one when this
            // year's birthday has not come yet. For example, birth month June with current month
            // March gives one less.
            int deltaYears = year_now - yeartemp;
            if (month_now < birthdateTemp.get(Calendar.MONTH) || (month_now == birthdateTemp.get(Calendar.MONTH) && day_now < birthdateTemp.get(Calendar.DAY_OF_MONTH)))
            {
                deltaYears--;
            }

            // A birthdate in the future yields a negative difference, which is reported as -1.
            if(deltaYears<0)
                deltaYears=-1;

            TrackEvent("User Age", "User Age : "+deltaYears, "User Age : "+deltaYears, null);

            try
            {
                AppConstants.strAge = ",Age - " + String.valueOf(deltaYears);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Records the current hour range, display language and device details as analytics events, and
     * as strings in AppConstants.
     */
    private void trackCampaignAnalytics()
    {
        Calendar c = Calendar.getInstance();
        final int curHour = c.get(Calendar.HOUR_OF_DAY);
        int nextHour = 0;
        // Hours 1 to 22 give the next hour and hour 0 gives 1. Hour 23 leaves nextHour at 0, so 14
        // yields "14:00 & 15:00" and 23 yields "23:00 & 0:00".
        if (curHour < 23 && curHour > 0)
            nextHour = curHour + 1;
        else if (curHour == 0)
            nextHour = 1;
        language = Locale.getDefault().getDisplayLanguage();
        AppConstants.strHourDay = ",Hours of the day - " + curHour + ":00 & " + nextHour + ":00";
        TrackEvent("Hour of the Day", "Hour of the Day : " + curHour + ":00 & " + nextHour + ":00", "Hour of the Day : " + curHour + ":00 & " + nextHour + ":00", null);

        AppConstants.strLanguage = ",Language " + language;
        TrackEvent("User Language", "User Language :" + language, "User Language :" + language, null);

        getDeviceDetails();
    }

    /**
     * The handler was created on the main thread with this activity, so after _splashTime the
     * start of SelectActivity and the finish run there.
     */
    void LaunchActivity()
    {
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent mainIntent= new Intent(SplashAct.this,SelectActivity.class);
				SplashAct.this.startActivity(mainIntent);
				SplashAct.this.finish();
			}}, _splashTime);
    }

    /**
     * On success, the sign-in-done flag is saved even if the account is null. A failed sign-in
     * saves nothing, so signIn can prompt again on a later launch.
     */
    private void handleSignInResult(GoogleSignInResult result) {
            Log.d(TAG, "handleSignInResult:" + result.isSuccess());
            if (result.isSuccess()) {

                GoogleSignInAccount acct = result.getSignInAccount();

                if (acct != null)
                {
                    String personId=acct.getId();

                    String personEmail = acct.getEmail();

                    AppConstants.strEmailAddress = ",Email - " + personEmail;

                    // The people load is asynchronous. Its callback can fill city, gender and age
                    // after launchHomeScreen below has already run.
                    Plus.PeopleApi.load(mGoogleApiClient, personId).setResultCallback(
                            new ResultCallback<People.LoadPeopleResult>() {
                                @Override
                                public void onResult(@NonNull People.LoadPeopleResult loadPeopleResult) {
                                    try {
                                        PersonBuffer personBuffer = loadPeopleResult.getPersonBuffer();
                                        // An empty buffer makes get(0) throw; the surrounding
                                        // catch swallows it, so no profile details are recorded.
                                        Person person = personBuffer.get(0);

                                        if (person != null) {
                                            String personCity = person.getCurrentLocation();
                                            TrackEvent("User City", "User City - " + personCity, "User City - " + personCity, null);
                                            AppConstants.strCity = "City -" + personCity;
                                            int personGender = person.getGender();
                                            person.getAgeRange();
                                            switch (personGender) {
                                                case Person.Gender.MALE:
                                                    TrackEvent("User Gender", "User Gender - Male", "User Gender - Male", null);
                                                    AppConstants.strGender = ",Gender - Male";

                                                    break;
                                                case Person.Gender.FEMALE:
                                                    TrackEvent("User Gender", "User Gender - Female", "User Gender - Female", null);

                                                    AppConstants.strGender = ",Gender - FeMale";
                                                    break;

                                                case Person.Gender.OTHER:
                                                default:
                                                    TrackEvent("User Gender", "User Gender - Undefined", "User Gender - Other", null);
                                                    AppConstants.strGender = ",Gender - Other";
                                                    break;
                                            }

                                            String birthdate = person.getBirthday();
                                            getAge(birthdate);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                }
                else
                {
                    utility.showToast("Unable to login. Please try again later.");
                }

                utility.saveInPreferences("SIGN_IN_DONE", true);
        }

        // Reached on both success and failure, so the launch never stalls on sign-in.
        launchHomeScreen();

    }

    public void launchHomeScreen()
    {
        checkIfPolicy();
    }

    /**
     * The policy dialog appears only when the device is online, the policy has not been accepted
     * and a privacy URL is set. Accepting it leads to onAcceptClicked, which launches the next
     * screen; otherwise the next screen opens directly.
     */
    private void checkIfPolicy() {
        if (utility.isOnline() && !utility.getFromPreferences("PRIVACY_POLICY", false) && !PrivacyPolicyDialog.PRIVACY_URL.equalsIgnoreCase("")) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, this, this);
            dialog.showPrivacyPolicyDialog(PrivacyPolicyDialog.PRIVACY_URL);
        } else {
            LaunchActivity();
        }
    }

    /**
     * Reconnects the client after disconnecting it, and only when it is currently connected.
     */
    private void signOutFromGplus() {
        if (mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Back presses are ignored, so the user cannot leave the splash screen during the delay or the
     * dialogs.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Only the version callback matters here; the stories, habits, videos and error callbacks are
     * empty. When offline, the JSON is not fetched and sign-in is skipped entirely.
     */
    public void parseVersion()
    {
        JsonParser jsonParser = new JsonParser(this, new ParsingProcessStories() {
            @Override
            public void onParsingStoriesComplete(ArrayList<StoriesCls> arrayList) {

            }

            @Override
            public void onParsingHabbitsCompleted(HabitsParent habitsParent) {

            }

            @Override
            public void onParsingVideosCompleted(ArrayList<VideoCls> arrayList) {

            }

            @Override
            public void onParsingError(String str) {

            }

            @Override
            public void onParsingVersionJsonComplete(boolean isdatamodified, VersionAdsContainer container) {

                // A null container keeps the resource defaults and earlier flag values, but signIn
                // still runs.
                if (container != null) {
                    setCampaignData(container);

                }
                signIn();
            }
        });
        if (utility.isInternetConnected()) {
            jsonParser.parseVersionWithAds(getString(R.string.version_json_with_campaign));
        } else {
            launchHomeScreen();
        }
    }

    /**
     * Copies remote campaign settings into static AppConstants fields. Each ad flag is set to
     * false when its entry is missing or inactive, so stale URLs are left but ignored.
     */
    private void setCampaignData(VersionAdsContainer versionAdsContainer) {
        CampaignModelClass campaign = versionAdsContainer.getCampaignModelClass();
        // With no campaign object, only bCampaignActive is cleared. The audio and video ad flags
        // and the ad unit IDs keep whatever values they already had.
        if (campaign != null)
        {
            if (campaign.isbIsCampaignActive()) {
                AppConstants.bCampaignActive = true;
            }
            else {
                AppConstants.bCampaignActive = false;
            }

            if (campaign.getAudioAd() != null) {
                CustomAdModelClass audioAd = campaign.getAudioAd();
                if (audioAd.isbIsActive()) {
                    AppConstants.bAudioAdActive = true;
                    AppConstants.strAudioAdUrl = audioAd.getStrUrl();
                    AppConstants.strAudioAdClickUrl = audioAd.getStrClickURL();
                    AppConstants.strAudioAdThumb = audioAd.getStrAudioThumbURL();
                } else
                    AppConstants.bAudioAdActive = false;

            } else
                AppConstants.bAudioAdActive = false;

            // The remote ad unit IDs are also saved to preferences under the AppConstants keys, as
            // well as replacing the values set from resources.
            if (versionAdsContainer.getAdMobBanner() != null) {
                AdCls admobCampaignBanner = versionAdsContainer.getAdMobBanner();
                AppConstants.ADMOB_BANNER_AD_UNIT_ID = admobCampaignBanner.getiId();
                utility.saveInPreferences(AppConstants.ADMOB_BANNER_ID,admobCampaignBanner.getiId());
            }

            if (versionAdsContainer.getAdMobInterstitials() != null) {
                AdCls admobCampaignInterstitial = versionAdsContainer.getAdMobInterstitials();
                AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID = admobCampaignInterstitial.getiId();
                utility.saveInPreferences(AppConstants.ADMOB_INTERSTITIALS_ID,admobCampaignInterstitial.getiId());
            }

            if (campaign.getVideoAdEntry() != null) {
                CustomAdModelClass videoAd = campaign.getVideoAdEntry();

                if (videoAd.isbIsActive()) {
                    AppConstants.bVideoAdEntryActive = true;
                    AppConstants.strVideoEntryUrl = videoAd.getStrUrl();
                    AppConstants.strVideoEntryClickUrl = videoAd.getStrClickURL();
                } else
                    AppConstants.bVideoAdEntryActive = false;
            } else
                AppConstants.bVideoAdEntryActive = false;

            if (campaign.getVideoAdExit() != null) {

                CustomAdModelClass videoAd = campaign.getVideoAdExit();
                if (videoAd.isbIsActive()) {
                    AppConstants.bVideoAdExitActive = true;
                    AppConstants.strVideoExitUrl = videoAd.getStrUrl();
                    AppConstants.strVideoExitClickUrl = videoAd.getStrClickURL();
                } else
                    AppConstants.bVideoAdExitActive = false;
            } else
                AppConstants.bVideoAdExitActive = false;

        }
        else
        {
            AppConstants.bCampaignActive = false;
        }
        // Replacing the privacy URL only when present means a missing field keeps the value
        // checkIfPolicy would otherwise use.
        if (versionAdsContainer.getStrPrivacyUrl() != null) {
            PrivacyPolicyDialog.PRIVACY_URL = versionAdsContainer.getStrPrivacyUrl();
        }
        // Amount and payee are always assigned, even when the container supplies null.
        AppConstants.strAmount = versionAdsContainer.getStrAmountUPI();
        AppConstants.strPayeeName = versionAdsContainer.getStrPayee();
    }

    private void signIn() {

        try {
            // The sign-in prompt appears only when online, not yet signed in, and the remote
            // campaign is active. Any other case, or an exception from building the intent, goes
            // straight to launchHomeScreen.
            if (utility.isOnline() && !utility.getFromPreferences("SIGN_IN_DONE", false) && AppConstants.bCampaignActive)
            {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            } else {
                launchHomeScreen();
            }
        }
        catch (Exception e)
        {
            launchHomeScreen();
        }
    }

    @Override
    public void onAcceptClicked() {
        utility.saveInPreferences("PRIVACY_POLICY", true);
        AnalyticsHelper.getInstance(this).TrackEvent("Privacy Policy", "Privacy Policy Permissions Accept", "Privacy Policy Accept", null);
        LaunchActivity();
    }

    /**
     * Builds one analytics event from the four fields and sends it through EasyTracker. Callers
     * pass null as the value, so no numeric value is attached.
     */
    private void TrackEvent (String category, String action, String label,
                            Long value) {
        EasyTracker easyTracker = EasyTracker.getInstance(this);

        Map<String, String> EventTracking = MapBuilder.createEvent(category,
                action, label, value).build();

        easyTracker.send(EventTracking);
    }

    /**
     * The model, manufacturer and OS release are stored as one string and sent as one event.
     */
    private void getDeviceDetails()
    {
        String model = Build.MODEL;
        String brand = android.os.Build.MANUFACTURER;
        AppConstants.strDeviceDetails = ",Device Details - Model " + model + " Manufacturer " + brand + " OS" + Build.VERSION.RELEASE;
        String strOsVersion = Build.VERSION.RELEASE;
        TrackEvent("Device Details", "Device Details : Model - "+model+" Manufacturer - "+brand+" OS "+strOsVersion, "Device Details : Model - "+model+" Manufacturer - "+brand+" OS "+strOsVersion, null);
    }


    /**
     * For each signing certificate of the named package, logs the Base64 of its SHA digest. A
     * missing package or algorithm is silently ignored.
     */
    private void GetKeyHash()
    {
        try
        {
           PackageInfo info=getPackageManager().getPackageInfo("com.brabelor.fiftytopnurseryrhymes",PackageManager.GET_SIGNATURES);
            for(Signature signature: info.signatures)
            {
                // The Java algorithm name "SHA" selects SHA-1, and Base64.DEFAULT adds a trailing
                // newline to the logged text.
                MessageDigest messageDigest=MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.e("KeyHash:",Base64.encodeToString(messageDigest.digest(),Base64.DEFAULT));
            }

        }
        catch(PackageManager.NameNotFoundException e)
        {

        }
        catch(NoSuchAlgorithmException e)
        {

        }
    }
}
