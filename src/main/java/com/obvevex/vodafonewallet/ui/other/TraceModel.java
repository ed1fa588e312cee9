/*
 * Carries one public boolean, isCameFromLogin, set through the constructor.
 */
package com.obvevex.vodafonewallet.ui.other;

public class TraceModel {
    public boolean isCameFromLogin;

    public TraceModel(boolean isCameFromLogin) {
        this.isCameFromLogin = isCameFromLogin;
    }
}
