/*
 * Checks how the redirect view model reports results. A result on resume is reported only when a
 * target expected it, once per expectation, and only to the target that registered last. The event
 * it emits can be handled once.
 */
package com.galvitor.adyen.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvitor.adyen.event.RedirectResult;
import com.galvitor.common.Event;
import com.galvitor.example.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class AdyenRedirectViewModelTest {

    @Test
    public void reportsOncePerExpectationToTheExpectedRecipientOnly() {
        AdyenRedirectViewModel viewModel = new AdyenRedirectViewModel();
        List<RedirectResult> reported = new ArrayList<>();
        // Every emitted event is recorded with peek, which reads the result without marking it
        // handled.
        viewModel.getRedirectEvent().observeForever(event -> reported.add(event.peek()));

        // An intent that arrives before any expectation is not reported.
        viewModel.didReceiveResultOnResume(new Intent("stale"));
        viewModel.checkAndReportResumeResult();
        assertTrue("nothing is expected, so nothing is reported", reported.isEmpty());

        // Two expectations in a row: the later one replaces the first, and two checks still give
        // one report.
        viewModel.expectResultOnResumeFor(() -> "first");
        viewModel.expectResultOnResumeFor(() -> "second");
        Intent intent = new Intent("return");
        viewModel.didReceiveResultOnResume(intent);
        viewModel.checkAndReportResumeResult();
        viewModel.checkAndReportResumeResult();
        assertEquals(1, reported.size());
        assertEquals("second", reported.get(0).getTarget());
        assertEquals(intent, reported.get(0).getIntent().get());

        // A new expectation with no intent since the last report is reported with an empty intent.
        viewModel.expectResultOnResumeFor(() -> "second");
        viewModel.checkAndReportResumeResult();
        assertFalse(reported.get(1).getIntent().isPresent());

        Event<RedirectResult> event = viewModel.getRedirectEvent().getValue();
        List<String> handled = new ArrayList<>();
        // The second ifUnhandled adds nothing because the first one marked the event handled.
        event.ifUnhandled(result -> handled.add(result.getTarget()));
        event.ifUnhandled(result -> handled.add(result.getTarget()));
        assertEquals(List.of("second"), handled);
    }
}
