package com.a.a;

import com.google.zxing.Result;

/**
 * Adapter: obfuscated name for zxing's Result, hands on to the real result it wraps (the real
 * class is final).
 */
public class m {

    private final Result result;

    public m(Result result) {
        this.result = result;
    }

    /** getText() */
    public String a() {
        return result.getText();
    }
}
