/*
 * Runs the login screen. It restores the saved username and the Internet/SMS channel flag from
 * PreferenceStore, then sends a LoginRequest through CommandSender, either straight away or, on
 * non-tablet builds with the Internet path off or unavailable, through sendSmsLogin after a
 * SEND_SMS permission check. onCreate and onConfigurationChanged both choose a layout from the
 * tablet flag and orientation and then call setupViews, which looks up every view and wires every
 * listener again, so the view fields are only valid after that call. A sliding panel offers
 * actions that either open BeforeLoginActivity with an "action" extra or send a request directly.
 * The activity registers itself as the application's current activity in setupViews and onResume,
 * and unregisters in onPause and onDestroy.
 */
package com.lorredex.citybanktablet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.FetchBranchesRequest;
import com.lorredex.citybanktablet.request.card.TopupListRequest;
import com.lorredex.citybanktablet.request.session.LoginRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class LoginActivity extends BaseActivity {

	/**
	 * et is the username field and et2 the password field; the login handler and sendSmsLogin read
	 * both at click time.
	 */
	private EditText et, et2;
	private LinearLayout keyBoardLayout;
	/**
	 * Target of the on-screen digit pads; the focus listener in setupViews reassigns it whenever
	 * et or et2 gains focus.
	 */
	private EditText activeEditText = null;
	private AppApplication appApplication;
	private TransferDialogHelper appHelper;
	private PreferenceStore store;
	/**
	 * Re-read from the store at the start of each click handler, so a toggle made after setup
	 * takes effect on the next tap.
	 */
	private boolean internetEnable;
	private CheckBox checkBox;
	private SlidingUpPanelLayout mLayout;
	private ImageView imageViewSlideButton;
	
	
	private final String digits[] = {"0","1","2","3","4","5","6","7","8","9",};

	/**
	 * Called after every setContentView, because each call inflates new views and the old
	 * listeners are gone. Each run also resets the session preferences: Internet goes back to
	 * true, the checkLogin flag is cleared and NationalCode is emptied, so a rotation resets them
	 * as well.
	 */
	private void setupViews() {
		this.appApplication = ((AppApplication) getApplicationContext());
		this.appApplication.setCurrentActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		appHelper = new TransferDialogHelper(LoginActivity.this);
		store = new PreferenceStore(this);
		// The Internet channel is forced on at every setup, overriding any earlier switch to SMS.
		store.putBoolean2("Internet", true);
		// The checkLogin key carries the stored national code as a prefix, e.g. a stored "123"
		// clears "123checkLogin"; with no stored code the plain "checkLogin" key is cleared
		// instead.
		if (store.getString("NationalCode") != null) {
			store.putBoolean2(store.getString("NationalCode") + "checkLogin", false);
		} else {
			store.putBoolean2("checkLogin", false);
		}
		store.putString2("NationalCode", "");
		// The changelog appears once per version: the new version is stored before the dialog
		// opens, so later setups see a match and skip it. Tablet builds read a separate changelog
		// array.
		if (!store.getString("LastVersion").equals(appHelper.getVersion())) {
			store.putString2("LastVersion", appHelper.getVersion());

			ArrayList<String> aList;
			if (getResources().getBoolean(R.bool.tablet))
				aList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.changelog_tablet)));
			else
				aList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.changelog)));
			appHelper.showWarningList(getString(R.string.changlog_list)
					, aList, null);
		}
		mLayout = (SlidingUpPanelLayout)
				findViewById(R.id.sliding_layout_activity_login);
		
		// Slide button
		imageViewSlideButton = (ImageView) findViewById(R.id.imageView_activity_login_slide_button);
		
		// Buttons
		Button buttonSheba = (Button) findViewById(R.id.button_activity_login_sliding_sheba);
		Button buttonBillPayment = (Button) findViewById(R.id.button_activity_login_sliding_pay_bill);
		Button buttonTopup = (Button) findViewById(R.id.button_activity_login_sliding_topup);
		Button buttonBranch = (Button) findViewById(R.id.button_activity_login_sliding_branch);
		Button buttonPayment = (Button) findViewById(R.id.button_activity_login_sliding_payment);
		
		// Tapping the row flips the stored flag and the checkbox together. checkBox is assigned
		// further down in setupViews, before any tap can arrive, and its own listener writes the
		// same value again, so store and checkbox stay in step.
		RelativeLayout internetLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activity_login_internet);
        if (internetLayout != null) {
            internetLayout.setOnClickListener(new View.OnClickListener() {
            	
            	@Override
            	public void onClick(View v) {
            		if (store.getBoolean("Internet")) {
						checkBox.setChecked(false);
						store.putBoolean2("Internet", false);
					} else {
						checkBox.setChecked(true);
						store.putBoolean2("Internet", true);
					}
            	}
            	
            });
        }
		
		setupSlidingPanel();

		TextView number9 = (TextView) findViewById(R.id.textView_activity_login_keyboard9);
		TextView number8 = (TextView) findViewById(R.id.textView_activity_login_keyboard8);
		TextView number7 = (TextView) findViewById(R.id.textView_activity_login_keyboard7);
		TextView number6 = (TextView) findViewById(R.id.textView_activity_login_keyboard6);
		TextView number5 = (TextView) findViewById(R.id.textView_activity_login_keyboard5);
		TextView number4 = (TextView) findViewById(R.id.textView_activity_login_keyboard4);
		TextView number3 = (TextView) findViewById(R.id.textView_activity_login_keyboard3);
		TextView number2 = (TextView) findViewById(R.id.textView_activity_login_keyboard2);
		TextView number1 = (TextView) findViewById(R.id.textView_activity_login_keyboard1);
		TextView number0 = (TextView) findViewById(R.id.textView_activity_login_keyboard0);

		et = (EditText) findViewById(R.id.editText_activity_login_user);
		// A restored username also forces SaveUsername to true, so the save checkbox set up below
		// starts checked.
		if (store.getString("LastUsername") != null && !store.getString("LastUsername").equals("")) {
			et.setText(store.getString("LastUsername"));
			store.putBoolean2("SaveUsername", true);
		}
		et2 = (EditText) findViewById(R.id.editText_activity_login_pass);
		et2.setTypeface(appHelper.getAppFont());
		// The on-screen keypad types into whichever of the two fields has the focus.
		View.OnFocusChangeListener keypadTarget = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus changes the target; losing focus keeps the last field, so the
				// pads keep typing into it.
				if (hasFocus)
					activeEditText = (EditText) v;
			}
		};
		et.setOnFocusChangeListener(keypadTarget);
		et2.setOnFocusChangeListener(keypadTarget);
		Button button = (Button) findViewById(R.id.button_activity_login_confirm);

		checkBox = (CheckBox) findViewById(R.id.checkBox_activity_login_internet);
		// The Internet flag was set to true at the top of setupViews, so this checkbox starts
		// checked on every setup.
		boolean chk = store.getBoolean("Internet");
		if (checkBox != null) {
			if (chk) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					store.putBoolean2("Internet", isChecked);
				}

			});
		}

		final CheckBox saveUser = (CheckBox) findViewById(R.id.checkBox_activity_login_save_user);
		boolean savedUsername = store.getBoolean("SaveUsername");
		if (saveUser != null) {
			if (savedUsername) {
				saveUser.setChecked(true);
			} else {
				saveUser.setChecked(false);
			}
			// Only the flag changes here; LastUsername itself is written or cleared in the login
			// handler after validation passes.
			saveUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					store.putBoolean2("SaveUsername", isChecked);
				}

			});
		}

		ImageView call;
		call = (ImageView) findViewById(R.id.imageView_activity_login_call);
		if (call != null) {
			call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String callNo = "0215550100";
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + String.valueOf(callNo)));
					startActivity(intent);
				}
			});
		}

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				internetEnable = store.getBoolean("Internet");
				// Checks run in order: both fields non-empty, then a password of at least 8
				// characters (7 characters shows the minimum-password dialog), then save or clear
				// the username, then choose the channel.
				if (!et.getText().toString().equals("") && !et2.getText().toString().equals("")) {
					if (et2.getText().length() < 8) {
						SweetAlertDialog mMsgDialog;
						mMsgDialog = new SweetAlertDialog(LoginActivity.this, 1);
						mMsgDialog.setTitleText(getString(R.string.error));
						mMsgDialog.setContentText(getString(R.string.msg_min_password));
						mMsgDialog.setConfirmText(getString(R.string.close));
						mMsgDialog.show();
					} else {
						// The username is saved or cleared only when validation passes; a rejected
						// attempt leaves LastUsername as it was.
						if (saveUser != null) {
							if (saveUser.isChecked()) {
								store.putString2("LastUsername", et.getText().toString());
							} else {
								store.putString2("LastUsername", "");
							}
						}
						if (internetEnable) {
							// Tablet builds skip the connectivity check and always send on this
							// path. A phone with no network gets a dialog offering to switch to
							// SMS.
							if (appHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {


								String request = new LoginRequest(et.getText().toString(),
										et2.getText().toString()).buildRequest(LoginActivity.this);
								new CommandSender(LoginActivity.this).sendCommand(request);
							} else {
								if (!getResources().getBoolean(R.bool.tablet)) {
									SweetAlertDialog mSweetDialog = new SweetAlertDialog(LoginActivity.this,
											3);
									mSweetDialog.setTitleText("");
									mSweetDialog.setContentText(getString(R.string.internet_off_use_sms));
									mSweetDialog.setConfirmText(getString(R.string.yes));
									mSweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {

											// Confirming turns the Internet flag off in the store,
											// so later taps also take the SMS path until
											// setupViews resets it.
											store.putBoolean2("Internet", false);
											Toast.makeText(LoginActivity.this, getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();

											sendSmsLogin();

											sweetAlertDialog.dismiss();

										}
									});
									mSweetDialog.setCancelText(getString(R.string.no));
									mSweetDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {

											sweetAlertDialog.dismiss();

										}
									});
									mSweetDialog.show();
								}
							}
						} else {
							// With the Internet flag off, phones log in through sendSmsLogin; on
							// tablet builds the tap does nothing.
							if (!getResources().getBoolean(R.bool.tablet)) {
								sendSmsLogin();
							}
						}
					}
				} else {
					SweetAlertDialog mSweetDialog = new SweetAlertDialog(LoginActivity.this,
							1);
					mSweetDialog.setTitleText(getString(R.string.error));
					mSweetDialog.setContentText(getString(R.string.fill_values));
					mSweetDialog.setConfirmText(getString(R.string.close));
					mSweetDialog.show();
				}
			}
		});

		buttonSheba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internetEnable = store.getBoolean("Internet");
				// Sheba, topup and branch lookups need the Internet flag. When it is off, phones
				// show the no-SMS error and tablets ignore the tap.
				if (internetEnable) {
					Intent loginIntent = new Intent(LoginActivity.this, BeforeLoginActivity.class);
					loginIntent.putExtra("action", CommandCode.SHEBA.name());
					startActivity(loginIntent);
				} else {
					if (!getResources().getBoolean(R.bool.tablet))
						showNoSmsError();
				}
			}
		});

		buttonTopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internetEnable = store.getBoolean("Internet");
				if (internetEnable) {
					String request = new TopupListRequest(true, "").buildRequest(LoginActivity.this);
					new CommandSender(LoginActivity.this).sendCommand(request);
				} else {
					if (!getResources().getBoolean(R.bool.tablet))
						showNoSmsError();
				}
			}
		});

		buttonBranch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internetEnable = store.getBoolean("Internet");
				if (internetEnable) {
					String request = new FetchBranchesRequest(LoginActivity.this).buildRequest(LoginActivity.this);
					new CommandSender(LoginActivity.this).sendCommand(request);
				} else {
					if (!getResources().getBoolean(R.bool.tablet))
						showNoSmsError();
				}
			}
		});

		// Bill payment ignores the Internet flag and always opens BeforeLoginActivity.
		buttonBillPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(LoginActivity.this, BeforeLoginActivity.class);
				loginIntent.putExtra("action", CommandCode.CARD_PAY_BILL.name());
				startActivity(loginIntent);
			}
		});

		if (buttonPayment != null) {
			buttonPayment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// NFC payment needs API 19 or later, an NFC adapter and NFC switched on; each
					// failed check shows its own dialog, none of them cancelable.
					if (Build.VERSION.SDK_INT >= 19) {
						NfcManager manager = (NfcManager) LoginActivity.this.getSystemService(Context.NFC_SERVICE);
						NfcAdapter adapter = manager.getDefaultAdapter();
						if (adapter != null) {
							if (adapter.isEnabled()) {
								Intent loginIntent = new Intent(LoginActivity.this, BeforeLoginActivity.class);
								loginIntent.putExtra("action", CommandCode.NFC_PAYMENT.name());
								startActivity(loginIntent);
							} else {
								// nfc off
								SweetAlertDialog mSweetDialog = new SweetAlertDialog(LoginActivity.this,
										3);
								mSweetDialog.setTitleText(getString(R.string.error));
								mSweetDialog.setContentText(getString(R.string.turn_on_nfc));
								mSweetDialog.setConfirmText(getString(R.string.close));
								mSweetDialog.setCancelable(false);
								mSweetDialog.show();
							}
						} else {
							SweetAlertDialog mSweetDialog = new SweetAlertDialog(LoginActivity.this,
									3);
							mSweetDialog.setTitleText(getString(R.string.error));
							mSweetDialog.setContentText(getString(R.string.your_device_not_support_nfc));
							mSweetDialog.setConfirmText(getString(R.string.close));
							mSweetDialog.setCancelable(false);
							mSweetDialog.show();
						}
					} else {
						SweetAlertDialog mSweetDialog = new SweetAlertDialog(LoginActivity.this,
								3);
						mSweetDialog.setTitleText(getString(R.string.error));
						mSweetDialog.setContentText(getString(R.string.your_device_below_kitkat));
						mSweetDialog.setConfirmText(getString(R.string.close));
						mSweetDialog.setCancelable(false);
						mSweetDialog.show();
					}
				}
			});
		}

		// warning button functioning
		ImageView warningButton;
		warningButton = (ImageView) findViewById(R.id.imageView_activity_login_security_warning);
		warningButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The two lists pair up by index: the i-th text is shown with the i-th icon, five
				// of each.
				ArrayList<String> warningList = new ArrayList<String>();
				ArrayList<Integer> imageList = new ArrayList<Integer>();

				warningList.add(getString(R.string.security_warning_des1));
				warningList.add(getString(R.string.security_warning_des2));
				warningList.add(getString(R.string.security_warning_des3));
				warningList.add(getString(R.string.security_warning_des4));
				warningList.add(getString(R.string.security_warning_des5));

                imageList.add(R.drawable.ic_antivirus);
                imageList.add(R.drawable.ic_password);
                imageList.add(R.drawable.ic_logout);
                imageList.add(R.drawable.ic_email);
                imageList.add(R.drawable.ic_delete);

				appHelper.showWarningList(getString(R.string.security_warning), warningList, imageList);
			}
		});
		keyBoardLayout = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard);
		
		
		
		 // Each digit pad inserts its TextView's label at the cursor and then moves the cursor to
		 // the end. For example, "1234" with the cursor at 2 plus a tap on 9 gives "12" + "9" +
		 // "34" = "12934", and the cursor lands at 5, not 3. The other nine pads below work the
		 // same way with their own labels.
		 LinearLayout keyboard9 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard9);
		 keyboard9.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number9.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard8 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard8);
		 keyboard8.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number8.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard7 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard7);
		 keyboard7.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number7.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard6 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard6);
		 keyboard6.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number6.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard5 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard5);
		 keyboard5.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number5.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard4 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard4);
		 keyboard4.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number4.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard3 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard3);
		 keyboard3.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number3.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard2 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard2);
		 keyboard2.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number2.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard1 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard1);
		 keyboard1.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number1.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});
		 LinearLayout keyboard0 = (LinearLayout) findViewById(R.id.linearLayout_activity_login_keyboard0);
		 keyboard0.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 activeEditText.setText(activeEditText.getText().toString().substring(0, activeEditText.getSelectionStart()) + 
						 number0.getText().toString() + 
						 activeEditText.getText().toString().substring(activeEditText.getSelectionStart()));

				 activeEditText.setSelection(activeEditText.getText().length());

			}
		});

		// A non-empty "sms_response" extra is handed to CommandDispatcher, and an empty one shows
		// the failure dialog. The extra is then removed from the intent so the next setupViews
		// run, for example after a rotation, does not handle it again.
		if (getIntent().hasExtra("sms_response")) {
			if (getIntent().getStringExtra("sms_response") != null
					&& !"".equals(getIntent().getStringExtra("sms_response")) && !getIntent().getStringExtra("sms_response").isEmpty()) {
				new CommandDispatcher(this).dispatch(getIntent().getStringExtra("sms_response"));
			} else {
				SweetAlertDialog mMsgDialog = new SweetAlertDialog(this, 1);
				mMsgDialog.setTitleText(getString(R.string.error));
				mMsgDialog.setContentText(getString(R.string.msg_response_fail));
				mMsgDialog.setConfirmText(getString(R.string.close));
				mMsgDialog.show();
			}
			getIntent().removeExtra("sms_response");
		}
	}
	
	/**
	 * A tap on the faded area collapses the panel. While it slides, the button rotates by 180
	 * times the offset, e.g. offset 0.5 gives 90 degrees and fully open gives 180.
	 */
	private void setupSlidingPanel() {
		// Fade listener
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        
        // Panel slide listener
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			
			@Override
			public void onPanelStateChanged(View panel,
					SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				// Do nothing
			}
			
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				float deltaRotation;
				deltaRotation = 180 * slideOffset;
				if (imageViewSlideButton != null)
					imageViewSlideButton.setRotation(deltaRotation);
			}
		});
        
	}

	/**
	 * Unregisters only if the application still points at this activity, so it never clears an
	 * activity that registered later.
	 */
	private void clearCurrentActivity() {
		if (equals(appApplication.getCurrentActivity())) {
			appApplication.setCurrentActivity(null);
		}
	}

	/**
	 * On API 23 and later without SEND_SMS, this only requests the permission with code 102 and
	 * returns; onRequestPermissionsResult calls back here once it is granted. Otherwise it builds
	 * the LoginRequest from the current field contents and sends it, as the network path does. The
	 * login handler always reaches this with the stored Internet flag off.
	 */
	private void sendSmsLogin() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { android.Manifest.permission.SEND_SMS },
						102);
			} else {
				String request = new LoginRequest(et.getText().toString(),
						et2.getText().toString()).buildRequest(LoginActivity.this);
				new CommandSender(LoginActivity.this).sendCommand(request);
			}
		} else {
			String request = new LoginRequest(et.getText().toString(),
					et2.getText().toString()).buildRequest(LoginActivity.this);
			new CommandSender(LoginActivity.this).sendCommand(request);
		}
	}

	/**
	 * Shown on phones when a panel action that needs the Internet flag is tapped while the flag is
	 * off.
	 */
	private void showNoSmsError() {
		SweetAlertDialog mMsgDialog = new SweetAlertDialog(LoginActivity.this,
				1);
		mMsgDialog.setTitleText(getString(R.string.error));
		mMsgDialog.setContentText(getString(R.string.msg_no_sms));
		mMsgDialog.setConfirmText(getString(R.string.close));
		mMsgDialog.show();
	}

	/**
	 * With the panel expanded, back only collapses it; a second back finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Hides the soft keyboard and dismisses any helper dialog, then inflates the layout for the
	 * new orientation and runs setupViews again. That rebinds all views and listeners and repeats
	 * setupViews' preference resets.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		View view = this.getCurrentFocus();
		if (view != null) { // if nothing is focused, it is null.
			// Hide the keyboard
			InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		appHelper.dismissDialog();
		if (getResources().getBoolean(R.bool.tablet)) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.activity_login_port);
			} else {
				setContentView(R.layout.activity_login_land);
			}
		} else {
			setContentView(R.layout.activity_login);
		}

		setupViews();
	}

	/**
	 * Picks the layout the same way onConfigurationChanged does, so both paths leave the same view
	 * tree for setupViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.tablet)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				setContentView(R.layout.activity_login_port);
			else
				setContentView(R.layout.activity_login_land);
		} else {
			setContentView(R.layout.activity_login);
		}

		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity as the application's current activity if it is still registered.
		clearCurrentActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters while in the background; onResume registers the activity again.
		clearCurrentActivity();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// 102 matches the request sent from sendSmsLogin. A grant retries the SMS login with the
		// fields' current text; a denial, or empty results from a cancelled request, shows the
		// permission error.
		if (requestCode == 102) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				sendSmsLogin();
			} else {
				appHelper.showPermissionError();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers because onPause unregistered this activity.
		this.appApplication.setCurrentActivity(this);
	}

}
