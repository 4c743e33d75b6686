package a.a.a.b;

import android.content.Context;

import com.a.a.m;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Adapter: obfuscated name for dm7's ZXingScannerView, hands on to the real class. Its result
 * handler a_3 receives the zxing Result under its adapter m.
 */
public class a_2 extends ZXingScannerView {

    public a_2(Context context) {
        super(context);
    }

    /** startCamera() */
    public void a() {
        startCamera();
    }

    /** stopCamera() */
    public void b() {
        stopCamera();
    }

    /** resumeCameraPreview(ResultHandler) */
    public void a(a_3 resultHandler) {
        resumeCameraPreview(new Handler(resultHandler));
    }

    /** setResultHandler(ResultHandler) */
    public void setResultHandler(a_3 resultHandler) {
        super.setResultHandler(new Handler(resultHandler));
    }

    /**
     * Adapter: obfuscated name for ZXingScannerView.ResultHandler.
     */
    public interface a_3 {

        /** handleResult(Result) */
        void a(m result);
    }

    /** Hands the real result on to an a_3. */
    private static class Handler implements ResultHandler {

        private final a_3 resultHandler;

        Handler(a_3 resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        public void handleResult(Result rawResult) {
            resultHandler.a(new m(rawResult));
        }
    }
}
