package com.galvitor.adyen.action;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvitor.adyen.event.RedirectResult;
import com.galvitor.common.Event;
import com.galvitor.common.Identifiable;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class wraps the communication between the Main Activity and the Redirect fragments.
 * <p>
 * The redirect logic is located in {@link com.galvitor.adyen.action.AdyenActionFragment}, which registers the
 * expected result here; the redirection intent is handed in through {@link #didReceiveResultOnResume(Intent)}.
 * <p>
 * The scope of the viewmodelprovider call ("requireActivity") allows both the activity and the fragment to get the
 * same instance of the viewmodel.
 */
public class AdyenRedirectViewModel extends ViewModel {

    private final MutableLiveData<Event<RedirectResult>> redirectEvent = new MutableLiveData<>();
    /**
     * Holds at most one pending recipient identifier; a new expectation replaces the previous one.
     */
    private final AtomicReference<Optional<String>> expectResultFor = new AtomicReference<>(Optional.empty());
    private Optional<Intent> nextIntent = Optional.empty();

    public MutableLiveData<Event<RedirectResult>> getRedirectEvent() {
        return redirectEvent;
    }

    /**
     * Clears any earlier intent so that a stale result is not delivered to the new recipient.
     */
    public void expectResultOnResumeFor(final Identifiable resultRecipientFragment) {
        expectResultFor.set(Optional.of(resultRecipientFragment.getIdentifier()));
        nextIntent = Optional.empty();
    }

    public void didReceiveResultOnResume(final Intent intent) {
        nextIntent = Optional.of(intent);
    }

    /**
     * Reports at most once per expectation, because getAndSet clears it. Without a recipient, the
     * intent is dropped; without an intent, the recipient receives an empty Optional. setValue
     * must run on the main thread.
     */
    public void checkAndReportResumeResult() {
        final Optional<Intent> nextIntent = this.nextIntent;
        this.nextIntent = Optional.empty();
        expectResultFor
            .getAndSet(Optional.empty())
            .ifPresent(
                resultRecipient -> redirectEvent.setValue(new Event<>(new RedirectResult(nextIntent, resultRecipient)))
            );
    }
}
