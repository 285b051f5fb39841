package com.evdenor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Activity that receives link clicks and tracks the email conversion for the received intent.
 */
public class PIORsysLinkReceiverActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PIOLogger.v("PIORLRA oC");

        Intent intent = getIntent();
        if (intent != null)
        {
            PIOCommonUtils.processIntent(intent);

            // finish only marks the activity for closing, so the conversion tracking below still
            // runs in this call.
            finish();

            EvdeNorManager.getInstance(this.getApplicationContext()).trackEmailConversion(intent);
        }
    }
}
