/*
 * Hosts a ZXingScannerView full-screen and turns a scanned code into two values for the next
 * screen. onCreate adds the view to the layout frame, onResume registers this activity as result
 * handler and starts the camera, and onPause stops it, so scanning runs only while the activity is
 * in front. handleResult accepts a 26-character text whose first half has one of the digits 1–6 or
 * 9 at index 11. It strips leading zeros from both 13-character halves and forwards them as "shG"
 * and "shP", together with extras copied from the launching intent. Any other scan resumes the
 * preview after 2000 ms.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.request.CommandCode;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen scanner host. The callback handleResult accepts only 26-character values and passes their
 * two 13-character halves to the next screen. Any other value is retried after 2 seconds.
 */
public class BarcodeScanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Created in onCreate and used by every later callback, so onResume, onPause and handleResult
     * depend on onCreate having run first.
     */
    private ZXingScannerView scanner;
    @Override
    public void handleResult(Result result) {
        // Only a 26-character text is split; for a 26-digit code, characters 0–12 become the first
        // half and 13–25 the second. Any other length goes to the delayed retry in the else
        // branch.
        if (result.getText().length() == 26) {
            String shG = result.getText().substring(0, 13);
            // The start index is 26 − 13 = 13, so the two halves never overlap.
            String shP = result.getText().substring((result.getText().length() - 13), result.getText().length());
            // strip leading zeros from both parts
            while (shP.length() > 0) {
                if (String.valueOf(shP.charAt(0)).equals("0"))
                    shP = shP.substring(1, shP.length());
                else
                    break;
            }
            // An all-zero half strips down to an empty string; the length check stops the loop
            // before charAt would index past the end.
            while (shG.length() > 0) {
                if (String.valueOf(shG.charAt(0)).equals("0")) {
                    shG = shG.substring(1, shG.length());
                } else
                    break;
            }
            // left-pad to 13 digits so the type digit sits at index 11
            String shG2 = shG;
            // The half was 13 characters to begin with, so padding puts back exactly the zeros
            // removed and shG2 equals the scanned first half. For example "0000012345638" strips
            // to "12345638" and pads back to "0000012345638", whose index 11 is '3'.
            while (true) {
                if (shG2.length() < 13)
                    shG2 = "0" + shG2;
                else
                    break;
            }
            String shP9PayCode = null;
            // Only whether a case matches matters here: digits 1–6 and 9 at index 11 leave
            // shP9PayCode non-null and the scan is accepted, while 0, 7 and 8 leave it null and
            // trigger a retry.
            switch (String.valueOf(shG2.charAt(11))) {
                case "1":
                    shP9PayCode = "";
                    break;
                case "2":
                    shP9PayCode = "";
                    break;
                case "3":
                    shP9PayCode = "";
                    break;
                case "4":
                    shP9PayCode = "";
                    break;
                case "5":
                    shP9PayCode = "";
                    break;
                case "6":
                    shP9PayCode = "";
                    break;
                case "9":
                    shP9PayCode = "";
                    break;
            }
            // Rejected type digit: after 2000 ms the handler re-registers this activity and
            // resumes the preview, so the next code can be read.
            if (shP9PayCode == null) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanner.resumeCameraPreview(BarcodeScanner.this);
                    }
                }, 2000);
            } else {
                // The camera is released before navigating. The forwarded shG and shP are the
                // stripped halves, not the padded shG2.
                scanner.stopCamera();
                // The launching intent must carry a "command" extra, since equals is called on it
                // directly. Batch bill payment also forwards the bill id and payment code lists,
                // but not top_title.
                if (getIntent().getStringExtra("command").equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {
                    Intent in = new Intent(this, HomeActivity.class);
                    in.putExtra("Barcode", true);
                    in.putExtra("shG", shG);
                    in.putExtra("shP", shP);
                    in.putExtra("command", getIntent().getStringExtra("command"));
                    in.putExtra("my_account", getIntent().getStringExtra("my_account"));
                    in.putStringArrayListExtra("bill_id_list", getIntent().getStringArrayListExtra("bill_id_list"));
                    in.putStringArrayListExtra("payment_code_list", getIntent().getStringArrayListExtra("payment_code_list"));
                    // From API 16, finishAffinity closes this task's activities after the start.
                    // Below it, the new-task and clear-task flags clear the stack and this
                    // activity finishes itself.
                    if (Build.VERSION.SDK_INT >= 16) {
                        startActivity(in);
                        ActivityCompat.finishAffinity(this);
                    } else {
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(in);
                        finish();
                    }
                } else if (getIntent().getBooleanExtra("before_login", false)) {
                    Intent in = new Intent(this, BeforeLoginActivity.class);
                    in.putExtra("Barcode", true);
                    in.putExtra("shG", shG);
                    in.putExtra("shP", shP);
                    in.putExtra("command", getIntent().getStringExtra("command"));
                    in.putExtra("top_title", getIntent().getStringExtra("top_title"));
                    in.putExtra("my_account", getIntent().getStringExtra("my_account"));
                    startActivity(in);
                } else {
                    Intent in = new Intent(this, HomeActivity.class);
                    in.putExtra("Barcode", true);
                    in.putExtra("shG", shG);
                    in.putExtra("shP", shP);
                    in.putExtra("command", getIntent().getStringExtra("command"));
                    in.putExtra("top_title", getIntent().getStringExtra("top_title"));
                    in.putExtra("my_account", getIntent().getStringExtra("my_account"));
                    startActivity(in);
                    ActivityCompat.finishAffinity(this);
                }
            }
        } else {
            // Wrong length: the same delayed retry as a rejected type digit.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanner.resumeCameraPreview(BarcodeScanner.this);
                }
            }, 2000);
        }
    }

    /**
     * The scanner view is built in code and added to frameLayout_barcode_scanner, so the layout
     * only supplies the frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.frameLayout_barcode_scanner);
        scanner = new ZXingScannerView(this);
        contentFrame.addView(scanner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.stopCamera();
    }

    /**
     * Registration and camera start repeat on every resume, pairing with the stop in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scanner.setResultHandler(this);
        scanner.startCamera();
    }
}
