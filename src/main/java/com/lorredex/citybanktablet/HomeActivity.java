/*
 * Runs the main screen after login: one frame (frameLayout_activity_home_frame) whose fragment is
 * swapped by menu taps, and an action bar whose buttons change meaning with the screen now shown.
 * Screens report themselves through updateActionBar or showSaveOption, which store a tag in
 * currentFragmentTag; the nav button, the drawer button layout and onBackPressed all switch on
 * that tag. When R.bool.tablet is false a flat drawer list feeds handleDrawerItem; when true a
 * grouped expandable menu opens list fragments with an "action" argument or sends a request
 * through CommandSender. User data is kept in PreferenceStore under keys prefixed by the stored
 * NationalCode when one exists, otherwise under the bare key names.
 */
package com.lorredex.citybanktablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.fragment.AddEditAccountFragment;
import com.lorredex.citybanktablet.fragment.ChangePinFragment;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.fragment.ManagementAccountFragment;
import com.lorredex.citybanktablet.fragment.MostUsableFragment;
import com.lorredex.citybanktablet.fragment.card.CardListFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositListFragment;
import com.lorredex.citybanktablet.fragment.help.HelpFragment;
import com.lorredex.citybanktablet.fragment.history.HistoryFragment;
import com.lorredex.citybanktablet.fragment.publicservice.ChangePasswordFragment;
import com.lorredex.citybanktablet.fragment.publicservice.ShebaFragment;
import com.lorredex.citybanktablet.helper.AccountValidator;
import com.lorredex.citybanktablet.helper.DrawerItem;
import com.lorredex.citybanktablet.helper.DrawerListAdapter;
import com.lorredex.citybanktablet.helper.NavExpandableAdapter;
import com.lorredex.citybanktablet.helper.NavGroup;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.DepositUpdateRequest;
import com.lorredex.citybanktablet.request.FetchBranchesRequest;
import com.lorredex.citybanktablet.request.card.CardListRequest;
import com.lorredex.citybanktablet.deposit.DepositKindListRequest;
import com.lorredex.citybanktablet.deposit.TransferContinuouslyStatementRequest;
import com.lorredex.citybanktablet.request.facility.FacilityListRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

	/**
	 * Null when the inflated layout has no drawer_layout; every use below checks for null first,
	 * so the drawer logic simply does nothing there.
	 */
	private DrawerLayout drawerLayout;
	/**
	 * Flat menu list; it only gets an adapter and click listener when R.bool.tablet is false, in
	 * setupDrawerMenu.
	 */
	private ListView navigationList;
	/**
	 * navButton's icon and its click meaning both follow currentFragmentTag: menu toggle, add, or
	 * refresh depending on the screen.
	 */
	private ImageView navButton, midLogo, aboutImage, requestModeImage,
			saveImage;
	/**
	 * Shows the logout icon on the home screen and a back arrow elsewhere; either way a click goes
	 * through onBackPressed.
	 */
	private ImageButton backButton;
	/**
	 * Besides being the visible title, its text decides which add action the nav button runs on
	 * ManagementAccountFragment, so it must hold the exact string resource set there.
	 */
	private TextView titleText;
	/**
	 * Toggled against aboutImage: the about click shows this layout and hides the image, and menu
	 * clicks, the default nav branch and back press reverse it.
	 */
	private LinearLayout aboutLayout;
	/**
	 * Grouped menu used only when R.bool.tablet is true; group and child positions in its click
	 * listeners must follow the order built in setupTabletMenu.
	 */
	private ExpandableListView menuList = null;

	/**
	 * True for 2000 ms after a back press on the home screen; a second press inside that window
	 * logs out.
	 */
	private boolean backPressedOnce = false;
	/**
	 * Stays empty until the first updateActionBar or showSaveOption call; initViews reads the
	 * empty value as a first start.
	 */
	private String currentFragmentTag = "";
	/**
	 * Accounts offered for saving by showSaveOption (several from a batch result), all of one
	 * entity. A save needs numbers, names and entity to be non-empty.
	 * updateActionBar empties them, so a later screen can never save values left over from a
	 * result screen.
	 */
	private ArrayList<String> pendingAccountNos = new ArrayList<>(),
			pendingAccountNames = new ArrayList<>();
	/**
	 * Entity label paired with the pending accounts; the save handler's switch recognises DesCard,
	 * DesDeposit, DesSheba and DesFacility.
	 */
	private String pendingEntity = "";
	/**
	 * Set in initViews before any lifecycle callback reads it; onResume and unregisterApp rely on
	 * it being non-null.
	 */
	private AppApplication app;
	/**
	 * Rebuilt on every initViews call; all preference reads and writes in this activity go through
	 * it.
	 */
	private PreferenceStore userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets choose the layout by current orientation: portrait gets the port layout and any
		// other value the land layout; other devices always use activity_home.
		if (getResources().getBoolean(R.bool.tablet)) {
			int currentOrientation = getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
				setContentView(R.layout.activity_home_port);
			else
				setContentView(R.layout.activity_home_land);
		} else
			setContentView(R.layout.activity_home);

		// Must follow setContentView, because initViews looks up views in the layout just set and
		// binds every view field to them.
		initViews();
	}

	/**
	 * Android calls this only for configuration changes the activity declares it handles itself;
	 * for others the activity is recreated and onCreate runs instead.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The focused view belongs to the layout about to be replaced, so the soft keyboard is
		// hidden through its window token before the swap.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (getResources().getBoolean(R.bool.tablet)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// When Screen is landscape
				Handler handler = new Handler();
				// Posting defers the swap until the current callback returns on the main thread's
				// looper, and the frame is reset to a new HomeFragment before the layout changes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										new HomeFragment()).commit();
						// setContentView creates new views, so initViews must run right after to
						// rebind every field; otherwise fields would point at the old views.
						HomeActivity.this.setContentView(R.layout.activity_home_land);
						initViews();
					}
				});
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// When Screen is portrait
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										new HomeFragment()).commit();
						HomeActivity.this
								.setContentView(R.layout.activity_home_port);
						initViews();
					}
				});
			}
		} else {
			// Non-tablet path does the same reset, layout swap and rebind at once, without
			// posting.
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.frameLayout_activity_home_frame,
							new HomeFragment()).commit();
			setContentView(R.layout.activity_home);
			initViews();
		}
	}

	/**
	 * Called from onCreate and after each layout swap. Views used without a null check (drawer
	 * button layout, version text, mid logo, back button and layout, title, request mode image,
	 * save image) must exist in all three layouts; aboutImage, drawerLayout and navButton may be
	 * absent. Because it runs again after a swap, it removes the Barcode and sms_response extras
	 * once handled so they act only once.
	 */
	private void initViews() {
		// The application context is cast to AppApplication and told this activity is current, so
		// the app object can reach it.
		app = (AppApplication) this.getApplicationContext();
		app.setCurrentActivity(this);

		userPrefs = new PreferenceStore(this);

		aboutImage = (ImageView) findViewById(R.id.imageView_activity_home_about);
		aboutLayout = (LinearLayout) findViewById(R.id.linearLayout_activity_home_about);

		// The about click only acts when the image is showing and the layout is hidden; a second
		// click on the image, now gone, cannot fire.
		if (aboutImage != null) {
			aboutImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (aboutImage.getVisibility() == View.VISIBLE
							&& aboutLayout.getVisibility() == View.GONE) {
						aboutImage.setVisibility(View.GONE);
						aboutLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		menuList = (ExpandableListView) findViewById(R.id.expandableListView_NavigationDrawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawerLayout != null) {
			drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					// slideOffset runs from 0 (closed) to 1 (open); e.g. a half-open drawer at 0.5
					// turns the icon 90 degrees, a full open turns it 180.
					float moveFactor = 180f * slideOffset;

					// Rotation follows the slide only on the home screen; on any other screen the
					// icon is kept at 0 degrees.
					if (navButton != null
							&& currentFragmentTag.equals("HomeFragment"))
						navButton.setRotation(moveFactor);
					else if (navButton != null)
						navButton.setRotation(0f);
				}

				@Override
				public void onDrawerClosed(View drawerView) {
				}

				@Override
				public void onDrawerOpened(View drawerView) {
				}

				@Override
				public void onDrawerStateChanged(int newState) {
				}
			});
		}

		navigationList = (ListView) findViewById(R.id.listView_NavigationDrawer);
		// Tablets get the grouped expandable menu, other devices the flat list; both are built
		// fresh on each initViews call.
		if (getResources().getBoolean(R.bool.tablet))
			setupTabletMenu();
		else
			setupDrawerMenu();

		navButton = (ImageView) findViewById(R.id.imageButton_activity_home_actionbar_nav);

		// Show the menu icon only in portrait
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			navButton.setImageResource(R.drawable.ic_menu_nav);
		else
			navButton.setImageResource(0);

		if (navButton != null)
			navButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same tag switch is repeated for drawerButtonLayout below; any change
					// here must be mirrored there so both targets behave alike.
					switch (currentFragmentTag) {
					case "ManagementAccountFragment":
						AddEditAccountFragment accountFragment = new AddEditAccountFragment();
						Bundle args = new Bundle();

						// The title picks the action. With my_card_management it sends a
						// CardListRequest instead of opening a form; with des_card_management, for
						// example, it opens AddEditAccountFragment with top_title des_card_add and
						// action "AddDesCard". A title matching none of the five does nothing.
						if (titleText
								.getText()
								.toString()
								.equals(HomeActivity.this
										.getString(R.string.my_card_management))) {
							String command = new CardListRequest()
									.buildRequest(HomeActivity.this);
							new CommandSender(HomeActivity.this)
									.sendCommand(command);
						} else if (titleText
								.getText()
								.toString()
								.equals(HomeActivity.this
										.getString(R.string.des_card_management))) {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.des_card_add));
							args.putString("action", "AddDesCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment).commit();
						} else if (titleText
								.getText()
								.toString()
								.equals(HomeActivity.this
										.getString(R.string.des_deposit_management))) {
							args.putString(
									"top_title",
									HomeActivity.this
											.getString(R.string.des_deposit_add));
							args.putString("action", "AddDesDeposit");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment).commit();

						} else if (titleText
								.getText()
								.toString()
								.equals(HomeActivity.this
										.getString(R.string.manage_sheba))) {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.sheba_add));
							args.putString("action", "AddSheba");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment).commit();
						} else if (titleText
								.getText()
								.toString()
								.equals(HomeActivity.this
										.getString(R.string.manage_facility_no))) {
							args.putString(
									"top_title",
									HomeActivity.this
											.getString(R.string.des_facility_add));
							args.putString("action", "AddFacilityNo");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment).commit();
						}

						break;

					// Reads the per-deposit active flags, under the NationalCode-prefixed key when
					// a NationalCode is stored, and sends an update only when 1 to 3 are active.
					case "SelectedDepositFragment":
						ArrayList<Boolean> depositList;
						if (userPrefs.getString("NationalCode") != null)
							depositList = userPrefs
									.getBooleanList(userPrefs
											.getString("NationalCode")
											+ "Deposit_Active_List");
						else
							depositList = userPrefs
									.getBooleanList("Deposit_Active_List");
						// Counts true flags: [true, false, true] gives 2 and the request is sent;
						// all false gives 0 and four trues give 4, both showing the 1-to-3 error
						// and sending nothing.
						int count = 0;
						for (int i = 0; i < depositList.size(); i++)
							if ((boolean) depositList.get(i))
								count++;

						if (count < 1 || count > 3) {
							new SweetAlertDialog(HomeActivity.this, 1)
									.a(HomeActivity.this
											.getString(R.string.error))
									.b(HomeActivity.this
											.getString(R.string.msg_deposit_1to3))
									.d(HomeActivity.this
											.getString(R.string.close)).show();
						} else {
							// DepositUpdateRequest builds the command string from its own context,
							// and CommandSender sends it.
							String command = new DepositUpdateRequest(
									HomeActivity.this)
									.buildRequest(HomeActivity.this);
							new CommandSender(HomeActivity.this)
									.sendCommand(command);
						}

						break;

					// On every other screen the button toggles the right-hand drawer and, if the
					// about panel is open, puts the about image back.
					default:
						if (drawerLayout != null)
							if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
								drawerLayout.closeDrawer(Gravity.RIGHT);
							else
								drawerLayout.openDrawer(Gravity.RIGHT);

						if (aboutImage != null
								&& aboutImage.getVisibility() == View.GONE
								&& aboutLayout.getVisibility() == View.VISIBLE) {
							aboutImage.setVisibility(View.VISIBLE);
							aboutLayout.setVisibility(View.GONE);
						}
					}
				}
			});

		// A wider tap area around the nav button; its handler is a copy of the nav button's
		// switch, so both must be kept in step.
		RelativeLayout drawerButtonLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activity_home_drawer);
		drawerButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (currentFragmentTag) {

				case "ManagementAccountFragment":
					AddEditAccountFragment accountFragment = new AddEditAccountFragment();
					Bundle args = new Bundle();

					if (titleText
							.getText()
							.toString()
							.equals(HomeActivity.this
									.getString(R.string.my_card_management))) {
						String command = new CardListRequest()
								.buildRequest(HomeActivity.this);
						new CommandSender(HomeActivity.this)
								.sendCommand(command);
					} else if (titleText
							.getText()
							.toString()
							.equals(HomeActivity.this
									.getString(R.string.des_card_management))) {
						args.putString("top_title",
								HomeActivity.this
										.getString(R.string.des_card_add));
						args.putString("action", "AddDesCard");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment).commit();
					} else if (titleText
							.getText()
							.toString()
							.equals(HomeActivity.this
									.getString(R.string.des_deposit_management))) {
						args.putString("top_title",
								HomeActivity.this
										.getString(R.string.des_deposit_add));
						args.putString("action", "AddDesDeposit");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment).commit();

					} else if (titleText
							.getText()
							.toString()
							.equals(HomeActivity.this
									.getString(R.string.manage_sheba))) {
						args.putString("top_title",
								HomeActivity.this
										.getString(R.string.sheba_add));
						args.putString("action", "AddSheba");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment).commit();
					} else if (titleText
							.getText()
							.toString()
							.equals(HomeActivity.this
									.getString(R.string.manage_facility_no))) {
						args.putString("top_title",
								HomeActivity.this
										.getString(R.string.des_facility_add));
						args.putString("action", "AddFacilityNo");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment).commit();
					}

					break;

				case "SelectedDepositFragment":
					ArrayList<Boolean> depositList;
					if (userPrefs.getString("NationalCode") != null)
						depositList = userPrefs.getBooleanList(userPrefs
								.getString("NationalCode")
								+ "Deposit_Active_List");
					else
						depositList = userPrefs
								.getBooleanList("Deposit_Active_List");
					int count = 0;
					for (int i = 0; i < depositList.size(); i++)
						if ((boolean) depositList.get(i))
							count++;

					if (count < 1 || count > 3) {
						new SweetAlertDialog(HomeActivity.this, 1)
								.a(HomeActivity.this.getString(R.string.error))
								.b(HomeActivity.this
										.getString(R.string.msg_deposit_1to3))
								.d(HomeActivity.this.getString(R.string.close))
								.show();
					} else {
						String command = new DepositUpdateRequest(
								HomeActivity.this)
								.buildRequest(HomeActivity.this);
						new CommandSender(HomeActivity.this)
								.sendCommand(command);
					}

					break;

				default:
					if (drawerLayout != null)
						if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
							drawerLayout.closeDrawer(Gravity.RIGHT);
						else
							drawerLayout.openDrawer(Gravity.RIGHT);

					if (aboutImage != null
							&& aboutImage.getVisibility() == View.GONE
							&& aboutLayout.getVisibility() == View.VISIBLE) {
						aboutImage.setVisibility(View.VISIBLE);
						aboutLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		// The version label is the version string resource followed by a fixed version number.
		TextView version = (TextView) findViewById(R.id.textView_activity_home_version);
		String fixVersion = getString(R.string.version) + " 1.4.5";
		version.setText(fixVersion);

		midLogo = (ImageView) findViewById(R.id.imageView_activity_home_actionbar_mid);
		// Start state of the action bar is the home look: logo shown, title hidden, logout icon on
		// the back button; updateActionBar changes it per screen.
		midLogo.setVisibility(View.VISIBLE);

		backButton = (ImageButton) findViewById(R.id.imageButton_activity_home_actionbar_back);
		backButton.setImageResource(R.drawable.ic_logout_nav);
		// Both the button and its surrounding layout route to onBackPressed, so the tag-based back
		// handling also covers logout from home.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activity_home_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		titleText = (TextView) findViewById(R.id.textView_activity_home_actionbar_mid);
		titleText.setVisibility(View.GONE);

		// Barcode reader
		if (this.getIntent().getBooleanExtra("Barcode", false)) {
			// When Barcode is true the intent must also carry a command extra, since equals is
			// called on it directly; CARD_PAY_BATCH_BILL takes the batch path, any other command
			// the single-bill path.
			if (this.getIntent().getStringExtra("command")
					.equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {
				// The batch screen gets command, my_account, shG, shP and the bill_id_list and
				// payment_code_list lists under the same keys, added with the tag "HomeFragment".
				HomeFragment batchBillFragment = new HomeFragment();
				Bundle args = new Bundle();

				args.putString("command", this.getIntent()
						.getStringExtra("command"));
				args.putString("my_account", this.getIntent().getStringExtra(
						"my_account"));
				args.putString("shG", this.getIntent().getStringExtra("shG"));
				args.putString("shP", this.getIntent().getStringExtra("shP"));

				args.putStringArrayList("bill_id_list", this.getIntent()
						.getStringArrayListExtra("bill_id_list"));
				args.putStringArrayList("payment_code_list", this.getIntent()
						.getStringArrayListExtra("payment_code_list"));

				batchBillFragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.add(R.id.frameLayout_activity_home_frame,
								batchBillFragment, "HomeFragment").commit();
			} else {
				HomeFragment billFragment = new HomeFragment();
				// AccountValidator is built from shG and shP; its getCheckDigit and getTimeMillis
				// fill two of the rows shown.
				AccountValidator validator = new AccountValidator(
						this.getIntent().getStringExtra("shG"),
						this.getIntent().getStringExtra("shP"));

				// titleList and descList are parallel: entry i of one labels entry i of the other,
				// so both need five entries in the same order.
				ArrayList<String> titleList = new ArrayList<>();
				titleList.add(getString(R.string.title_card_no));
				titleList.add(getString(R.string.title_bill_type));
				titleList.add(getString(R.string.bill_id));
				titleList.add(getString(R.string.payment_id));
				titleList.add(getString(R.string.title_amount));

				ArrayList<String> descList = new ArrayList<>();
				descList.add(this.getIntent().getStringExtra("my_account"));
				descList.add(validator.getCheckDigit());
				descList.add(this.getIntent().getStringExtra("shG"));
				descList.add(this.getIntent().getStringExtra("shP"));
				// The last row shows validator.getTimeMillis() turned to text, under the
				// title_amount heading.
				descList.add(String.valueOf(validator.getTimeMillis()));

				Bundle args = new Bundle();
				args.putString("command", this.getIntent().getStringExtra(
						"command"));
				args.putString("top_title",
						getString(R.string.confirm_pay_bill));
				args.putStringArrayList("title", titleList);
				args.putStringArrayList("desc", descList);
				billFragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.add(R.id.frameLayout_activity_home_frame, billFragment,
								"HomeFragment").commit();
			}

			// Removing the flag stops a later initViews call, after a rotation, from building the
			// bill screen again.
			getIntent().removeExtra("Barcode");
		} else {
			// On a first start the tag is still empty and a HomeFragment is put in the frame; on
			// later calls the tag set by a screen is non-empty and the default back handling of
			// the superclass runs instead.
			if (currentFragmentTag.equals(""))
				getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame,
								new HomeFragment()).commit();
			else
				super.onBackPressed();
		}

		// SMS response passed with the intent
		if (this.getIntent().hasExtra("sms_response")) {
			// The response is sent on to CommandDispatcher only when it is non-null and non-empty;
			// a present but empty or null extra shows the response-failure dialog.
			if (this.getIntent().getStringExtra("sms_response") != null
					&& !"".equals(this.getIntent()
							.getStringExtra("sms_response"))
					&& !this.getIntent().getStringExtra("sms_response")
							.isEmpty())
				new CommandDispatcher(this).dispatch(this.getIntent()
						.getStringExtra("sms_response"));
			else
				new SweetAlertDialog(this, 1)
						.a(getString(R.string.error))
						.b(getString(R.string.msg_response_fail))
						.d(getString(R.string.close)).show();

			// Removed so a later initViews call does not dispatch the same response twice.
			getIntent().removeExtra("sms_response");
		}

		requestModeImage = (ImageView) findViewById(R.id.imageView_activity_home_forward_request);
		// Needs both userPrefs and requestModeImage set, which the lines above do first.
		updateForwardButton();
		// The mode toggle exists only on non-tablet devices. Each tap flips the Internet
		// preference; the icon shows the mode now in force, ic_internet for true and ic_sms for
		// false.
		if (!getResources().getBoolean(R.bool.tablet))
			requestModeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userPrefs.getBoolean("Internet")) {
						requestModeImage.setImageResource(R.drawable.ic_sms);
						userPrefs.putBoolean2("Internet", false);
						Toast.makeText(HomeActivity.this,
								getString(R.string.msg_switch_to_sms),
								Toast.LENGTH_LONG).show();
					} else {
						requestModeImage
								.setImageResource(R.drawable.ic_internet);
						userPrefs.putBoolean2("Internet", true);
						Toast.makeText(HomeActivity.this,
								getString(R.string.msg_switch_to_net),
								Toast.LENGTH_LONG).show();
					}
				}
			});

		saveImage = (ImageView) findViewById(R.id.imageView_activity_home_save);
		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden at once, so one tap cannot append the same pending accounts
				// twice from this screen.
				saveImage.setVisibility(View.GONE);

				ArrayList<String> no, name;
				ArrayList<String> entity;
				// The number, name and entity lists are parallel: the entries at one index
				// describe one saved account, so all three must grow by the same count.
				if (userPrefs.getString("NationalCode") != null) {
					no = userPrefs.getStringList(userPrefs
							.getString("NationalCode") + "AccountNoList");
					name = userPrefs.getStringList(userPrefs
							.getString("NationalCode") + "AccountNameList");
					entity = userPrefs.getStringList(userPrefs
							.getString("NationalCode") + "AccountEntityList");
				} else {
					no = userPrefs.getStringList("AccountNoList");
					name = userPrefs.getStringList("AccountNameList");
					entity = userPrefs.getStringList("AccountEntityList");
				}

				// Nothing is written unless showSaveOption supplied numbers, names and an entity.
				if (!pendingAccountNos.isEmpty()
						&& !pendingAccountNames.isEmpty()
						&& !pendingEntity.equals("")) {
					switch (pendingEntity) {
					case "DesCard":
						entity.add("DesCard");
						Toast.makeText(
								HomeActivity.this,
								HomeActivity.this
										.getString(R.string.msg_save_des_card),
								Toast.LENGTH_LONG).show();
						break;

					case "DesDeposit":
						entity.add("DesDeposit");
						Toast.makeText(
								HomeActivity.this,
								HomeActivity.this
										.getString(R.string.msg_save_des_deposit),
								Toast.LENGTH_LONG).show();
						break;

					case "DesSheba":
						entity.add("DesSheba");
						Toast.makeText(
								HomeActivity.this,
								HomeActivity.this
										.getString(R.string.msg_save_des_sheba),
								Toast.LENGTH_LONG).show();
						break;

					case "DesFacility":
						entity.add("DesFacility");
						Toast.makeText(
								HomeActivity.this,
								HomeActivity.this
										.getString(R.string.msg_save_des_facility),
								Toast.LENGTH_LONG).show();
						break;
					}

					// The switch added the entity of the first account; each further one of
					// a batch result gets the same.
					for (int i = 1; i < pendingAccountNos.size(); i++)
						entity.add(pendingEntity);
					// Example: two accounts stored and three pending DesCard numbers; the switch
					// adds one DesCard, the loop adds two more, and each list grows from 2 to 5.
					no.addAll(pendingAccountNos);
					name.addAll(pendingAccountNames);

					// Written back under the same key choice used for reading, so a
					// NationalCode-prefixed set stays apart from the unprefixed one.
					if (userPrefs.getString("NationalCode") != null) {
						userPrefs.putStringList(
								userPrefs.getString("NationalCode") + "AccountNoList",
								no);
						userPrefs.putStringList(
								userPrefs.getString("NationalCode")
										+ "AccountNameList", name);
						userPrefs.putStringList(
								userPrefs.getString("NationalCode")
										+ "AccountEntityList", entity);
					} else {
						userPrefs.putStringList("AccountNoList", no);
						userPrefs.putStringList("AccountNameList", name);
						userPrefs.putStringList("AccountEntityList", entity);
					}
				}
			}
		});
	}

	/**
	 * Forwards the tapped row position of the flat menu to handleDrawerItem.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			handleDrawerItem(position);
		}
	}

	/**
	 * Positions follow the order of setupDrawerMenu: 0 history, 1 clear history, 2 deactivate, 3
	 * change password, 4 branch list, 5 help. Each case closes the right drawer if it is visible.
	 */
	private void handleDrawerItem(int position) {
		switch (position) {
		case 0:
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.frameLayout_activity_home_frame, new HistoryFragment())
					.commit();

			if (drawerLayout != null)
				if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
			break;

		case 1:
			// Confirm empties the four history lists; reject just dismisses.
			SweetAlertDialog alert1 = new SweetAlertDialog(this, 3);
			alert1.a("");
			alert1.b(getString(R.string.msg_clear));
			alert1.d(getString(R.string.confirm));
			alert1.b(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					// One empty list is written under all four history keys, using the
					// NationalCode prefix when one is stored.
					ArrayList<String> newList = new ArrayList<>();
					if (userPrefs.getString("NationalCode") != null) {
						userPrefs.putStringList(
								userPrefs.getString("NationalCode")
										+ "TrackingIdList", newList);
						userPrefs.putStringList(
								userPrefs.getString("NationalCode")
										+ "CommandCodeList", newList);
						userPrefs.putStringList(
								userPrefs.getString("NationalCode")
										+ "JsonObjectList", newList);
						userPrefs.putStringList(
								userPrefs.getString("NationalCode")
										+ "DateList", newList);
					} else {
						userPrefs.putStringList("TrackingIdList", newList);
						userPrefs.putStringList("CommandCodeList", newList);
						userPrefs.putStringList("JsonObjectList", newList);
						userPrefs.putStringList("DateList", newList);
					}

					sDialog.dismiss();
				}
			});
			alert1.c(getString(R.string.reject));
			alert1.a(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			});
			alert1.show();

			// The drawer closes right after the dialog is shown, without waiting for the answer.
			if (drawerLayout != null)
				if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
			break;

		case 2:
			SweetAlertDialog alert2 = new SweetAlertDialog(this, 3);
			alert2.a("");
			alert2.b(getString(R.string.msg_deActive));
			alert2.d(getString(R.string.confirm));
			alert2.b(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					// After clear2, RegisterActivity starts with CLEAR_TOP and finishAffinity
					// finishes this task's activities, so back cannot return here.
					userPrefs.clear2();
					Intent intent2 = new Intent(HomeActivity.this,
							RegisterActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					android.support.v4.app.ActivityCompat.finishAffinity(HomeActivity.this);
				}
			});
			alert2.c(getString(R.string.reject));
			alert2.a(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			});
			alert2.show();

			if (drawerLayout != null)
				if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
			break;

		case 3:
			ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.frameLayout_activity_home_frame,
							changePasswordFragment).commit();

			if (drawerLayout != null)
				if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
			break;

		case 4:
			// Branch lookup needs Internet mode; in SMS mode it shows msg_no_sms and leaves at
			// once, so the drawer stays open on that path.
			if (!userPrefs.getBoolean("Internet")) {
				new SweetAlertDialog(this, 1)
						.a(getString(R.string.error))
						.b(getString(R.string.msg_no_sms))
						.d(getString(R.string.close)).show();
				break;
			}
			String command = new FetchBranchesRequest(this)
					.buildRequest(HomeActivity.this);
			new CommandSender(this).sendCommand(command);

			if (drawerLayout != null)
				if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
			break;

		case 5:
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.frameLayout_activity_home_frame, new HelpFragment())
					.commit();

			if (drawerLayout != null)
				if (drawerLayout.isDrawerVisible(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
			break;
		}
	}

	/**
	 * titles and icons are parallel lists; a title with no icon at its index would get icon 0,
	 * though here both hold six entries.
	 */
	private void setupDrawerMenu() {
		ArrayList<Integer> titles = new ArrayList<>();
		titles.add(R.string.history);
		titles.add(R.string.clean_history);
		titles.add(R.string.deactive_app);
		titles.add(R.string.change_pass);
		titles.add(R.string.branch_list);
		titles.add(R.string.help);

		ArrayList<Integer> icons = new ArrayList<>();
		icons.add(R.drawable.ic_menu1);
		icons.add(R.drawable.ic_menu2);
		icons.add(R.drawable.ic_menu3);
		icons.add(R.drawable.ic_menu4);
		icons.add(R.drawable.ic_menu5);
		icons.add(R.drawable.guide);

		ArrayList<DrawerItem> drawerItems = new ArrayList<>();
		for (int i = 0; i < titles.size(); i++)
			if (icons.size() > i)
				drawerItems.add(new DrawerItem(this.getString(titles.get(i)),
						icons.get(i)));
			else
				drawerItems.add(new DrawerItem(this.getString(titles.get(i)), 0));

		// The listener forwards the row position, so the order of titles here fixes the case
		// numbers in handleDrawerItem.
		navigationList
				.setOnItemClickListener(new DrawerItemClickListener());

		DrawerListAdapter adapter = new DrawerListAdapter(
				getApplicationContext(), drawerItems);
		navigationList.setAdapter(adapter);
	}

	/**
	 * Builds seven groups, indexes 0 to 6, which the group and child click switches below rely on;
	 * the order of each group's child titles must match its child case numbers. Groups 0 and 5
	 * have no children, so their taps are handled in onGroupClick.
	 */
	private void setupTabletMenu() {
		ArrayList<NavGroup> menuItems = new ArrayList<>();

		NavGroup group0 = new NavGroup();
		group0.setTitle(getString(R.string.most_usable));
		group0.setDesc(getString(R.string.most_usable_details));
		group0.setIcon((R.drawable.ic_useful_service));

		ArrayList<String> childItems0 = new ArrayList<>();
		ArrayList<Integer> childIcons0 = new ArrayList<>();
		group0.setChildTitles(childItems0);
		group0.setChildIcons(childIcons0);
		menuItems.add(group0);

		NavGroup group1 = new NavGroup();
		group1.setTitle(getString(R.string.deposit_service));
		group1.setDesc(getString(R.string.deposit_details));
		group1.setIcon((R.drawable.ic_main_deposit));

		ArrayList<String> childItems1 = new ArrayList<>();
		ArrayList<Integer> childIcons1 = new ArrayList<>();
		childItems1.add(getString(R.string.deposit_balance));
		childIcons1.add(R.drawable.ic_deposit_balance);
		childItems1.add(getString(R.string.deposit_statement));
		childIcons1.add(R.drawable.ic_card_statement);
		childItems1.add(getString(R.string.deposit_transfer));
		childIcons1.add(R.drawable.ic_card_transfer);
		childItems1.add(getString(R.string.deposit_batch_transfer));
		childIcons1.add(R.drawable.enteghal_eporde_dastei);
		childItems1.add(getString(R.string.deposit_transfer_continuously));
		childIcons1.add(R.drawable.enteghal_eporde_mostamer);
		childItems1.add(getString(R.string.sheba));
		childIcons1.add(R.drawable.ic_sheba);
		childItems1.add(getString(R.string.paya_transfer));
		childIcons1.add(R.drawable.ic_paya_transfer);
		childItems1.add(getString(R.string.batch_paya_transfer));
		childIcons1.add(R.drawable.enteghal_paya_dastei);
		childItems1.add(getString(R.string.paya_transfer_continuously));
		childIcons1.add(R.drawable.enteghal_paya_mostamer);
		childItems1.add(getString(R.string.paya_statement));
		childIcons1.add(R.drawable.ic_paya_statement);
		childItems1.add(getString(R.string.transfer_continuously_statement));
		childIcons1.add(R.drawable.gozaresh_paya_mostamer);
		childItems1.add(getString(R.string.cancel_paya));
		childIcons1.add(R.drawable.ic_laghv_paya);
		childItems1.add(getString(R.string.deposit_detaile));
		childIcons1.add(R.drawable.ic_deposit_deail);
		childItems1.add(getString(R.string.deposit_kind_list));
		childIcons1.add(R.drawable.liste_seporde);
		childItems1.add(getString(R.string.deposited_cheque));
		childIcons1.add(R.drawable.ic_deposited_cheque);
		group1.setChildTitles(childItems1);
		group1.setChildIcons(childIcons1);
		menuItems.add(group1);

		NavGroup group2 = new NavGroup();
		group2.setTitle(getString(R.string.card_service));
		group2.setDesc(getString(R.string.cards_details));
		group2.setIcon((R.drawable.ic_main_card));

		ArrayList<String> childItems2 = new ArrayList<>();
		ArrayList<Integer> childIcons2 = new ArrayList<>();
		childItems2.add(getString(R.string.card_balance));
		childIcons2.add(R.drawable.ic_card_balance);
		childItems2.add(getString(R.string.card_statement));
		childIcons2.add(R.drawable.ic_card_statement);
		childItems2.add(getString(R.string.card_transfer));
		childIcons2.add(R.drawable.ic_card_transfer);
		childItems2.add(getString(R.string.card_topup));
		childIcons2.add(R.drawable.ic_topup);
		childItems2.add(getString(R.string.pay_bill));
		childIcons2.add(R.drawable.ic_card_pay_bill);
		childItems2.add(getString(R.string.pay_batch_bill));
		childIcons2.add(R.drawable.pardakht_ghabz_dastei);
		childItems2.add(getString(R.string.pay_bill_statement));
		childIcons2.add(R.drawable.ic_card_pay_bill);
		childItems2.add(getString(R.string.charity_transfer));
		childIcons2.add(R.drawable.ic_charity_transfer);
		childItems2.add(getString(R.string.card_change_pin2));
		childIcons2.add(R.drawable.ic_change_pin2);
		childItems2.add(getString(R.string.card_block));
		childIcons2.add(R.drawable.ic_card_block);
		childItems2.add(getString(R.string.manage_my_card));
		childIcons2.add(R.drawable.ic_card_manage);
		group2.setChildTitles(childItems2);
		group2.setChildIcons(childIcons2);
		menuItems.add(group2);

		NavGroup group3 = new NavGroup();
		group3.setTitle(getString(R.string.cheque_service));
		group3.setDesc(getString(R.string.cheque_details));
		group3.setIcon((R.drawable.ic_main_cheque));

		ArrayList<String> childItems3 = new ArrayList<>();
		ArrayList<Integer> childIcons3 = new ArrayList<>();
		childItems3.add(getString(R.string.cheque_status_report));
		childIcons3.add(R.drawable.ic_status_cheque_book);
		childItems3.add(getString(R.string.submit_cheque));
		childIcons3.add(R.drawable.ic_submit_cheque);
		group3.setChildTitles(childItems3);
		group3.setChildIcons(childIcons3);
		menuItems.add(group3);

		NavGroup group4 = new NavGroup();
		group4.setTitle(getString(R.string.facilities_service));
		group4.setDesc(getString(R.string.facilities_details));
		group4.setIcon((R.drawable.ic_main_facilities));

		ArrayList<String> childItems4 = new ArrayList<>();
		ArrayList<Integer> childIcons4 = new ArrayList<>();
		childItems4.add(getString(R.string.facilities_status_report));
		childIcons4.add(R.drawable.ic_status_facility);
		childItems4.add(getString(R.string.facilities_pay));
		childIcons4.add(R.drawable.ic_facility_pay);
		childItems4.add(getString(R.string.facilities_other_pay));
		childIcons4.add(R.drawable.ic_other_pay_facility);
		group4.setChildTitles(childItems4);
		group4.setChildIcons(childIcons4);
		menuItems.add(group4);

		NavGroup group5 = new NavGroup();
		group5.setTitle(getString(R.string.history));
		group5.setDesc(getString(R.string.history_details));
		group5.setIcon((R.drawable.ic_main_history));

		ArrayList<String> childItems5 = new ArrayList<>();
		ArrayList<Integer> childIcons5 = new ArrayList<>();
		group5.setChildTitles(childItems5);
		group5.setChildIcons(childIcons5);
		menuItems.add(group5);

		NavGroup group6 = new NavGroup();
		group6.setTitle(getString(R.string.public_service));
		group6.setDesc(getString(R.string.public_details));
		group6.setIcon((R.drawable.ic_main_public_service));

		ArrayList<String> childItems6 = new ArrayList<>();
		ArrayList<Integer> childIcons6 = new ArrayList<>();
		childItems6.add(getString(R.string.deposit_management_des));
		childIcons6.add(R.drawable.ic_setting_manage_deposit_des);
		childItems6.add(getString(R.string.my_card_management));
		childIcons6.add(R.drawable.ic_card_manage);
		childItems6.add(getString(R.string.card_management_des));
		childIcons6.add(R.drawable.ic_setting_manage_card_des);
		childItems6.add(getString(R.string.manage_sheba));
		childIcons6.add(R.drawable.ic_manage_sheba);
		childItems6.add(getString(R.string.manage_facility_no));
		childIcons6.add(R.drawable.ic_manage_facility);
		childItems6.add(getString(R.string.change_pass));
		childIcons6.add(R.drawable.ic_change_password);
		childItems6.add(getString(R.string.change_username));
		childIcons6.add(R.drawable.ic_change_user);
		childItems6.add(getString(R.string.clean_history));
		childIcons6.add(R.drawable.clearhistory);
		childItems6.add(getString(R.string.deactive_app));
		childIcons6.add(R.drawable.reset);
		childItems6.add(getString(R.string.branch_list));
		childIcons6.add(R.drawable.ic_setting_map);
		childItems6.add(getString(R.string.help));
		childIcons6.add(R.drawable.guide_tablet);
		group6.setChildTitles(childItems6);
		group6.setChildIcons(childIcons6);
		menuItems.add(group6);

		NavExpandableAdapter adapter = new NavExpandableAdapter(this, menuItems);
		menuList.setAdapter(adapter);

		menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Any group tap first puts the about image back if the about panel is open.
				if (aboutImage.getVisibility() == View.GONE
						&& aboutLayout.getVisibility() == View.VISIBLE) {
					aboutImage.setVisibility(View.VISIBLE);
					aboutLayout.setVisibility(View.GONE);
				}

				switch (groupPosition) {
				case 0:
					if (drawerLayout != null)
						if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
							drawerLayout.closeDrawer(Gravity.RIGHT);

					// Home is committed first and the target on top, both on the back stack, so
					// popping the target shows the home screen.
					getSupportFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame,
									new HomeFragment()).commit();
					getSupportFragmentManager().beginTransaction()
							.addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame,
									new MostUsableFragment()).commit();
					break;

				case 5:
					if (drawerLayout != null)
						if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
							drawerLayout.closeDrawer(Gravity.RIGHT);

					getSupportFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame,
									new HomeFragment()).commit();
					getSupportFragmentManager().beginTransaction()
							.addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame,
									new HistoryFragment()).commit();
					break;
				}
				// Returning false leaves the expand and collapse of the group to
				// ExpandableListView's own handling.
				return false;
			}
		});

		menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (aboutImage.getVisibility() == View.GONE
						&& aboutLayout.getVisibility() == View.VISIBLE) {
					aboutImage.setVisibility(View.VISIBLE);
					aboutLayout.setVisibility(View.GONE);
				}
				if (drawerLayout != null)
					if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
						drawerLayout.closeDrawer(Gravity.RIGHT);

				// As with group taps, a HomeFragment goes under the chosen screen so a pop returns
				// to home.
				getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame, new HomeFragment()).commit();

				// All three fragment kinds are made up front; each case uses one of them with the
				// shared args bundle.
				Bundle args = new Bundle();
				DepositListFragment depositListFragment = new DepositListFragment();
				CardListFragment cardListFragment = new CardListFragment();
				ManagementAccountFragment accountFragment = new ManagementAccountFragment();

				// Stored entity labels, read to check whether any "MyCard" account exists before
				// card services open.
				ArrayList<String> entity;
				if (userPrefs.getString("NationalCode") != null)
					entity = userPrefs.getStringList(userPrefs
							.getString("NationalCode") + "AccountEntityList");
				else
					entity = userPrefs.getStringList("AccountEntityList");

				switch (groupPosition) {
				// Child positions map to the deposit titles in setupTabletMenu; most open
				// DepositListFragment with a CommandCode name as "action", e.g. child 2 gives
				// DEPOSIT_TRANSFER.
				case 1: // DEPOSITS
					switch (childPosition) {
					case 0:
						args.putString("action",
								CommandCode.DEPOSIT_BALANCE.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 1:
						args.putString("action",
								CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 2:
						args.putString("action",
								CommandCode.DEPOSIT_TRANSFER.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 3:
						args.putString("action",
								CommandCode.DEPOSIT_BATCH_TRANSFER.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 4:
						args.putString("action",
								CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY
										.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 5:
						// The Sheba screen is told it runs after login.
						args.putBoolean("before_login", false);
						ShebaFragment shebaFragment = new ShebaFragment();
						shebaFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										shebaFragment).commit();
						break;

					case 6:
						args.putString("action", CommandCode.DEPOSIT_PAYA.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 7:
						args.putString("action", CommandCode.DEPOSIT_BATCH_PAYA
								.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 8:
						args.putString("action",
								CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 9:
						args.putString("action", CommandCode.PAYA_STATEMENT
								.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 10:
						// This item sends its request at once instead of opening a list screen.
						String command = new TransferContinuouslyStatementRequest()
								.buildRequest(HomeActivity.this);
						new CommandSender(HomeActivity.this)
								.sendCommand(command);
						break;

					case 11:
						args.putString("action",
								CommandCode.CANCEL_PAYA.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 12:
						args.putString("action",
								CommandCode.DEPOSIT_DETAILS.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 13:
						// The deposit kind request is built from the stored MobileNo.
						String command2 = new DepositKindListRequest(
								userPrefs.getString("MobileNo"))
								.buildRequest(HomeActivity.this);
						new CommandSender(HomeActivity.this)
								.sendCommand(command2);
						break;

					case 14:
						args.putString("action",
								CommandCode.DEPOSITED_CHEQUES.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;
					}
					break;

				// Children 0 to 9 open CardListFragment with their CommandCode only when some
				// saved account has entity "MyCard"; otherwise they open the MyCard management
				// screen instead. Example: with no MyCard entry, child 2 (transfer) shows
				// management rather than CARD_TRANSFER.
				case 2: // CARDS
					switch (childPosition) {
					case 0:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_BALANCE.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 1:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_STATEMENT.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 2:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_TRANSFER.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 3:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.TOPUP_LIST.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 4:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_PAY_BILL.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 5:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_PAY_BATCH_BILL.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 6:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.PAY_BILL_STATEMENT.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 7:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CHARITY_LIST.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 8:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_PIN.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					case 9:
						if (entity.contains("MyCard")) {
							args.putString("action",
									CommandCode.CARD_BLOCK.name());
							cardListFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											cardListFragment).commit();
						} else {
							args.putString("top_title",
									HomeActivity.this
											.getString(R.string.my_card_management));
							args.putString("action", "MyCard");

							accountFragment.setArguments(args);
							getSupportFragmentManager().beginTransaction()
									.addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame,
											accountFragment,
											"ManagementAccountFragment").commit();
						}
						break;

					// Card management opens whether or not a MyCard account exists.
					case 10:
						args.putString("top_title", HomeActivity.this
								.getString(R.string.my_card_management));
						args.putString("action", "MyCard");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment,
										"ManagementAccountFragment").commit();
						break;
					}
					break;

				case 3: // CHEQUES
					switch (childPosition) {
					case 0:
						args.putString("action",
								CommandCode.ACCOUNT_CHEQUE_BOOK.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 1:
						args.putString("action",
								CommandCode.CHEQUE_RQUEST.name());
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;
					}
					break;

				case 4: // FACILITIES
					switch (childPosition) {
					case 0:
						// The facility list request is built with an empty string and sent at
						// once.
						String command = new FacilityListRequest("")
								.buildRequest(HomeActivity.this);
						new CommandSender(HomeActivity.this)
								.sendCommand(command);
						break;

					case 1:
						args.putString("action",
								CommandCode.FACILITIES_PAY.name());
						args.putBoolean("otherFacility", false);
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;

					case 2:
						// Same action as child 1; only otherFacility set to true tells the two
						// apart.
						args.putString("action",
								CommandCode.FACILITIES_PAY.name());
						args.putBoolean("otherFacility", true);
						depositListFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										depositListFragment).commit();
						break;
					}
					break;

				// Children 0 to 4 open ManagementAccountFragment with one entity action each:
				// DesDeposit, MyCard, DesCard, DesSheba, DesFacility. Each top_title is also what
				// updateActionBar and the nav button compare to pick add or refresh.
				case 6: // PUBLIC SERVICES
					switch (childPosition) {
					case 0:
						args.putString("top_title", HomeActivity.this
								.getString(R.string.des_deposit_management));
						args.putString("action", "DesDeposit");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment,
										"ManagementAccountFragment").commit();
						break;

					case 1:
						args.putString("top_title", HomeActivity.this
								.getString(R.string.my_card_management));
						args.putString("action", "MyCard");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment,
										"ManagementAccountFragment").commit();
						break;

					case 2:
						args.putString("top_title", HomeActivity.this
								.getString(R.string.des_card_management));
						args.putString("action", "DesCard");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment,
										"ManagementAccountFragment").commit();
						break;

					case 3:
						args.putString("top_title", HomeActivity.this
								.getString(R.string.manage_sheba));
						args.putString("action", "DesSheba");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment,
										"ManagementAccountFragment").commit();
						break;

					case 4:
						args.putString("top_title", HomeActivity.this
								.getString(R.string.manage_facility_no));
						args.putString("action", "DesFacility");

						accountFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										accountFragment,
										"ManagementAccountFragment").commit();
						break;

					case 5:
						ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										changePasswordFragment).commit();
						break;

					case 6:
						// ChangePinFragment is reused for the username change, with action
						// CHANGE_USERNAME and an empty my_account.
						ChangePinFragment changeUserFragment = new ChangePinFragment();
						args.putString("top_title",
								getString(R.string.change_username));
						args.putString("action",
								CommandCode.CHANGE_USERNAME.name());
						args.putString("my_account", "");

						changeUserFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										changeUserFragment).commit();
						break;

					case 7:
						// Same clear-history confirmation as handleDrawerItem case 1.
						SweetAlertDialog alert = new SweetAlertDialog(
								HomeActivity.this, 3);
						alert.a("");
						alert.b(getString(R.string.msg_clear));
						alert.d(getString(R.string.confirm));
						alert.b(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								ArrayList<String> newList = new ArrayList<>();
								if (userPrefs.getString("NationalCode") != null) {
									userPrefs.putStringList(
											userPrefs.getString("NationalCode")
													+ "TrackingIdList", newList);
									userPrefs.putStringList(
											userPrefs.getString("NationalCode")
													+ "CommandCodeList",
											newList);
									userPrefs.putStringList(
											userPrefs.getString("NationalCode")
													+ "JsonObjectList", newList);
									userPrefs.putStringList(
											userPrefs.getString("NationalCode")
													+ "DateList", newList);
								} else {
									userPrefs.putStringList(
											"TrackingIdList", newList);
									userPrefs.putStringList(
											"CommandCodeList", newList);
									userPrefs.putStringList("JsonObjectList",
											newList);
									userPrefs.putStringList(
											"DateList", newList);
								}
								sDialog.dismiss();
							}
						});
						alert.c(getString(R.string.reject));
						alert.a(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						});
						alert.show();
						break;

					case 8:
						// Same deactivation as handleDrawerItem case 2: clear preferences, start
						// RegisterActivity, finish the task.
						SweetAlertDialog alert2 = new SweetAlertDialog(
								HomeActivity.this, 3);
						alert2.a("");
						alert2.b(getString(R.string.msg_deActive));
						alert2.d(getString(R.string.confirm));
						alert2.b(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								userPrefs.clear2();
								Intent intent2 = new Intent(HomeActivity.this,
										RegisterActivity.class);
								intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent2);
								android.support.v4.app.ActivityCompat.finishAffinity(HomeActivity.this);
							}
						});
						alert2.c(getString(R.string.reject));
						alert2.a(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						});
						alert2.show();
						break;

					case 9:
						// Sends the branch request at once; unlike handleDrawerItem case 4, no
						// Internet-mode check is made here.
						String command2 = new FetchBranchesRequest(
								HomeActivity.this)
								.buildRequest(HomeActivity.this);
						new CommandSender(HomeActivity.this)
								.sendCommand(command2);
						break;

					case 10:
						getSupportFragmentManager().beginTransaction()
								.addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame,
										new HelpFragment()).commit();
						break;
					}
					break;

				// Any other group position shows the coming-soon toast.
				default:
					Toast.makeText(
							HomeActivity.this,
							HomeActivity.this.getString(R.string.comming_soon),
							Toast.LENGTH_LONG).show();
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Records the tag, clears any pending save state and hides the save button, then sets logo,
	 * title, back icon and nav icon for the tag. An unknown tag changes only the stored tag, the
	 * pending state and the request mode icon.
	 */
	public void updateActionBar(String tag, String title) {
		currentFragmentTag = tag;

		if (saveImage != null)
			saveImage.setVisibility(View.GONE);

		pendingAccountNos = new ArrayList<>();
		pendingAccountNames = new ArrayList<>();
		pendingEntity = "";

		switch (tag) {
		// Home look: logo shown, title hidden, logout icon, menu icon.
		case "HomeFragment":
			if (midLogo != null)
				midLogo.setVisibility(View.VISIBLE);
			if (titleText != null)
				titleText.setVisibility(View.GONE);
			if (backButton != null)
				backButton.setImageResource(R.drawable.ic_logout_nav);
			if (navButton != null)
				navButton.setImageResource(R.drawable.ic_menu_nav);
			break;

		// For every listed screen the title replaces the logo, with a back arrow and a menu icon.
		case "CardFragment":
		case "DepositFragment":
		case "DepositListFragment":
		case "ResultFragment":
		case "StatementResultFragment":
		case "TransferFragment":
		case "ConfirmFragment":
		case "AddEditAccountFragment":
		case "CardListFragment":
		case "CardPinFragment":
		case "PublicServiceFragment":
		case "HistoryFragment":
		case "HelpFragment":
		case "ChangePasswordFragment":
		case "ShebaFragment":
		case "PayBillFragment":
		case "ChangePin2UserFragment":
		case "PayaFragment":
		case "PayaStatementResultFragment":
		case "CardTopupFragment":
		case "ChequeFragment":
		case "ChequeBookListFragment":
		case "ReportResultFragment":
		case "FacilitiesFragment":
		case "FacilitiesListFragment":
		case "FacilitiesPayFragment":
		case "SubmitChequeFragment":
		case "Result2Fragment":
		case "MostUsableFragment":
		case "BranchListFragment":
		case "BranchDetailFragment":
		case "CancelPayaListFragment":
		case "PayBatchBillFragment":
		case "BatchPayaFragment":
		case "DepositBatchTransferFragment":
		case "DepositTransferContinuouslyFragment":
		case "PayaContinuouslyFragment":
			if (midLogo != null)
				midLogo.setVisibility(View.GONE);
			if (titleText != null) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
			}
			if (backButton != null)
				backButton.setImageResource(R.drawable.ic_back);
			if (navButton != null)
				navButton.setImageResource(R.drawable.ic_menu_nav);
			break;

		case "ManagementAccountFragment":
			if (midLogo != null)
				midLogo.setVisibility(View.GONE);
			if (titleText != null) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
			}
			if (backButton != null)
				backButton.setImageResource(R.drawable.ic_back);

			// my_card_management gets a refresh icon, matching the nav handler that resends the
			// card list; every other management title gets an add icon.
			if (title.equals(this.getString(R.string.my_card_management))) {
				if (navButton != null)
					navButton.setImageResource(R.drawable.ic_refresh);
			} else {
				if (navButton != null)
					navButton.setImageResource(R.drawable.ic_add);
			}
			break;

		case "SelectedDepositFragment":
			if (midLogo != null)
				midLogo.setVisibility(View.GONE);
			if (titleText != null) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
			}
			if (backButton != null)
				backButton.setImageResource(R.drawable.ic_back);
			// The refresh icon matches the nav handler, which sends the deposit update after the
			// 1-to-3 check.
			if (navButton != null)
				navButton.setImageResource(R.drawable.ic_refresh);
			break;
		}

		// The request mode switch is shown only on these five screens and hidden on every other
		// one.
		if (tag.equals("HomeFragment") || tag.equals("CardFragment")
				|| tag.equals("DepositFragment") || tag.equals("ChequeFragment")
				|| tag.equals("FacilitiesFragment")) {
			if (requestModeImage != null)
				requestModeImage.setVisibility(View.VISIBLE);
		} else {
			if (requestModeImage != null)
				requestModeImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the tag "ResultFragment" changes the action bar and offers the save button; any other
	 * tag just updates currentFragmentTag and leaves the pending state as it was.
	 */
	public void showSaveOption(String tag, String title, ArrayList<String> accountNos,
			ArrayList<String> accountNames, String entity) {
		currentFragmentTag = tag;

		if (tag.equals("ResultFragment")) {
			if (midLogo != null)
				midLogo.setVisibility(View.GONE);
			if (titleText != null) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
			}
			if (backButton != null)
				backButton.setImageResource(R.drawable.ic_back);
			if (navButton != null)
				navButton.setImageResource(R.drawable.ic_menu_nav);
			if (saveImage != null) {
				saveImage.setVisibility(View.VISIBLE);
				saveImage.setImageResource(R.drawable.ic_save);
			}
			if (requestModeImage != null)
				requestModeImage.setVisibility(View.GONE);

			// The caller's list objects are stored as they are, not copied, and read when the save
			// button is tapped.
			pendingAccountNos = accountNos;
			pendingAccountNames = accountNames;
			pendingEntity = entity;
		}
	}

	/**
	 * Only non-tablet devices show the mode icon; it mirrors the Internet preference, ic_internet
	 * for true and ic_sms for false.
	 */
	public void updateForwardButton() {
		boolean isInternet = userPrefs.getBoolean("Internet");

		if (!getResources().getBoolean(R.bool.tablet))
			if (isInternet)
				requestModeImage.setImageResource(R.drawable.ic_internet);
			else
				requestModeImage.setImageResource(R.drawable.ic_sms);
	}

	/**
	 * Returns the last tag set by updateActionBar or showSaveOption, or empty before either call.
	 */
	public String getCurrentFragmentTag() {
		return currentFragmentTag;
	}

	/**
	 * Steps run in order: refresh the mode icon, close the about panel, then either close an open
	 * drawer and stop, or handle back by the current tag.
	 */
	@Override
	public void onBackPressed() {
		updateForwardButton();

		if (aboutImage != null && aboutImage.getVisibility() == View.GONE
				&& aboutLayout.getVisibility() == View.VISIBLE) {
			aboutImage.setVisibility(View.VISIBLE);
			aboutLayout.setVisibility(View.GONE);
		}

		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT))
			drawerLayout.closeDrawer(Gravity.RIGHT);
		else
			switch (currentFragmentTag) {
			// Double press to log out. Press at 0 ms shows the toast and sets the flag; a press at
			// 1500 ms writes checkLogin false, opens LoginActivity and finishes; a press at 2500
			// ms finds the flag reset at 2000 ms and shows the toast again.
			case "HomeFragment":
				if (backPressedOnce) {
					if (userPrefs.getString("NationalCode") != null)
						userPrefs.putBoolean2(userPrefs.getString("NationalCode")
								+ "checkLogin", false);
					else
						userPrefs.putBoolean2("checkLogin", false);

					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else
					Toast.makeText(HomeActivity.this,
							getString(R.string.click_back_again),
							Toast.LENGTH_LONG).show();
				backPressedOnce = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						backPressedOnce = false;
					}
				}, 2000);
				break;

			// Result, report, help and history screens go to a fresh home screen instead of
			// popping, so back does not return to the form that led there.
			case "StatementResultFragment":
			case "ResultFragment":
			case "ReportResultFragment":
			case "PayaStatementResultFragment":
			case "HelpFragment":
			case "HistoryFragment":
				getSupportFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame,
								new HomeFragment()).commit();
				break;

			default:
				// Every other screen uses the superclass back handling, which pops the fragment
				// back stack.
				super.onBackPressed();
				break;
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// On pause the app object drops this activity, so nothing reaches it while it is not in
		// front.
		unregisterApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// app is non-null here because onCreate's initViews sets it before the first resume.
		app.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterApp();
	}

	/**
	 * Clears the app's current activity only when it is this one, so an activity that registered
	 * later is not cleared.
	 */
	private void unregisterApp() {
		if (this.equals(app.getCurrentActivity()))
			app.setCurrentActivity(null);
	}
}
