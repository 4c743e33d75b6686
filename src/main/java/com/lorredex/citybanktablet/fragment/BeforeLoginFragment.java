/*
 * Inflates the pre-login layout, reports itself to the host when that host is a
 * BeforeLoginActivity, and, when its arguments carry a "command" equal to CARD_PAY_BILL, opens a
 * PayBillFragment built from those arguments. The new fragment gets before_login set to true, the
 * CARD_PAY_BILL action and the copied shG, shP and my_account values.
 */
package com.lorredex.citybanktablet.fragment;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.card.PayBillFragment;
import com.lorredex.citybanktablet.request.CommandCode;

/**
 * Fragment shown before login; forwards a pending bill payment command to the bill payment screen.
 */
public class BeforeLoginFragment extends l {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_before_login, container, false);

        if (d() instanceof BeforeLoginActivity){
            ((BeforeLoginActivity) d()).updateForFragment("BeforeLoginFragment", "");
        }
        // A null bundle and an empty bundle both skip forwarding, and only the exact CARD_PAY_BILL
        // enum name triggers it; any other command value leaves this fragment on screen.
        if (getArguments() != null && !getArguments().isEmpty()){
            if (getArguments().containsKey("command")){
                String command = getArguments().getString("command");
                if (command != null) {
                    if (command.equals(CommandCode.CARD_PAY_BILL.name())){
                        PayBillFragment payBillFragment = new PayBillFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("before_login", true);
                        bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                        // The shG, shP and card values are passed on as read, null included.
                        bundle.putString("shG", getArguments().getString("shG"));
                        bundle.putString("shP", getArguments().getString("shP"));
                        bundle.putString("my_account", getArguments().getString("my_account"));
                        payBillFragment.setArguments(bundle);
                        // Clearing after copying means a later onCreateView of this instance finds
                        // no command, so the payment screen is not pushed a second time.
                        getArguments().clear();
                        // The payment fragment replaces what is in the pre-login frame, and the
                        // back stack entry lets Back return here.
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, payBillFragment).commit();

                    }
                }
            }
        }
        return view;
    }
}
