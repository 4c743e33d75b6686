/*
 * Routes a server response string to the handler for the request it answers. dispatch cuts a
 * tracking id out of the response and finds it in a tracking-id list held in PreferenceStore. It
 * then reads the command code stored at the same index in a parallel command-code list. Both lists
 * are read under a key prefixed with the stored NationalCode when one exists, and under the
 * unprefixed key otherwise, so whatever sends a request must store its tracking id and command
 * code at matching positions. The chosen handler is built from the Context and the full response,
 * and the dispatcher keeps no reference to it.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;

import com.lorredex.citybanktablet.c.transaction.CardBalanceTask;
import com.lorredex.citybanktablet.c.transaction.CardOperatorTask;
import com.lorredex.citybanktablet.c.transaction.CardStatementHandler;
import com.lorredex.citybanktablet.c.transaction.CardTopupHandler;
import com.lorredex.citybanktablet.c.transaction.CardTransferConfirmTask;
import com.lorredex.citybanktablet.c.transaction.CardTransferHandler;
import com.lorredex.citybanktablet.c.transaction.CardTransferResultTask;
import com.lorredex.citybanktablet.c.transaction.AccountListTask;
import com.lorredex.citybanktablet.c.transaction.BillPaymentHandler;
import com.lorredex.citybanktablet.c.transaction.BillStatementHandler;
import com.lorredex.citybanktablet.c.transaction.CharityTransferTask;
import com.lorredex.citybanktablet.c.transaction.PayBatchBillTask;
import com.lorredex.citybanktablet.c.transaction.SuccessDialogAltTask;
import com.lorredex.citybanktablet.c.transaction.SuccessDialogTask;
import com.lorredex.citybanktablet.c.transfer.BalanceResult;
import com.lorredex.citybanktablet.c.transfer.ContinuousStatementHandler;
import com.lorredex.citybanktablet.c.transfer.ShebaTransferResult;
import com.lorredex.citybanktablet.c.transfer.DepositBatchResult;
import com.lorredex.citybanktablet.c.transfer.DepositContinuousTransferAction;
import com.lorredex.citybanktablet.c.transfer.DepositDetailResult;
import com.lorredex.citybanktablet.c.transfer.DepositKindListAction;
import com.lorredex.citybanktablet.c.transfer.DepositPayaResultHandler;
import com.lorredex.citybanktablet.c.transfer.DepositPayaHandler;
import com.lorredex.citybanktablet.c.transfer.DepositPayaResultAction;
import com.lorredex.citybanktablet.c.transfer.DepositTransactionHistoryAction;
import com.lorredex.citybanktablet.c.transfer.DepositTransferHandler;
import com.lorredex.citybanktablet.c.transfer.DepositTransferResultAction;
import com.lorredex.citybanktablet.c.transfer.PayaCancelHandler;
import com.lorredex.citybanktablet.c.transfer.SuccessDialogResult;
import com.lorredex.citybanktablet.c.facility.FacilityDetailHandler;
import com.lorredex.citybanktablet.c.facility.InstallmentListHandler;
import com.lorredex.citybanktablet.c.facility.FacilityPayResultHandler;
import com.lorredex.citybanktablet.command.response.KeyExchangeCommand;
import com.lorredex.citybanktablet.command.response.HomeRedirectCommand;
import com.lorredex.citybanktablet.command.response.LoginRedirectCommand;
import com.lorredex.citybanktablet.command.response.NfcCardListCommand;
import com.lorredex.citybanktablet.command.response.NfcEnterCodeCommand;
import com.lorredex.citybanktablet.command.response.NfcRegisterPhoneCommand;
import com.lorredex.citybanktablet.command.response.SentStatusMarker;
import com.lorredex.citybanktablet.command.response.SyncStatusMarker;
import com.lorredex.citybanktablet.cheque.command.ChequeListCommand;
import com.lorredex.citybanktablet.cheque.command.ChequeStatusReportCommand;
import com.lorredex.citybanktablet.cheque.command.ChequeSubmitCommand;
import com.lorredex.citybanktablet.cheque.command.DepositedChequesCommand;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

/**
 * Keeps no per-response state, so one instance can dispatch any number of responses in turn with
 * the same Context and preference store.
 */
public class CommandDispatcher {

    /**
     * Passed unchanged to every handler. ShebaDetails casts it straight to AppCompatActivity to
     * swap fragments, so it is expected to be an activity.
     */
    private final Context context;
    /**
     * Built once from the context and reused for every preference lookup in dispatch.
     */
    private final PreferenceStore prefStorage;


    /**
     * The context must be non-null and usable for preferences, because the PreferenceStore is
     * created from it right away.
     */
    public CommandDispatcher(Context context) {
        this.context = context;
        this.prefStorage = new PreferenceStore(this.context);
    }


    /**
     * Takes the raw response text, which must not be null because its length is read first. No
     * handler is created when the tracking id is not stored or when its command code has no case
     * below.
     */
    public void dispatch(final String code) {
        // Requires at least seven characters, so responses of six or fewer are ignored; this also
        // keeps substring(2,6) within range.
        if (code.length() > 6) {
            // characters 2..6 of the response hold the tracking id of the request
            String preCode = code.substring(2,6);
	    // Starts empty, so when neither stored list exists indexOf below returns -1 and nothing is
	    // dispatched.
	    ArrayList<String> trackingIdList=new ArrayList<>();
                                // Prefers the list under the NationalCode-prefixed key. It falls
                                // back to the unprefixed list when no NationalCode is stored or
                                // when the prefixed list is missing.
                                if(prefStorage.getString("NationalCode")!=null&&prefStorage.getStringList(prefStorage.getString("NationalCode")+"TrackingIdList")!=null)
				trackingIdList= prefStorage.getStringList(prefStorage.getString("NationalCode")+"TrackingIdList");
                                else if(prefStorage.getStringList("TrackingIdList")!=null)
				trackingIdList= prefStorage.getStringList("TrackingIdList");

	        // For example, a response "XY1234..." gives preCode "1234"; against the list ["0007",
	        // "1234"] the index is 1. If an id appears twice, indexOf returns the first match.
	        int index = trackingIdList.indexOf(preCode);
	        // Stays null unless the id is found, which skips the switch entirely.
	        CommandCode commandCode=null;
	        if(index >=0){
                	// Reads the command-code list at the same index, so it must stay parallel to
                	// the tracking-id list. valueOf throws IllegalArgumentException when the
                	// stored name matches no CommandCode constant, and get throws when this list
                	// is shorter than the tracking-id list.
                	if(prefStorage.getString("NationalCode")!=null)
				commandCode = CommandCode.valueOf(prefStorage.getStringList(prefStorage.getString("NationalCode")+"CommandCodeList").get(index));
                	else
				commandCode = CommandCode.valueOf(prefStorage.getStringList("CommandCodeList").get(index));
		}
            	if (commandCode != null) {
                // Each case builds one handler from the context and the whole response,
                // tracking-id prefix included, so the handler can repeat the same lookup. Codes
                // with no case fall out of the switch with no effect.
                switch (commandCode) {
/** ---------------------------------------------- command class -------------------------------------------------*/
                    case KEY_EXCHANGE:
			// This switch alone decides which handler answers each code. Changing a pairing
			// changes which screen and which stored keys react to that kind of response.
			new LoginRedirectCommand(context, code);
                        break;
                    case REGISTRATION:
			new KeyExchangeCommand(context, code);
                        break;
                    case LOGIN:
			new HomeRedirectCommand(context, code);
                        break;                                  
		    // Handlers are created with new and dropped at once; the handlers shown here do all
		    // their work inside their constructors.
		    case DEPOSIT_BALANCE:
                        new BalanceResult(context, code);
                        break;
		    case DEPOSIT_PAYA:
                        new DepositPayaResultAction(context, code);
                        break;
                    case DETAIL_TRANSFER:
                        new DepositPayaHandler(context, code);
                        break;
		    case CARD_BALANCE:
                        new CardBalanceTask(context, code);
                        break;
		    case CARD_INFO:
                        new CardTransferConfirmTask(context, code);
                        break;
                    case CARD_TRANSFER:
                        new CardTransferHandler(context, code);
                        break;
                    case CARD_TOPUP:
                        new CardTopupHandler(context, code);
                        break;
		    case CARD_STATEMENT:
                        new CardStatementHandler(context, code);
                        break;
		    case CARD_PIN:
                        new SuccessDialogAltTask(context, code);
                        break;
		    case CARD_BLOCK:
                        new SuccessDialogTask(context, code);
                        break;
		    case DEPOSIT_DETAILS:
                        new DepositDetailResult(context, code);
                        break;
		    case CHARITY_TRANSFER:
                        new CardTransferResultTask(context, code);
                        break;
		    case CHARITY_LIST:
                        new CharityTransferTask(context, code);
                        break;
		    case DEPOSIT_TRANSFER_VALIDATE:
                        new DepositTransferHandler(context, code);
                        break;
		    case DEPOSIT_TRANSFER:
                        new DepositTransferResultAction(context, code);
                        break;		    
		    case DEPOSIT_TRANSACTION_HISTORY:
                        new DepositTransactionHistoryAction(context, code);
                        break;
		    case DEPOSITED_CHEQUES:
                        new DepositedChequesCommand(context, code);
                        break;
		    case CHANGE_PASSWORD:
                        new SuccessResponseHandler(context, code);
                        break;
		    // SHEBA and PUBLIC_SHEBA share ShebaDetails, which picks the before-login or the home
		    // frame from the checkLogin flag.
		    case SHEBA:
                        new ShebaDetails(context, code);
                        break;
		    case PUBLIC_SHEBA:
                        new ShebaDetails(context, code);
                        break;
		    case ACCOUNT_CHEQUE_BOOK:
                        new ChequeListCommand(context, code);
                        break;
		    case CHEQUE_RQUEST:
                        new ChequeSubmitCommand(context, code);
                        break;
                    case CANCEL_PAYA:
                        new SuccessDialogResult(context, code);
                        break;	
		    case PAYA_STATEMENT:
                        new PayaCancelHandler(context, code);
                        break;
		    case NFC_CITY_CARD_LIST:
                        new NfcCardListCommand(context, code);
                        break;
		    case DEPOSIT_KIND_LIST:
                        new DepositKindListAction(context, code);
                        break;
		    case NFC_KEY_EXCHANGE:
                        new NfcEnterCodeCommand(context, code);
                        break;
		    case NFC_REGISTER:
                        new NfcRegisterPhoneCommand(context, code);
                        break;
		    case CHEQUE_STATUS_REPORT:
                        new ChequeStatusReportCommand(context, code);
                        break;
                    case SAVE_CLIENT_INFO:
                        new SentStatusMarker(context, code);
                        break;
                    case SYNC_DATA:
                        new SyncStatusMarker(context, code);
                        break;
                    case CARD_PAY_BILL:
                        new BillPaymentHandler(context, code);
                        break;
		    case TOPUP_LIST:
                        new CardOperatorTask(context, code);
                        break;
                    case PAY_BILL_STATEMENT:
                        new BillStatementHandler(context, code);
                        break;
		    case CHANGE_USERNAME:
                        new AcknowledgedResponseHandler(context, code);
                        break;
                    case FETCH_BRANCHES:
                        new BranchListResponseHandler(context, code);
                        break;
                    case FACILITIES_LIST:
                        new InstallmentListHandler(context, code);
                        break;
                    case FACILITIES_DETAIL:
                        new FacilityDetailHandler(context, code);
                        break;
                    case FACILITIES_PAY:
                        new FacilityPayResultHandler(context, code);
                        break;
                    case CARD_LIST:
                        new AccountListTask(context, code);
                        break;
                    case DEPOSIT_UPDATE:
                        // Every case passes the same two arguments, so any handler added here
                        // needs a (Context, String) constructor.
                        new StatusUpdateTask(context, code);
                        break;
                    case DEPOSIT_BATCH_TRANSFER:
                        new DepositBatchResult(context, code);
                        break;
                    case CARD_PAY_BATCH_BILL:
                        new PayBatchBillTask(context, code);
                        break;
                    case DEPOSIT_BATCH_PAYA:
                        new ShebaTransferResult(context, code);
                        break;
                    case DEPOSIT_TRANSFER_CONTINUOUSLY:
                        new DepositContinuousTransferAction(context, code);
                        break;
                    case DEPOSIT_PAYA_CONTINUOUSLY:
                        new DepositPayaResultHandler(context, code);
                        break;
                    case MONTH_DEPOSIT_STATEMENT:
                        // MonthDepositStatement stores the monthly statement figures and, on
                        // success, may replace the visible home fragment.
                        new MonthDepositStatement(context, code);
                        break;
                    case TRANSFER_CONTINUOUSLY_STATEMENT:
                        new ContinuousStatementHandler(context, code);
                        break;
/** ---------------------------------------------- end of command class -------------------------------------------------*/
                } //end of switch
            } //end of if (commandCode != null)
	}//end of if (code.length() > 6)
    }
}
