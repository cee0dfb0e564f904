// Stands in for Android-PickerView 4's com.bigkoo.pickerview.listener.CustomListener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Called with the inflated custom layout, to wire its own buttons. */
    void customLayout(View v);
}
