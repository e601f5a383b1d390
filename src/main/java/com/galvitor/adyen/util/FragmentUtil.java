/*
 * Hosts fragments inside an existing view group and removes them again. Placing a fragment
 * replaces whatever the container held, tags it with the container id, and starts a per-frame
 * measure-and-layout loop that stops when the fragment's lifecycle reaches ON_DESTROY. Removal
 * looks fragments up by container id or by class, and getFragmentManager supplies the manager from
 * a React context's current activity.
 */
package com.galvitor.adyen.util;

import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Optional;

public class FragmentUtil {

    public static void replaceViewWithFragment(
            FragmentManager fragmentManager,
            ViewGroup viewGroup,
            Fragment fragment) {
        // Commits asynchronously by default.
        replaceViewWithFragment(fragmentManager, viewGroup, fragment, false);
    }

    /**
     * Each call also starts a per-frame layout loop on viewGroup through setupLayout, which lasts
     * until the fragment is destroyed.
     */
    public static void replaceViewWithFragment(FragmentManager fragmentManager,
                                               ViewGroup viewGroup,
                                               Fragment fragment,
                                               boolean synchronous) {
        setupLayout(viewGroup, fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(viewGroup.getId(), fragment, String.valueOf(viewGroup.getId()));

        if (synchronous) {
            // commitNow executes the transaction before returning; commit only schedules it, so
            // right after an asynchronous call the fragment is not yet attached.
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    public static void removeFragmentForView(FragmentManager fragmentManager,
                                             ViewGroup viewGroup) {
        // Does nothing when no fragment sits in the container; each removal is committed
        // asynchronously.
        Optional.of(fragmentManager)
                .map(manager -> manager.findFragmentById(viewGroup.getId()))
                .ifPresent(fragment ->
                        fragmentManager.beginTransaction()
                                .remove(fragment)
                                .commit());
    }

    public static void removeAllFragmentsOfType(FragmentManager fragmentManager, Class<?> clazz) {
        // Every attached fragment that is an instance of clazz, subclasses included, is removed in
        // its own transaction.
        fragmentManager.getFragments().stream()
                .filter(clazz::isInstance)
                .forEach(fragment ->
                        fragmentManager.beginTransaction()
                                .remove(fragment)
                                .commit());
    }

    /**
     * Lays out the children on every frame and dispatches the global layout event,
     * so that global layout listeners are notified. The loop ends when the fragment is destroyed.
     */
    private static void setupLayout(ViewGroup viewGroup, Fragment fragment) {
        // Choreographer.getInstance is per thread and needs a Looper, so this must run on a looper
        // thread, normally the main one.
        final Choreographer choreographer = Choreographer.getInstance();
        final Choreographer.FrameCallback frameCallback =
                new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        manuallyLayoutChildren(viewGroup);
                        viewGroup.getViewTreeObserver().dispatchOnGlobalLayout();
                        // A frame callback fires once per post, so re-posting itself keeps the
                        // loop going.
                        choreographer.postFrameCallback(this);
                    }
                };
        choreographer.postFrameCallback(frameCallback);
        // This observer is the only thing that stops the loop, by removing the callback on
        // ON_DESTROY.
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                choreographer.removeFrameCallback(frameCallback);
            }
        });
    }


    /**
     * Measures and lays out every child to exactly fill the measured size of the view group.
     */
    private static void manuallyLayoutChildren(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            // EXACTLY specs force each child to the parent's measured size, e.g. a 1080 by 600
            // parent gives every child 1080 by 600 placed at 0,0.
            child.measure(View.MeasureSpec.makeMeasureSpec(viewGroup.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(viewGroup.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    public static Optional<FragmentManager> getFragmentManager(ReactApplicationContext context) {
        // The cast throws ClassCastException when the current activity is not a FragmentActivity;
        // only a null activity leads to the logged empty result.
        Optional<FragmentManager> fragmentManager = Optional.ofNullable(context.getCurrentActivity())
                .map(FragmentActivity.class::cast)
                .map(FragmentActivity::getSupportFragmentManager);
        if (!fragmentManager.isPresent()) {
            Log.e(FragmentUtil.class.getSimpleName(), "Can not create fragment. Current activity is null");
            return Optional.empty();
        }
        return fragmentManager;
    }
}
