// Stand-in for the carrier one-tap login SDK's custom view delegate: a plain replacement that lets the SDK's
// code run; not the SDK maker's code.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    /** Called with the inflated custom layout. */
    public abstract void onViewCreated(View view);
}
