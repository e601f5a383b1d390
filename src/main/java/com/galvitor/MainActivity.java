/*
 * Shows the React Native screen and carries payment results from Android callbacks to the payment
 * fragments. The language chosen in the app is applied when the activity attaches its base
 * context. Redirect returns go to AdyenRedirectViewModel, first from onNewIntent and then from a
 * check on each onResume. Google Pay results from onActivityResult go to AdyenGooglePayViewModel.
 * Each view model comes from a ViewModelProvider scoped to this activity, so the same instance is
 * shared with whatever else asks this activity's provider for it.
 */
package com.galvitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.lifecycle.ViewModelProvider;

import com.facebook.react.ReactActivity;
import com.galvitor.adyen.action.AdyenRedirectViewModel;
import com.galvitor.adyen.googlepay.AdyenGooglePayFragment;
import com.galvitor.adyen.googlepay.AdyenGooglePayViewModel;
import com.galvitor.adyen.googlepay.GooglePayResult;

import java.util.Locale;

/**
 * Shows the JS app "WEIQ" and hands activity results to the Adyen fragments: the redirect return
 * through AdyenRedirectViewModel, the Google Pay result through AdyenGooglePayViewModel.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "WEIQ";
    }

    /**
     * Applies the language that ActivityModule.setAppLanguage stored, if any.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The locale must be swapped before super.attachBaseContext, because the context handed to
        // super is the one whose resources the activity uses. The configuration is copied so the
        // base context's own configuration is not changed.
        final String language = SharedPrefUtils.loadLanguage(base);
        if (language != null) {
            final Configuration configuration = new Configuration(base.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onNewIntent before the onResume that follows it, so the view model already
        // has the returned intent when checkAndReportResumeResult runs.
        new ViewModelProvider(this).get(AdyenRedirectViewModel.class).didReceiveResultOnResume(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after a redirect, so whether anything is reported is left
        // to the view model.
        new ViewModelProvider(this).get(AdyenRedirectViewModel.class).checkAndReportResumeResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google Pay request code is forwarded; results for any other request code reach
        // only the super implementation.
        if (requestCode == AdyenGooglePayFragment.GOOGLE_PAY_REQUEST_CODE) {
            new ViewModelProvider(this).get(AdyenGooglePayViewModel.class)
                    .setResult(new GooglePayResult(resultCode, data));
        }
    }
}
