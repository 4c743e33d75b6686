/*
 * Hosts the screens reachable before login in one fragment container and keeps a shared action bar
 * (title plus info, map and sync icons) in step with the screen showing. initViews finds the
 * views, configures the image loader and picks the first fragment from three intent inputs: an
 * "action" command name, an SMS reply to dispatch, or a Barcode flag. updateForFragment stores a
 * screen name in currentFragment and sets icon visibility, and every icon handler and
 * onBackPressed branch on that string. The activity registers itself as the application's current
 * activity in initViews and onResume. It clears that registration on pause and destroy, but only
 * while it is still the one registered.
 */
package com.lorredex.citybanktablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.fragment.BeforeLoginFragment;
import com.lorredex.citybanktablet.fragment.card.CardTopupFragment;
import com.lorredex.citybanktablet.fragment.card.PayBillFragment;
import com.lorredex.citybanktablet.fragment.nfc.NfcCardListFragment;
import com.lorredex.citybanktablet.fragment.nfc.NfcRegisterPhoneFragment2;
import com.lorredex.citybanktablet.fragment.nfc.NfcShowMapImageFragment;
import com.lorredex.citybanktablet.fragment.publicservice.BranchListFragment;
import com.lorredex.citybanktablet.fragment.publicservice.ShebaFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.session.NfcCityCardListRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

public class BeforeLoginActivity extends BaseActivity {

    private TextView actionBarTitle;
    private ImageView infoImage, syncImage, mapImage;
    /**
     * Starts empty, so before any screen name is recorded no branch matches. Info and map taps
     * then do nothing, sync shows the request-failed error, and back opens the login screen. It
     * must never become null, because the switch and the equals calls on it would throw
     * NullPointerException.
     */
    private String currentFragment = "";

    private PreferenceStore preferenceHelper;
    private AppApplication appApplication;
    /**
     * Dismissed in onConfigurationChanged before the layout is rebuilt.
     */
    private TransferDialogHelper helpDialog;

    /**
     * Runs from onCreate and again after every layout swap in onConfigurationChanged. It must come
     * after setContentView, because it looks up views in the current layout and attaches fresh
     * listeners to them. Each run also reads the launching intent again, so an extra that must act
     * only once has to be removed after use.
     */
    private void initViews() {
        appApplication = (AppApplication) getApplicationContext();
        appApplication.setCurrentActivity(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Three download threads served in FIFO order. The disk cache is bounded at 10 MB and 100
        // files, with file names from the URL's hash code, and the memory cache keeps one size per
        // image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(10 * 1024 * 1024) // 10 Mb
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        // Called on every initViews run; with this library, a later init on a loader that is
        // already initialised leaves the first configuration in effect.
        ImageLoader.getInstance().init(config);

        preferenceHelper = new PreferenceStore(this);
        helpDialog = new TransferDialogHelper(this);

        // Shared by most action cases and by the Barcode branch below; FETCH_BRANCHES fills a
        // bundle of its own.
        Bundle bundle = new Bundle();

        actionBarTitle = (TextView) findViewById(R.id.textView_activity_before_login_actionbar);

        ImageButton backImage = (ImageButton) findViewById(R.id.imageButton_activity_before_login_actionbar_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        infoImage = (ImageView) findViewById(R.id.imageView_activity_before_login_info);
        // Shows help only while the card list is current and the NFCInitialize preference is set;
        // in any other state the tap does nothing.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment.equals("NfcCardListFragment")) {
                    if (preferenceHelper.getBoolean("NFCInitialize")) {
                        // The two lists match by position, four entries each; the first two
                        // entries of res hold 0 rather than a drawable id.
                        ArrayList<String> message = new ArrayList<>();
                        ArrayList<Integer> res = new ArrayList<>();
                        message.add(getString(R.string.help_nfc_des1));
                        message.add(getString(R.string.help_nfc_des2));
                        message.add(getString(R.string.help_nfc_des3));
                        message.add(getString(R.string.help_nfc_des4));
                        res.add(0);
                        res.add(0);
                        res.add(R.drawable.ic_refresh_red);
                        res.add(R.drawable.ico_shoab_iran_red);

                        helpDialog.showWarningList(getString(R.string.help), message, res);
                    }
                }
            }
        });
        RelativeLayout relInfo = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_info);
        // The wider layout around the icon repeats the icon's handler, so a tap on either behaves
        // the same; the two copies must be changed together.
        relInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment.equals("NfcCardListFragment")) {
                    if (preferenceHelper.getBoolean("NFCInitialize")) {
                        ArrayList<String> message = new ArrayList<>();
                        ArrayList<Integer> res = new ArrayList<>();
                        message.add(getString(R.string.help_nfc_des1));
                        message.add(getString(R.string.help_nfc_des2));
                        message.add(getString(R.string.help_nfc_des3));
                        message.add(getString(R.string.help_nfc_des4));
                        res.add(0);
                        res.add(0);
                        res.add(R.drawable.ic_refresh_red);
                        res.add(R.drawable.ico_shoab_iran_red);

                        helpDialog.showWarningList(getString(R.string.help), message, res);
                    }
                }
            }
        });

        mapImage = (ImageView) findViewById(R.id.imageView_activity_before_login_map);
        // Opens the map only from the card list with NFC initialised, putting it on the back stack
        // so back returns to the list.
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment.equals("NfcCardListFragment")) {
                    if (preferenceHelper.getBoolean("NFCInitialize")) {
                        // The tag given here is the name the sync handler looks up to reload this
                        // screen, so the two strings must stay equal. The map replaces the list, so
                        // back rebuilds the list, which reports itself again.
                        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_before_login_frame, new NfcShowMapImageFragment(), "NfcShowMapImageFragment")
                                .commit();
                    }
                }
            }
        });
        RelativeLayout relMap = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_map);
        relMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment.equals("NfcCardListFragment")) {
                    if (preferenceHelper.getBoolean("NFCInitialize")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_before_login_frame, new NfcShowMapImageFragment(), "NfcShowMapImageFragment")
                                .commit();
                    }
                }
            }
        });

        syncImage = (ImageView) findViewById(R.id.imageView_activity_before_login_sync);
        // Takes one of three paths. From the card list it refreshes the cards, or shows an error
        // if the stored Internet preference is off. From the map it reloads the images. From any
        // other screen, or with NFC not initialised, it shows the request-failed error.
        syncImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment.equals("NfcCardListFragment") && preferenceHelper.getBoolean("NFCInitialize")) {
                    if (preferenceHelper.getBoolean("Internet")) {

                        // The request is built from the stored NFCMobileNo, and a new
                        // CommandSender is created for each tap; the reply is handled outside this
                        // class.
                        String cmd = new NfcCityCardListRequest(preferenceHelper.getString("NFCMobileNo")).buildRequest(BeforeLoginActivity.this);
                        CommandSender requestConnection = new CommandSender(BeforeLoginActivity.this);
                        requestConnection.sendCommand(cmd);

                    } else {
                        new SweetAlertDialog(BeforeLoginActivity.this, 1)
                                .a(getString(R.string.error))
                                .b(getString(R.string.msg_plz_enable_your_internet_refresh_card))
                                .d(getString(R.string.close))
                                .show();
                    }
                } else if (currentFragment.equals("NfcShowMapImageFragment") && preferenceHelper.getBoolean("NFCInitialize")) {
                    // If the loader was never initialised nothing happens, not even an error.
                    if (ImageLoader.getInstance().isInited()) {
                        // clear the cached images and re-attach the fragment so the map is loaded again
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearDiscCache();
                        ImageLoader.getInstance().clearMemoryCache();

                        NfcShowMapImageFragment fragment = (NfcShowMapImageFragment) getSupportFragmentManager().findFragmentByTag("NfcShowMapImageFragment");
                        // When no fragment carries the tag, the caches are already cleared but the
                        // map view is not rebuilt until the screen is opened again.
                        if (fragment != null) {
                            // Detaching and attaching in one transaction destroys and recreates
                            // the fragment's view, so it loads the image again from the now empty
                            // caches. commitAllowingStateLoss lets the commit go through even
                            // after the activity state has been saved, where a plain commit would
                            // throw.
                            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                            fm.detach(fragment);
                            fm.attach(fragment);
                            fm.commitAllowingStateLoss();
                        }
                    }
                } else {
                    new SweetAlertDialog(BeforeLoginActivity.this, 1)
                            .a(getString(R.string.error))
                            .b(getString(R.string.msg_request_send_fail))
                            .d(getString(R.string.close))
                            .show();
                }
            }
        });
        RelativeLayout relSync = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_sync);
        // Same handler as the sync icon; keep both in step.
        relSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment.equals("NfcCardListFragment") && preferenceHelper.getBoolean("NFCInitialize")) {
                    if (preferenceHelper.getBoolean("Internet")) {

                        String cmd = new NfcCityCardListRequest(preferenceHelper.getString("NFCMobileNo")).buildRequest(BeforeLoginActivity.this);
                        CommandSender requestConnection = new CommandSender(BeforeLoginActivity.this);
                        requestConnection.sendCommand(cmd);

                    } else {
                        new SweetAlertDialog(BeforeLoginActivity.this, 1)
                                .a(getString(R.string.error))
                                .b(getString(R.string.msg_plz_enable_your_internet_refresh_card))
                                .d(getString(R.string.close))
                                .show();
                    }
                } else if (currentFragment.equals("NfcShowMapImageFragment") && preferenceHelper.getBoolean("NFCInitialize")) {
                    if (ImageLoader.getInstance().isInited()) {
                        // clear the cached images and re-attach the fragment so the map is loaded again
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearDiscCache();
                        ImageLoader.getInstance().clearMemoryCache();

                        NfcShowMapImageFragment fragment = (NfcShowMapImageFragment) getSupportFragmentManager().findFragmentByTag("NfcShowMapImageFragment");
                        if (fragment != null) {
                            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                            fm.detach(fragment);
                            fm.attach(fragment);
                            fm.commitAllowingStateLoss();
                        }
                    }
                } else {
                    new SweetAlertDialog(BeforeLoginActivity.this, 1)
                            .a(getString(R.string.error))
                            .b(getString(R.string.msg_request_send_fail))
                            .d(getString(R.string.close))
                            .show();
                }
            }
        });

        // Wider tap area for the back arrow, with the same effect.
        RelativeLayout relativeBack = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_actionbar_back);
        relativeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // No action extra means none of the five cases runs; the frame then gets a fragment only
        // from the Barcode branch, if at all.
        if (getIntent().getStringExtra("action") != null) {

            // valueOf throws IllegalArgumentException for a name that matches no CommandCode
            // constant. A valid code other than the five handled below leaves the frame empty.
            CommandCode code = CommandCode.valueOf(getIntent().getStringExtra("action"));
            switch (code) {
                case SHEBA:
                    ShebaFragment shebaFragment = new ShebaFragment();
                    bundle.putBoolean("before_login", true); //set true for before login
                    shebaFragment.setArguments(bundle);
                    // Each action screen goes on the back stack, so the back handling in
                    // onBackPressed decides whether it is popped.
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, shebaFragment).commit();
                    break;
                case CARD_TOPUP:
                    CardTopupFragment cardTopupFragment = new CardTopupFragment();
                    // Both values are passed through as received and may be null when the
                    // launching intent lacks them.
                    bundle.putStringArrayList("operator_info_list", getIntent().getStringArrayListExtra("operator_info_list"));
                    bundle.putString("my_account", getIntent().getStringExtra("my_account"));
                    bundle.putBoolean("before_login", true); //set true for before login
                    cardTopupFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, cardTopupFragment).commit();
                    break;
                case FETCH_BRANCHES:
                    BranchListFragment branchFragment = new BranchListFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("before_login", true); //set true for before login
                    branchFragment.setArguments(bundle2);
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, branchFragment).commit();
                    break;
                case CARD_PAY_BILL:
                    PayBillFragment payBillFragment = new PayBillFragment();
                    bundle.putBoolean("before_login", true); //set true for before login
                    // Passes its own command name, so PayBillFragment receives CARD_PAY_BILL
                    // rather than reading the intent.
                    bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                    payBillFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, payBillFragment).commit();
                    break;
                case NFC_PAYMENT:
                    // With NFCInitialize set, the card list is added (not replaced) under the tag
                    // "NfcCardListFragment". Without it, the phone registration screen is shown
                    // first.
                    if (preferenceHelper.getBoolean("NFCInitialize")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_before_login_frame, new NfcCardListFragment(), "NfcCardListFragment").commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, new NfcRegisterPhoneFragment2()).commit();
                    }
                    break;
            }
        }
            // An SMS reply reopens this screen without an action, so it is handled outside the action
            // block. The extra is removed after use, so the rerun of initViews after a configuration
            // change does not dispatch the same response twice. A present but null or empty value
            // shows the response-failure error instead.
            if (getIntent().hasExtra("sms_response")) {
                // The null test must come first, since the later checks call methods on the value.
                // An empty string fails both the equals test and isEmpty.
                if (getIntent().getStringExtra("sms_response") != null && !"".equals(getIntent().getStringExtra("sms_response")) && !getIntent().getStringExtra("sms_response").isEmpty()) {
                    CommandDispatcher dispatcher = new CommandDispatcher(this);
                    // The dispatcher receives the raw reply text as delivered in the intent.
                    dispatcher.dispatch(getIntent().getStringExtra("sms_response"));
                } else {
                    new SweetAlertDialog(this, 1)
                            .a(getString(R.string.error))
                            .b(getString(R.string.msg_response_fail))
                            .d(getString(R.string.close))
                            .show();
                }
                getIntent().removeExtra("sms_response");
            }

        // Can run together with an action case; both transactions go to the same container, and
        // the later replace is the one left showing. command, shG, shP and my_account are
        // forwarded unchanged, null if absent.
        if (getIntent().getBooleanExtra("Barcode", false)) {
            bundle.putString("command", getIntent().getStringExtra("command"));
            bundle.putString("shG", getIntent().getStringExtra("shG"));
            bundle.putString("shP", getIntent().getStringExtra("shP"));
            bundle.putString("my_account", getIntent().getStringExtra("my_account"));
            BeforeLoginFragment beforeLoginFragment = new BeforeLoginFragment();
            beforeLoginFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, beforeLoginFragment).commit();
        }
    }

    /**
     * Clears the shared reference only if it still points here. This way, when a newer activity
     * has already registered itself in its onResume, this one's later onPause or onDestroy does
     * not erase it.
     */
    private void clearCurrentActivity() {
        if (this.equals(appApplication.getCurrentActivity())) {
            appApplication.setCurrentActivity(null);
        }
    }

    /**
     * Stores any name it is given, but only the names listed change the bar; an unknown name keeps
     * the previous title and icons. For example, "NfcShowMapImageFragment" sets the title and
     * shows sync alone, hiding map and info. The null checks cover calls made before initViews has
     * found the views.
     */
    public void updateForFragment(String currentFragment, String title) {
        this.currentFragment = currentFragment;
        switch (currentFragment) {
            case "ShebaFragment":
            case "PayBillFragment":
            case "CardTopupFragment":
            case "CardPinFragment":
            case "ConfirmFragment":
            case "ResultFragment":
            case "BeforeLoginFragment":
            case "BranchListFragment":
            case "BranchDetailFragment":
            case "NfcEnterCodeFragment":
            case "NfcRegisterPhoneFragment":
                if (actionBarTitle != null) actionBarTitle.setText(title);
                if (mapImage != null) mapImage.setVisibility(View.GONE);
                if (syncImage != null) syncImage.setVisibility(View.GONE);
                if (infoImage != null) infoImage.setVisibility(View.GONE);
                break;
            case "NfcCardListFragment":
                if (actionBarTitle != null) actionBarTitle.setText(title);
                if (mapImage != null) mapImage.setVisibility(View.VISIBLE);
                if (syncImage != null) syncImage.setVisibility(View.VISIBLE);
                if (infoImage != null) infoImage.setVisibility(View.VISIBLE);
                break;
            case "NfcShowMapImageFragment":
                if (actionBarTitle != null) actionBarTitle.setText(title);
                if (mapImage != null) mapImage.setVisibility(View.GONE);
                if (syncImage != null) syncImage.setVisibility(View.VISIBLE);
                if (infoImage != null) infoImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the last name passed to updateForFragment, or the empty string if none has been.
     */
    public String getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The five listed detail screens pop the back stack. Any other screen, the empty state
     * included, starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities
     * above an existing LoginActivity, this one included.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment.equals("ConfirmFragment") || currentFragment.equals("CardPinFragment")
                || currentFragment.equals("BranchDetailFragment") || currentFragment.equals("NfcEnterCodeFragment") || currentFragment.equals("NfcShowMapImageFragment")) {
            super.onBackPressed();
        } else {// go to login activity
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Hides the keyboard and dismisses the help dialog, then loads the layout for the new
     * configuration. Because setContentView replaces the whole view tree, initViews must run again
     * to find the views and attach their handlers.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        helpDialog.dismissDialog();
        // On a tablet the swap is posted to the main thread and runs after this callback returns;
        // an orientation that is neither landscape nor portrait changes nothing. Other devices
        // rebuild at once with the single layout.
        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces whatever screen was showing with a BeforeLoginFragment that has
                        // no arguments. The action extra is still in the intent, so initViews
                        // commits that action's fragment again after this one, and that later
                        // replace is what ends up shown.
                        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, new
                                BeforeLoginFragment()).commit();
                        setContentView(R.layout.activity_before_login_land);
                        initViews();
                    }
                });
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same sequence as the landscape branch, with the portrait layout.
                        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, new
                                BeforeLoginFragment()).commit();
                        setContentView(R.layout.activity_before_login_port);
                        initViews();
                    }
                });
            }
        } else {
            setContentView(R.layout.activity_before_login);
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets choose by the current orientation, and any orientation other than portrait gets
        // the landscape layout. Other devices always use the single layout.
        if (getResources().getBoolean(R.bool.tablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_before_login_port);
            } else {
                setContentView(R.layout.activity_before_login_land);
            }
        } else {
            setContentView(R.layout.activity_before_login);
        }
        // Must follow setContentView, since it looks up views in the layout just set.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super so the shared reference is released last.
        clearCurrentActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused screens drop the registration; onResume restores it.
        clearCurrentActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appApplication is set in initViews, which onCreate always runs before the first
        // onResume.
        appApplication.setCurrentActivity(this);
    }
}
