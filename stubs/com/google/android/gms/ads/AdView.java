// Stand-in for play-services-ads' AdView, which no registry here serves. An ad service is not
// rebuilt: this is a plain, empty view, and the app loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
